package com.wellevel.common.model.social.profile;

import java.io.Serializable;

/**
 * A country, region or city. Two locations are equal when their ids are.
 */
public class Location implements Serializable {
	private Long id;
	private String name;

	public Location(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) {
			return false;
		}
		Long other = ((Location) obj).getId();
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
