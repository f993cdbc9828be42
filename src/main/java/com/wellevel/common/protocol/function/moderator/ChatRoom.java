package com.wellevel.common.protocol.function.moderator;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of the closed chat rooms list: the names of the rooms.
 */
public class ChatRoom implements Serializable {

	private Integer pageCount;
	private Collection<String> names;

	public ChatRoom(Integer pageCount, Collection<String> names) {
		this.pageCount = pageCount;
		this.names = names;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Collection<String> getNames() {
		return names;
	}

}
