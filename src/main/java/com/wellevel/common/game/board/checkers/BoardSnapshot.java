package com.wellevel.common.game.board.checkers;

import java.io.Serializable;
import java.util.Collection;

/**
 * State of a game: the squares with their pieces and the clock time left per seat in
 * milliseconds.
 */
public class BoardSnapshot implements Serializable {

	private Collection<CellEntry> cells;
	private Collection<Integer> playerNums;

	public BoardSnapshot(Collection<CellEntry> cells, Collection<Integer> playerNums) {
		this.cells = cells;
		this.playerNums = playerNums;
	}

	public Collection<CellEntry> getCells() {
		return cells;
	}

	public Collection<Integer> getPlayerNums() {
		return playerNums;
	}
}
