package com.wellevel.common.app.games.checkers;

/**
 * Checkers commands the client sends to the server.
 */
public interface ChessProtocol {

	public enum Opcode {
		ON_MOVE_PLAYED
	}
}
