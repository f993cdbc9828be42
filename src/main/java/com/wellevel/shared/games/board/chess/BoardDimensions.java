package com.wellevel.shared.games.board.chess;

/**
 * Chess as the client sees it: the board size, the seat count, the events the server sends, the
 * two sides and the piece types. The server applies the rules (legal moves, castling, en passant,
 * promotion, check, the end of the game).
 */
public interface BoardDimensions {
	public static final Integer width = 8;
	public static final Integer height = 8;
	public static final Integer GAME_KIND = 2;

	public enum MessageType {
		ON_COORDS_FLIPPED, ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}

	public enum PieceColor {
		WHITE, BLACK
	}

	public enum PieceType {
		EMPTY, KING, QUEEN, ROOK, KNIGHT, BISHOP, PAWN
	}
}
