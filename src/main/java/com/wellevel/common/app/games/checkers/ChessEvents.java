package com.wellevel.common.app.games.checkers;

/**
 * Checkers events the server sends to the client.
 */
public interface ChessEvents {

	public enum MessageType {
		ON_COORDS_FLIPPED, ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED, ON_MOVE_COMPLETE
	}
}
