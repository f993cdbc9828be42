package com.wellevel.common.game.play.pool;

/**
 * Pool events the server sends.
 */
public interface PoolMessageListener {

	enum MessageType {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_UPDATED, ON_MOVE_PLAYED
	}

	/**
	 * Seats at a pool table.
	 */
	Integer GAME_ID = 2;
}
