package com.wellevel.shared.games.board.chess;

import com.wellevel.common.app.games.chess.PieceEntry;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceColor;

import java.io.Serializable;
import java.util.Collection;

/**
 * State of a game: the pieces on the board, the clock time left per seat in milliseconds and the
 * side of each seat.
 */
public class GameState implements Serializable {

	private Collection<PieceEntry> entries;
	private Collection<Integer> seats;
	private Collection<PieceColor> playerSides;

	public GameState(Collection<PieceEntry> entries, Collection<Integer> seats, Collection<PieceColor> playerSides) {
		this.entries = entries;
		this.seats = seats;
		this.playerSides = playerSides;
	}

	public Collection<PieceEntry> getEntries() {
		return entries;
	}

	public Collection<Integer> getSeats() {
		return seats;
	}

	public Collection<PieceColor> getPlayerSides() {
		return playerSides;
	}
}
