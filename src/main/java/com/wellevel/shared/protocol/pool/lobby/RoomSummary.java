package com.wellevel.shared.protocol.pool.lobby;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;

/**
 * One row of a room list: name, user count, host (null when none), whether it can be joined, and
 * the game room settings (null for chat rooms).
 */
public class RoomSummary implements Serializable {
	private String name;
	private Integer userCount;
	private Contact host;
	private Boolean joinable;
	private RoomInfo roomInfo;

	public RoomSummary(String name, Integer userCount, Contact host, Boolean joinable, RoomInfo roomInfo) {
		this.name = name;
		this.userCount = userCount;
		this.host = host;
		this.joinable = joinable;
		this.roomInfo = roomInfo;
	}

	public String getName() {
		return name;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public Contact getHost() {
		return host;
	}

	public Boolean isJoinable() {
		return joinable;
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/** The shown form of a room id. */
	public static String formatName(String roomId) {
		return roomId;
	}
}
