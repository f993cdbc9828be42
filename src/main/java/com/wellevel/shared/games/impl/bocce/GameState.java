package com.wellevel.shared.games.impl.bocce;

/**
 * Bocce events the server sends.
 */
public interface GameState {

	enum Event {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_UPDATED, ON_MOVE_PLAYED
	}

	/**
	 * Seats at a bocce board.
	 */
	Integer PLAYER_COUNT = 2;
}
