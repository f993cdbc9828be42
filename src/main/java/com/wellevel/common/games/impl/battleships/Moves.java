package com.wellevel.common.games.impl.battleships;

import java.util.Collection;

/**
 * A list of moves with the time left per seat in milliseconds, in seat order (null when it
 * only carries the results of a shot).
 */
public class Moves {
	private Collection<Integer> moveIds;
	private Collection<Move> moves;

	public Moves(Collection<Integer> moveIds, Collection<Move> moves) {
		this.moveIds = moveIds;
		this.moves = moves;
	}

	public Collection<Integer> getMoveIds() {
		return moveIds;
	}

	public Collection<Move> getMoves() {
		return moves;
	}
}
