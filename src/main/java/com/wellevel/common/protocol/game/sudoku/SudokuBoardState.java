package com.wellevel.common.protocol.game.sudoku;

import java.util.Collection;

/**
 * The cells known to the players and the time left per seat in milliseconds, in seat order.
 */
public class SudokuBoardState {
	private Collection<Cell> cells;
	private Collection<Integer> clocks;

	public SudokuBoardState(Collection<Cell> cells, Collection<Integer> clocks) {
		this.cells = cells;
		this.clocks = clocks;
	}

	public Collection<Cell> getCells() {
		return cells;
	}

	public Collection<Integer> getClocks() {
		return clocks;
	}
}
