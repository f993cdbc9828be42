package com.wellevel.common.protocol.game.sudoku;

/**
 * Sudoku grid size, seat count, the events the server sends and the states of a cell. Digit
 * checks and scores are done by the server.
 */
public interface SudokuEvents {
	Integer ROWS = 9;
	Integer COLUMNS = 9;
	Integer PLAYER_COUNT = 2;

	/**
	 * Server to client, in this order on the wire.
	 */
	enum Event {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}

	/**
	 * HIDDEN: still to be found; VISIBLE_GIVEN: shown from the start; VISIBLE_FIXED: revealed
	 * after a wrong guess; VISIBLE_PLAYER: found by the player of the cell.
	 */
	enum Visibility {
		HIDDEN, VISIBLE_GIVEN, VISIBLE_FIXED, VISIBLE_PLAYER
	}
}
