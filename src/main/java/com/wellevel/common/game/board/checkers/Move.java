package com.wellevel.common.game.board.checkers;

import com.wellevel.common.game.board.checkers.BoardConstants.PieceType;
import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

/**
 * One step of a move: where the piece goes from and to, the square of a captured piece (null when
 * none) and the piece's type after the step.
 */
public class Move implements Serializable {

	private Square from;
	private Square to;
	private Square captured;
	private PieceType pieceType;

	public Move(Square from, Square to, Square captured, PieceType pieceType) {
		this.from = from;
		this.to = to;
		this.captured = captured;
		this.pieceType = pieceType;
	}

	public Square getFrom() {
		return from;
	}

	public Square getTo() {
		return to;
	}

	public Square getCaptured() {
		return captured;
	}

	public PieceType getPieceType() {
		return pieceType;
	}
}
