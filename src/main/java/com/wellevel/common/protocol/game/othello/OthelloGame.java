package com.wellevel.common.protocol.game.othello;

/**
 * Othello commands the client sends to the server.
 */
public interface OthelloGame {

	public enum Action {
		ON_MOVE_PLAYED
	}
}
