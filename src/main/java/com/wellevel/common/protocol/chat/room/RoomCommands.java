package com.wellevel.common.protocol.chat.room;

/**
 * Commands a client sends to a room module, written as their ordinal.
 */
public interface RoomCommands {
	public enum Command {
		GET_ROOMS_LIST,
		JOIN_ROOM,
		LEAVE_ROOM,
		SEND_ROOM_MESSAGE,
		SEND_ROOM_MESSAGE_AUTO_TRANSLATED,
		INVITE_IN_ROOM,
		KICK_FROM_ROOM,
		DELETE_ROOM
	}
}
