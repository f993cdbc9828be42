package com.wellevel.common.protocol.games.connect4;

import java.io.Serializable;
import java.util.Collection;

/**
 * State of a game: the pawns on the board and the clock time left per seat in milliseconds.
 */
public class Connect4Record implements Serializable {

	private Collection<PlacedPawn> pawns;
	private Collection<Integer> timesLeft;

	public Connect4Record(Collection<PlacedPawn> pawns, Collection<Integer> timesLeft) {
		this.pawns = pawns;
		this.timesLeft = timesLeft;
	}

	public Collection<PlacedPawn> getPawns() {
		return pawns;
	}

	public Collection<Integer> getTimesLeft() {
		return timesLeft;
	}
}
