package com.wellevel.shared.protocol.games.oxo;

/**
 * Oxo (tic-tac-toe) board size, seat count and the events the server sends. The rules
 * themselves are played by the server.
 */
public interface OxoRules {
	Integer BOARD_WIDTH = 3;
	Integer BOARD_HEIGHT = 3;
	Integer SEAT_COUNT = 2;

	/**
	 * Server to client, in this order on the wire.
	 */
	enum MessageType {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}
}
