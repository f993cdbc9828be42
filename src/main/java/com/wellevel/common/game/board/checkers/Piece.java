package com.wellevel.common.game.board.checkers;

import com.wellevel.common.game.board.checkers.BoardConstants.PieceType;

import java.io.Serializable;

/**
 * The content of a square: the seat owning the piece (null for an empty square) and its type.
 */
public class Piece implements Serializable {

	private Integer owner;
	private PieceType type;

	public Piece(Integer owner, PieceType type) {
		this.owner = owner;
		this.type = type;
	}

	public Integer getOwner() {
		return owner;
	}

	public void setOwner(Integer owner) {
		this.owner = owner;
	}

	public PieceType getType() {
		return type;
	}

	public void setType(PieceType type) {
		this.type = type;
	}
}
