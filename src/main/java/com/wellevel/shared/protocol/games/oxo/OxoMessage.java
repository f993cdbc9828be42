/*
 * Decodes Oxo game data from a game message stream. getGameState reads a null marker, then a
 * collection of placements each built by readPlacement, then an int collection. readBoardEvent
 * reads a marker, the result enum, the winner seat and name, then the squares. Reads are
 * positional, so the server must write the values in exactly this order.
 */
package com.wellevel.shared.protocol.games.oxo;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the OXO module. OxoGameState = placements (square, seat), then the clocks;
 * the end event adds the winning line.
 */
public class OxoMessage extends GameMessage {

	public OxoMessage(NetMessage message) {
		super(message);
	}

	public OxoMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.OXO, roomFlag, boardFlag);
	}

	public OxoMessage(GameMessage message) {
		super(message);
	}

	public OxoGameState getGameState() {
		if (readNullMarker()) {
			return null;
		}
		Collection<OxoPlacement> placements = getCollection(new ItemFactory<OxoPlacement>() {
			@Override
			public OxoPlacement create() {
				return readPlacement();
			}
		});
		// The ints are read here as clocks and passed unchanged into OxoGameState's seatIds.
		Collection<Integer> clocks = getIntCollection();
		return new OxoGameState(placements, clocks);
	}

	private OxoPlacement readPlacement() {
		if (readNullMarker()) {
			return null;
		}
		// Java evaluates arguments left to right, so readSquare() runs before getInt() and the
		// square is read before the seat number.
		return new OxoPlacement(readSquare(), getInt());
	}

	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		// readSquares() runs only after the winner name has been read, so the square list comes
		// last in the event.
		return new OxoBoardEvent(result, winnerSeat, winnerName, readSquares());
	}
}
