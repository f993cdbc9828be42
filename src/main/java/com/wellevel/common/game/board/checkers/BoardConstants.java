package com.wellevel.common.game.board.checkers;

/**
 * Checkers as the client sees it: the seat count, the board size and the piece types. The server
 * applies the rules (legal moves, forced and multiple captures, promotion).
 */
public interface BoardConstants {
	public static final Integer PLAYER_COUNT = 2;
	public static final Integer BOARD_WIDTH = 8;
	public static final Integer BOARD_HEIGHT = 8;

	public enum PieceType {
		REGULAR, KING
	}
}
