/*
 * Carries the end of a connect four game: the base event keeps the result, the winner's seat and
 * the winner's name, and this subclass adds the squares of the winning line.
 * Connect4Message.readBoardEvent decodes and builds it.
 */
package com.wellevel.common.protocol.games.connect4;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * End of a connect four game with the squares of the winning line.
 */
public class Connect4GameOver extends BoardEvent {

	private Collection<Square> winningSquares;

	public Connect4GameOver(GameResult.Type result, Integer winnerSeat, String winnerName, Collection<Square> winningSquares) {
		super(result, winnerSeat, winnerName);
		this.winningSquares = winningSquares;
	}

	public Collection<Square> getWinningSquares() {
		return winningSquares;
	}
}
