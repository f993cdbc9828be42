package com.wellevel.common.protocol.game.sudoku;

/**
 * Commands a Sudoku client sends.
 */
public interface SudokuActions {
	enum Action {
		ON_MOVE_PLAYED
	}
}
