package com.wellevel.common.app.games.chess;

import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

/**
 * A square of the board and the piece on it.
 */
public class PieceEntry implements Serializable {

	private Square square;
	private Piece piece;

	public PieceEntry(Square square, Piece piece) {
		this.square = square;
		this.piece = piece;
	}

	public Square getSquare() {
		return square;
	}

	public Piece getPiece() {
		return piece;
	}
}
