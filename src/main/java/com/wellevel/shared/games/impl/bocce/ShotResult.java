package com.wellevel.shared.games.impl.bocce;

import com.wellevel.bocce.animation.TableState;
import com.wellevel.games.shared.table.bocce.BallState;

import java.io.Serializable;
import java.util.Collection;

/**
 * The board after a throw: whether the game goes on, who throws next, the jack, the twelve balls
 * in id order, the scores and, from the server, each player's remaining clock.
 */
@SuppressWarnings("serial")
public class ShotResult implements Serializable {

	private TableState.GameState gameState;

	private Integer result;

	private BallState cueState;

	private Collection<BallState> ballStates;

	private Collection<Integer> scores;

	private Collection<Integer> clocks;

	public ShotResult(TableState.GameState gameState, Integer result, BallState cueState,
			Collection<BallState> ballStates, Collection<Integer> scores, Collection<Integer> clocks) {
		this.gameState = gameState;
		this.result = result;
		this.cueState = cueState;
		this.ballStates = ballStates;
		this.scores = scores;
		this.clocks = clocks;
	}

	public TableState.GameState getGameState() {
		return gameState;
	}

	/**
	 * The player who throws next.
	 */
	public Integer getResult() {
		return result;
	}

	public BallState getCueState() {
		return cueState;
	}

	public Collection<BallState> getBallStates() {
		return ballStates;
	}

	public Collection<Integer> getScores() {
		return scores;
	}

	/**
	 * Remaining clock per player, in ms.
	 */
	public Collection<Integer> getResults() {
		return clocks;
	}
}
