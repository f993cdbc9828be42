package com.wellevel.common.protocol.game.othello;

import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;
import java.util.Collection;

/**
 * A move: the square played and the discs it turns over.
 */
public class OthelloMove implements Serializable {

	private Square square;
	private Collection<Square> flips;

	public OthelloMove(Square square, Collection<Square> flips) {
		this.square = square;
		this.flips = flips;
	}

	public Square getSquare() {
		return square;
	}

	public Collection<Square> getFlips() {
		return flips;
	}
}
