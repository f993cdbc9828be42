package com.wellevel.shared.games.board.chess;

/**
 * Chess commands the client sends to the server.
 */
public interface BoardMessages {

	public enum Kind {
		ON_MOVE_PLAYED
	}
}
