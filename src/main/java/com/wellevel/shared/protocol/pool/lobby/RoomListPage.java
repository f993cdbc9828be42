package com.wellevel.shared.protocol.pool.lobby;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of a room list and the total number of rooms.
 */
public class RoomListPage implements Serializable {
	private Collection<RoomSummary> rooms;
	private Integer totalCount;

	public RoomListPage(Collection<RoomSummary> rooms, Integer totalCount) {
		this.rooms = rooms;
		this.totalCount = totalCount;
	}

	public Collection<RoomSummary> getRooms() {
		return rooms;
	}

	public Integer getTotalCount() {
		return totalCount;
	}
}
