/*
 * Decodes Sudoku grid data from a SUDOKU module message and writes a player's guess into an
 * outgoing one. Each cell's square is read through readSquare, so it passes the GameMessage bounds
 * check. readBoardEvent returns a ScoreEvent that carries the per-seat scores read after the
 * shared end fields.
 */
package com.wellevel.common.protocol.game.sudoku;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the SUDOKU module. Cell = square, digit, visibility, seat; SudokuBoardState =
 * cells, then clocks; SudokuMove = square, digit; the end event adds the scores per seat.
 */
public class SudokuMessage extends GameMessage {

	public SudokuMessage(NetMessage message) {
		super(message);
	}

	public SudokuMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.SUDOKU, roomFlag, boardFlag);
	}

	public SudokuMessage(GameMessage message) {
		super(message);
	}

	public Cell readCell() {
		if (readNullMarker()) {
			return null;
		}
		// Arguments are evaluated left to right, which matches the wire order: square, digit,
		// visibility, then seat.
		return new Cell(readSquare(), getInt(), getEnum(SudokuEvents.Visibility.class), getInt());
	}

	public SudokuBoardState readBoardState() {
		if (readNullMarker()) {
			return null;
		}
		Collection<Cell> cells = getCollection(new ItemFactory<Cell>() {
			@Override
			public Cell create() {
				return readCell();
			}
		});
		Collection<Integer> clocks = getIntCollection();
		return new SudokuBoardState(cells, clocks);
	}

	public void write(SudokuMove move) {
		if (!addNullMarker(move)) {
			// The square goes first with its own null marker, then the digit.
			writeSquare(move.getCell());
			addInt(move.getDigit());
		}
	}

	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		// The scores are read last, after the winner name, still inside this event's marker.
		return new ScoreEvent(result, winnerSeat, winnerName, getIntCollection());
	}
}
