package com.wellevel.common.app.games.chess;

import com.wellevel.shared.games.board.chess.BoardDimensions.PieceColor;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceType;

import java.io.Serializable;

/**
 * The content of a square: the side of the piece (null for an empty square) and its type.
 */
public class Piece implements Serializable {

	private PieceColor color;
	private PieceType type;

	public Piece(PieceColor color, PieceType type) {
		this.color = color;
		this.type = type;
	}

	public PieceColor getColor() {
		return color;
	}

	public void setColor(PieceColor color) {
		this.color = color;
	}

	public PieceType getType() {
		return type;
	}

	public void setType(PieceType type) {
		this.type = type;
	}
}
