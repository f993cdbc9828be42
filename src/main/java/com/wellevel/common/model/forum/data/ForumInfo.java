package com.wellevel.common.model.forum.data;

import java.io.Serializable;

/**
 * A forum; the root forum has a null id.
 */
public class ForumInfo implements Serializable {

	private Long id;
	private String name;
	private String description;
	private Boolean canCreateTopic;
	private Boolean moderatorsOnly;
	private Integer sortValue;

	public ForumInfo(Long id, String name, String description, Boolean canCreateTopic, Boolean moderatorsOnly, Integer sortValue) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.canCreateTopic = canCreateTopic;
		this.moderatorsOnly = moderatorsOnly;
		this.sortValue = sortValue;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getCanCreateTopic() {
		return canCreateTopic;
	}

	public Boolean getModeratorsOnly() {
		return moderatorsOnly;
	}

	public Integer getSortValue() {
		return sortValue;
	}

	/**
	 * A forum where no topic can be created is a category that only holds other forums.
	 */
	public Boolean isOpenable() {
		return canCreateTopic;
	}

}
