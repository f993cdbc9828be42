package com.wellevel.common.protocol.chat.room.types;

/**
 * Why joining a room was refused.
 */
public enum JoinError {
	ROOM_IS_NOW_PRIVATE,
	ROOM_IS_FULL
}
