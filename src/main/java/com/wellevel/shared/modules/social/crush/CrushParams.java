package com.wellevel.shared.modules.social.crush;

import java.io.Serializable;

/**
 * Whether the viewer already has a crush on the target, and how many of the allowed crushes are
 * used.
 */
public class CrushParams implements Serializable {
	private Boolean currentVote;
	private Integer limit;
	private Integer used;

	public CrushParams(Boolean currentVote, Integer limit, Integer used) {
		this.currentVote = currentVote;
		this.limit = limit;
		this.used = used;
	}

	public Boolean getCurrentVote() {
		return currentVote;
	}

	public Integer getLimit() {
		return limit;
	}

	public Integer getUsed() {
		return used;
	}
}
