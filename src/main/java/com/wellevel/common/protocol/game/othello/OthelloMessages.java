package com.wellevel.common.protocol.game.othello;

/**
 * Othello as the client sees it: the board size, the seat count, the events the server sends and
 * the two colours. The server applies the rules (legal squares, flips, passes, scores).
 */
public interface OthelloMessages {
	public static final Integer WIDTH = 8;
	public static final Integer HEIGHT = 8;
	public static final Integer SEAT_COUNT = 2;

	public enum Type {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}

	public enum PlayerType {
		BLACK, WHITE
	}
}
