package com.wellevel.common.protocol.games.memory;

import java.util.Collection;

/**
 * Result of one pick. A half move is the first card of a turn. The changed cards are shown at
 * once; the flip-back cards (null when the pair matched or on a half move) are shown after the
 * pause that lets the players see a wrong pair.
 */
public class MemoryMove {
	private Boolean halfMove;
	private Collection<MemoryCell> changedCells;
	private Collection<MemoryCell> flipBackCells;

	public MemoryMove(Boolean halfMove, Collection<MemoryCell> changedCells, Collection<MemoryCell> flipBackCells) {
		this.halfMove = halfMove;
		this.changedCells = changedCells;
		this.flipBackCells = flipBackCells;
	}

	public Boolean isHalfMove() {
		return halfMove;
	}

	public Collection<MemoryCell> getChangedCells() {
		return changedCells;
	}

	public Collection<MemoryCell> getFlipBackCells() {
		return flipBackCells;
	}
}
