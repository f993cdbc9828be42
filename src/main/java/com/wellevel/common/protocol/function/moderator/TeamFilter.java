/*
 * Holds a team's id and name, both fixed at construction and read through getters.
 */
package com.wellevel.common.protocol.function.moderator;

import java.io.Serializable;

public class TeamFilter implements Serializable {

	private Long id;
	private String name;

	public TeamFilter(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
