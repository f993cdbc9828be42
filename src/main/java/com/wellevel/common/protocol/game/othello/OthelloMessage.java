/*
 * Decodes and encodes Othello data for the OTHELLO module on top of the shared board game message.
 * A board state is a list of placements, then one integer per seat, then one colour per seat. A
 * move is the played square followed by its flipped squares, and addValue writes a move in the
 * same layout that getMove reads. readBoardEvent adds the per-seat scores to the shared end fields
 * as a ScoreEvent.
 */
package com.wellevel.common.protocol.game.othello;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the othello module.
 */
public class OthelloMessage extends GameMessage {

	public OthelloMessage(NetMessage message) {
		super(message);
	}

	public OthelloMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.OTHELLO, roomFlag, boardFlag);
	}

	public OthelloMessage(GameMessage message) {
		super(message);
	}

	public OthelloBoardState getBoardState() {
		if (readNullMarker()) {
			return null;
		}
		Collection<Placement> placements = getCollection(new ItemFactory<Placement>() {
			@Override
			public Placement create() {
				return readPlacement();
			}
		});
		Collection<Integer> playerIds = getIntCollection();
		Collection<PlayerType> players = getEnumCollection(PlayerType.class);
		return new OthelloBoardState(placements, playerIds, players);
	}

	private Placement readPlacement() {
		if (readNullMarker()) {
			return null;
		}
		Square square = readSquare();
		PlayerType player = getEnum(PlayerType.class);
		return new Placement(square, player);
	}

	/**
	 * Reads a list of moves, each with its own null marker, through getMove.
	 */
	public Collection<OthelloMove> getMoves() {
		return getCollection(new ItemFactory<OthelloMove>() {
			@Override
			public OthelloMove create() {
				return getMove();
			}
		});
	}

	public OthelloMove getMove() {
		if (readNullMarker()) {
			return null;
		}
		Square square = readSquare();
		// Each flip passes the same bounds check in readSquare as the played square.
		Collection<Square> flips = readSquares();
		return new OthelloMove(square, flips);
	}

	public void addValue(OthelloMove move) {
		if (!addNullMarker(move)) {
			writeSquare(move.getSquare());
			// Each flip is written through writeSquare, so each one keeps its own null marker, as
			// readSquares expects.
			addCollection(move.getFlips(), new ItemWriter<Square>() {
				@Override
				public void write(Square item) {
					writeSquare(item);
				}
			});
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
		Collection<Integer> scores = getIntCollection();
		return new ScoreEvent(result, winnerSeat, winnerName, scores);
	}
}
