/*
 * Decodes Memory game data from a MEMORY module message and builds outgoing messages tagged with
 * that module. Cells read their square through readSquare, so the bounds set on a GameMessage
 * apply to them. readCells feeds both the board state and the move decoding. readBoardEvent
 * replaces the base version so that it reads a score list after the three shared end fields,
 * inside the same null marker.
 */
package com.wellevel.common.protocol.game.memory;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.memory.MemoryBoardState;
import com.wellevel.common.protocol.games.memory.MemoryCell;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the MEMORY module. MemoryCell = square, image, face up, brush; MemoryBoardState =
 * cells, then clocks; MemoryMove = half move, changed cells, flip-back cells; the end event adds
 * the scores, winner first.
 */
public class MemoryMessage extends GameMessage {

	public MemoryMessage(NetMessage message) {
		super(message);
	}

	public MemoryMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.MEMORY, roomFlag, boardFlag);
	}

	/**
	 * Lets a message already read as a GameMessage be decoded further as Memory data, keeping its
	 * position and its square bounds.
	 */
	public MemoryMessage(GameMessage message) {
		super(message);
	}

	private MemoryCell readCell() {
		if (readNullMarker()) {
			return null;
		}
		// Java evaluates arguments left to right, so the square, image, face-up flag and brush are
		// read in wire order.
		return new MemoryCell(readSquare(), getInt(), getBoolean(), getInt());
	}

	private Collection<MemoryCell> readCells() {
		return getCollection(new ItemFactory<MemoryCell>() {
			@Override
			public MemoryCell create() {
				return readCell();
			}
		});
	}

	public MemoryBoardState getBoardState() {
		if (readNullMarker()) {
			return null;
		}
		Collection<MemoryCell> cells = readCells();
		Collection<Integer> clocks = getIntCollection();
		return new MemoryBoardState(cells, clocks);
	}

	public MemoryMove getMove() {
		if (readNullMarker()) {
			return null;
		}
		Boolean halfMove = getBoolean();
		Collection<MemoryCell> changed = readCells();
		Collection<MemoryCell> flipBack = readCells();
		return new MemoryMove(halfMove, changed, flipBack);
	}

	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		return new ScoreEvent(result, winnerSeat, winnerName, getIntCollection());
	}
}
