package com.wellevel.common.game.play.pool;

import com.wellevel.games.common.sim.pool.BallSnapshot;
import com.wellevel.pool.sim.PoolTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * The table after a shot: its outcome, who shoots next, each player's colour (WHITE while not
 * assigned), every ball in id order and, from the server, each player's remaining clock.
 */
@SuppressWarnings("serial")
public class ShotResult implements Serializable {

	private PoolTable.Result result;

	private Integer turn;

	private Collection<PoolTable.BallColor> ballColors;

	private Collection<BallSnapshot> balls;

	private Collection<Integer> clocks;

	public ShotResult(PoolTable.Result result, Integer turn, Collection<PoolTable.BallColor> ballColors,
			Collection<BallSnapshot> balls, Collection<Integer> clocks) {
		this.result = result;
		this.turn = turn;
		this.ballColors = ballColors;
		this.balls = balls;
		this.clocks = clocks;
	}

	public PoolTable.Result getResult() {
		return result;
	}

	/**
	 * The player who shoots next; the shooter when the game is over.
	 */
	public Integer getTurn() {
		return turn;
	}

	public Collection<PoolTable.BallColor> getBallColors() {
		return ballColors;
	}

	public Collection<BallSnapshot> getBalls() {
		return balls;
	}

	/**
	 * Remaining clock per player, in ms.
	 */
	public Collection<Integer> getMovedBalls() {
		return clocks;
	}
}
