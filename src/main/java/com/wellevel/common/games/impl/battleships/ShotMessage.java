/*
 * Encodes Battleships moves and move lists on a GameMessage for the BATTLESHIPS section. getMove
 * and addMove are mirror pairs, and so are getMoves and addMoves. Each value carries its own null
 * marker. addMoves writes each element through addMove, so getMoves can decode the elements with
 * getMove.
 */
package com.wellevel.common.games.impl.battleships;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

/**
 * Message of the BATTLESHIPS module. Move = type, seat, squares, outcome; Moves = clocks, then
 * moves.
 */
public class ShotMessage extends GameMessage {

	public ShotMessage(NetMessage message) {
		super(message);
	}

	public ShotMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.BATTLESHIPS, roomFlag, boardFlag);
	}

	public ShotMessage(GameMessage message) {
		super(message);
	}

	public Move getMove() {
		if (readNullMarker()) {
			return null;
		}
		Move.Type type = getEnum(Move.Type.class);
		Integer player = getInt();
		// The squares are read as a collection between the seat and the outcome, matching addMove.
		Collection<Square> squares = readSquares();
		Move.Outcome outcome = getEnum(Move.Outcome.class);
		return new Move(type, player, squares, outcome);
	}

	public void addMove(Move move) {
		if (!addNullMarker(move)) {
			addEnum(move.getType());
			addInt(move.getPlayer());
			// Each square goes through writeSquare, so the collection holds as many squares as the
			// move carries.
			addCollection(move.getSquares(), new ItemWriter<Square>() {
				@Override
				public void write(Square item) {
					writeSquare(item);
				}
			});
			addEnum(move.getOutcome());
		}
	}

	public Moves getMoves() {
		if (readNullMarker()) {
			return null;
		}
		// The clocks are read before the moves, mirroring addMoves.
		Collection<Integer> clocks = getIntCollection();
		Collection<Move> moves = getCollection(new ItemFactory<Move>() {
			@Override
			public Move create() {
				return getMove();
			}
		});
		return new Moves(clocks, moves);
	}

	public void addMoves(Moves moves) {
		if (!addNullMarker(moves)) {
			// The collection from getMoveIds goes first; getMoves reads it back as the clocks.
			addIntCollection(moves.getMoveIds());
			addCollection(moves.getMoves(), new ItemWriter<Move>() {
				@Override
				public void write(Move item) {
					addMove(item);
				}
			});
		}
	}
}
