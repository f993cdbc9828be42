package com.wellevel.shared.games.board.engine.protocol;

/**
 * How a board game ended. Sent as the ordinal of Type.
 */
public interface GameResult {

	public enum Type {
		WIN_GAME, WIN_RESIGN, WIN_FLAG, TIE, CANCEL
	}
}
