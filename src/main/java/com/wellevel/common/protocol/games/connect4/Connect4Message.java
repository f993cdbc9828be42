/*
 * Decodes connect four data from a message by reading fields in a fixed order. readRecord reads a
 * null marker, then a collection of pawns (each decoded by readPawn as a marker, a square and a
 * seat number), then the times left. readBoardEvent reads a marker, the result type, the winner's
 * seat and name, and the winning squares, and wraps them in a Connect4GameOver. Each read consumes
 * the next field, so this order must match what the sender writes.
 */
package com.wellevel.common.protocol.games.connect4;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the connect four module.
 */
public class Connect4Message extends GameMessage {

	public Connect4Message(NetMessage message) {
		super(message);
	}

	/**
	 * Tags the message with the CONNECT4 section and passes both flags to the base constructor
	 * unchanged.
	 */
	public Connect4Message(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.CONNECT4, roomFlag, boardFlag);
	}

	public Connect4Message(GameMessage message) {
		super(message);
	}

	public Connect4Record readRecord() {
		if (readNullMarker()) {
			return null;
		}
		Collection<PlacedPawn> pawns = getCollection(new ItemFactory<PlacedPawn>() {
			@Override
			public PlacedPawn create() {
				return readPawn();
			}
		});
		Collection<Integer> timesLeft = getIntCollection();
		return new Connect4Record(pawns, timesLeft);
	}

	private PlacedPawn readPawn() {
		if (readNullMarker()) {
			return null;
		}
		Square square = readSquare();
		Integer playerNum = getInt();
		return new PlacedPawn(square, playerNum);
	}

	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		Collection<Square> winningSquares = readSquares();
		return new Connect4GameOver(result, winnerSeat, winnerName, winningSquares);
	}
}
