package com.wellevel.common.protocol.game.sudoku;

import com.wellevel.common.protocol.games.board.model.Square;

/**
 * One grid cell: position, digit (1 to 9, 0 when empty), visibility and the seat that filled
 * it (null when no player did).
 */
public class Cell {
	private Square position;
	private Integer digit;
	private SudokuEvents.Visibility visibility;
	private Integer playerIndex;

	public Cell(Square position, Integer digit, SudokuEvents.Visibility visibility, Integer playerIndex) {
		this.position = position;
		this.digit = digit;
		this.visibility = visibility;
		this.playerIndex = playerIndex;
	}

	public Square getPosition() {
		return position;
	}

	public Integer getDigit() {
		return digit;
	}

	public SudokuEvents.Visibility getVisibility() {
		return visibility;
	}

	public Integer getPlayerIndex() {
		return playerIndex;
	}
}
