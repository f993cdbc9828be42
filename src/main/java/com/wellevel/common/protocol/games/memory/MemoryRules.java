package com.wellevel.common.protocol.games.memory;

/**
 * Memory board size (one card image per pair, so WIDTH × HEIGHT / 2 images), seat count and the
 * events the server sends. Pairing and scores are done by the server.
 */
public interface MemoryRules {
	int WIDTH = 6;
	int HEIGHT = 4;
	Integer SEAT_COUNT = 2;

	/**
	 * Server to client, in this order on the wire.
	 */
	enum Type {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}
}
