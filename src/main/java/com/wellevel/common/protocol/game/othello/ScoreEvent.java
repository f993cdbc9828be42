package com.wellevel.common.protocol.game.othello;

import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * End of a game that is decided on points: the scores per seat come with the result.
 */
public class ScoreEvent extends BoardEvent {

	private Collection<Integer> scores;

	public ScoreEvent(GameResult.Type result, Integer winnerSeat, String winnerName, Collection<Integer> scores) {
		super(result, winnerSeat, winnerName);
		this.scores = scores;
	}

	public Collection<Integer> getScores() {
		return scores;
	}
}
