package com.wellevel.common.protocol.chat.room.types;

/**
 * Why an invitation to a room was not delivered.
 */
public enum InviteError {
	NICKNAME_DOES_NOT_EXIST,
	USER_IS_OFFLINE,
	USER_IS_ALREADY_IN_THE_ROOM,
	USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM
}
