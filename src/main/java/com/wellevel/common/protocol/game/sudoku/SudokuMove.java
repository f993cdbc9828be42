package com.wellevel.common.protocol.game.sudoku;

import com.wellevel.common.protocol.games.board.model.Square;

/**
 * A player's guess: the hidden cell and the digit put in it.
 */
public class SudokuMove {
	private Square cell;
	private Integer digit;

	public SudokuMove(Square cell, Integer digit) {
		this.cell = cell;
		this.digit = digit;
	}

	public Square getCell() {
		return cell;
	}

	public Integer getDigit() {
		return digit;
	}
}
