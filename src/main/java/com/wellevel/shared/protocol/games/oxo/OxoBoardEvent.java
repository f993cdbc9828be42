package com.wellevel.shared.protocol.games.oxo;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * End of an Oxo game with the winning line (at least three squares, in order), null when no
 * line was made.
 */
public class OxoBoardEvent extends BoardEvent {
	private Collection<Square> legalMoves;

	public OxoBoardEvent(GameResult.Type result, Integer winnerSeat, String winnerName, Collection<Square> legalMoves) {
		super(result, winnerSeat, winnerName);
		this.legalMoves = legalMoves;
	}

	public Collection<Square> getLegalMoves() {
		return legalMoves;
	}
}
