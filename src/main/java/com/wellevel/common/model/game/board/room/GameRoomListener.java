package com.wellevel.common.model.game.board.room;

/**
 * Receiver of the events shared by every game room.
 */
public interface GameRoomListener {

	/**
	 * Why the server refused a seat from the lobby. Sent as the ordinal.
	 */
	public enum SitFailure {
		ALL_SITS_TAKEN, ALREADY_SEATED, RATING_OUT_OF_RANGE
	}
}
