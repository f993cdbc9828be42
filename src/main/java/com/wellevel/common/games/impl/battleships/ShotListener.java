package com.wellevel.common.games.impl.battleships;

/**
 * Seat count and the events the server sends to a Battleships client.
 */
public interface ShotListener {
	Integer GAME_ID = 2;

	/**
	 * Server to client, in this order on the wire.
	 */
	enum EventKind {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}
}
