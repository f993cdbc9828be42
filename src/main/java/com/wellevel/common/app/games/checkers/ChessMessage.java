/*
 * Encodes checkers board snapshots, pieces and moves on a GameMessage for the CHECKERS section.
 * Each value starts with a null marker: a read that finds it returns null without reading fields,
 * and writing null emits only the marker. Field order is fixed by the order of the calls, so
 * getMove and addValue share the order from, to, captured, piece type.
 */
package com.wellevel.common.app.games.checkers;

import com.wellevel.common.game.board.checkers.BoardConstants.PieceType;
import com.wellevel.common.game.board.checkers.BoardSnapshot;
import com.wellevel.common.game.board.checkers.CellEntry;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.game.board.checkers.Piece;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

/**
 * Message of the checkers module.
 */
public class ChessMessage extends GameMessage {

	public ChessMessage(NetMessage message) {
		super(message);
	}

	/**
	 * Starts an outgoing message for the CHECKERS section; the two flags go unchanged to
	 * GameMessage.
	 */
	public ChessMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.CHECKERS, roomFlag, boardFlag);
	}

	public ChessMessage(GameMessage message) {
		super(message);
	}

	public BoardSnapshot getBoardSnapshot() {
		if (readNullMarker()) {
			return null;
		}
		// Each cell is decoded through readCell, so every cell carries its own null marker; the
		// integer collection follows all the cells.
		Collection<CellEntry> cells = getCollection(new ItemFactory<CellEntry>() {
			@Override
			public CellEntry create() {
				return readCell();
			}
		});
		Collection<Integer> playerNums = getIntCollection();
		return new BoardSnapshot(cells, playerNums);
	}

	private CellEntry readCell() {
		if (readNullMarker()) {
			return null;
		}
		// The square comes before the piece, and the piece has its own null marker.
		Square square = readSquare();
		Piece piece = readPiece();
		return new CellEntry(square, piece);
	}

	private Piece readPiece() {
		if (readNullMarker()) {
			return null;
		}
		// The owner seat is read before the piece type.
		Integer owner = getInt();
		PieceType type = getEnum(PieceType.class);
		return new Piece(owner, type);
	}

	public Collection<Move> getMoves() {
		// Each element is decoded by getMove, so a null entry comes back as null.
		return getCollection(new ItemFactory<Move>() {
			@Override
			public Move create() {
				return getMove();
			}
		});
	}

	public Move getMove() {
		if (readNullMarker()) {
			return null;
		}
		Square from = readSquare();
		Square to = readSquare();
		// The captured square is read like the other two, so the three squares are read in a fixed
		// order.
		Square captured = readSquare();
		PieceType pieceType = getEnum(PieceType.class);
		return new Move(from, to, captured, pieceType);
	}

	public void addValue(Move move) {
		// The fields are written only when addNullMarker returns false, in the same order that
		// getMove reads them.
		if (!addNullMarker(move)) {
			writeSquare(move.getFrom());
			writeSquare(move.getTo());
			writeSquare(move.getCaptured());
			addEnum(move.getPieceType());
		}
	}
}
