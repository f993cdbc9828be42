package com.wellevel.shared.games.board.chess;

import com.wellevel.common.app.games.chess.PieceEntry;
import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

/**
 * A move as the server describes it: the piece and square it leaves, the piece (after promotion)
 * and square it reaches, the square emptied by a capture or en passant or castling (null when
 * none), the square that receives the castling rook (null when none) and the square of a king in
 * check (null when none).
 */
public class Move implements Serializable {

	private PieceEntry from;
	private PieceEntry to;
	private Square capture;
	private Square rookFrom;
	private Square highlightSquare;

	public Move(PieceEntry from, PieceEntry to, Square capture, Square rookFrom, Square highlightSquare) {
		this.from = from;
		this.to = to;
		this.capture = capture;
		this.rookFrom = rookFrom;
		this.highlightSquare = highlightSquare;
	}

	public PieceEntry getFrom() {
		return from;
	}

	public PieceEntry getTo() {
		return to;
	}

	public Square getCapture() {
		return capture;
	}

	public Square getRookFrom() {
		return rookFrom;
	}

	public Square getHighlightSquare() {
		return highlightSquare;
	}
}
