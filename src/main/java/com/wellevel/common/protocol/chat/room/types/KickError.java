package com.wellevel.common.protocol.chat.room.types;

/**
 * Why a user could not be kicked from a room.
 */
public enum KickError {
	PLAYING_RATED_GAME,
	CANT_KICK_MODERATOR
}
