/*
 * Reads and writes the chess payloads on top of GameMessage's field stream: a game state, one move
 * or a collection of moves, and the game-over event. Each nested object starts with a null marker,
 * and its fields must be read back in exactly the order they were written, since the stream
 * carries only positions. Moves are the only chess type written here; the state and the end event
 * are only read.
 */
package com.wellevel.shared.games.board.chess;

import com.wellevel.common.app.games.chess.Piece;
import com.wellevel.common.app.games.chess.PieceEntry;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceColor;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceType;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the chess module.
 */
public class BoardMessage extends GameMessage {

	public BoardMessage(NetMessage message) {
		super(message);
	}

	public BoardMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.CHESS, roomFlag, boardFlag);
	}

	public BoardMessage(GameMessage message) {
		super(message);
	}

	/**
	 * A state is the piece entries, then an int collection for the seats, then one PieceColor per
	 * seat; a null marker at the start yields null instead.
	 */
	public GameState getGameState() {
		if (readNullMarker()) {
			return null;
		}
		// The factory reads one entry per call, and each entry checks its own null marker, so a
		// single entry in the collection may come back null.
		Collection<PieceEntry> entries = getCollection(new ItemFactory<PieceEntry>() {
			@Override
			public PieceEntry create() {
				return readEntry();
			}
		});
		Collection<Integer> seats = getIntCollection();
		Collection<PieceColor> playerSides = getEnumCollection(PieceColor.class);
		return new GameState(entries, seats, playerSides);
	}

	private PieceEntry readEntry() {
		if (readNullMarker()) {
			return null;
		}
		Square square = readSquare();
		Piece piece = readPiece();
		return new PieceEntry(square, piece);
	}

	private Piece readPiece() {
		if (readNullMarker()) {
			return null;
		}
		PieceColor color = getEnum(PieceColor.class);
		PieceType type = getEnum(PieceType.class);
		return new Piece(color, type);
	}

	public Collection<Move> getMoves() {
		return getCollection(new ItemFactory<Move>() {
			@Override
			public Move create() {
				return getMove();
			}
		});
	}

	/**
	 * Mirrors addValue(Move): the from and to entries, then the capture, rook and highlight
	 * squares, in that order.
	 */
	public Move getMove() {
		if (readNullMarker()) {
			return null;
		}
		PieceEntry from = readEntry();
		PieceEntry to = readEntry();
		Square capture = readSquare();
		Square rookFrom = readSquare();
		Square highlightSquare = readSquare();
		return new Move(from, to, capture, rookFrom, highlightSquare);
	}

	public void addValue(Move move) {
		if (!addNullMarker(move)) {
			writeEntry(move.getFrom());
			writeEntry(move.getTo());
			writeSquare(move.getCapture());
			writeSquare(move.getRookFrom());
			writeSquare(move.getHighlightSquare());
		}
	}

	/**
	 * The square comes first, then the piece behind its own marker, so an entry without a piece
	 * still reads back through readEntry and readPiece.
	 */
	private void writeEntry(PieceEntry entry) {
		if (!addNullMarker(entry)) {
			writeSquare(entry.getSquare());
			if (!addNullMarker(entry.getPiece())) {
				addEnum(entry.getPiece().getColor());
				addEnum(entry.getPiece().getType());
			}
		}
	}

	/**
	 * A chess end holds the base result, winner seat and winner name, followed by the board
	 * reason; this order must match what the server writes.
	 */
	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		GameOverEvent.Reason reason = getEnum(GameOverEvent.Reason.class);
		return new GameOverEvent(result, winnerSeat, winnerName, reason);
	}
}
