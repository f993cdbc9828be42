/*
 * Checks the end count on a row of balls at y 200 with the jack at x 500. The nearest in-play ball
 * is found, then the in-play balls of its colour that lie nearer than any in-play ball of the
 * other colour, nearest first.
 */
package com.wellevel.bocce.animation;

import static org.junit.Assert.assertEquals;

import com.wellevel.bocce.animation.TableState.BallColor;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.games.shared.table.bocce.BallState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Counting an end: the balls of one colour nearer the jack than any ball of the other colour. */
@RunWith(RobolectricTestRunner.class)
public class TableStateTest {

	/**
	 * distance is a signed x offset from the jack at 500, 200.
	 */
	private static BallState ball(BallColor color, double distance, boolean inPlay) {
		return new BallState(color, new Point2D(500.0 + distance, 200.0), inPlay);
	}

	@Test
	public void nearestBallsOfOneColourScore() {
		TableState table = new TableState(null);
		table.setCueState(ball(null, 0.0, true));
		List<BallState> balls = new ArrayList<BallState>();
		balls.add(ball(BallColor.WHITE, 40.0, true));
		balls.add(ball(BallColor.YELLOW, 30.0, true));
		balls.add(ball(BallColor.WHITE, -20.0, true));
		// Nearest of all at 5 but out of play, so neither check counts it.
		balls.add(ball(BallColor.YELLOW, 5.0, false));
		balls.add(ball(BallColor.WHITE, 10.0, true));
		for (int i = 5; i < 2 * TableState.BALL_COUNT; i++)
			balls.add(ball(i % 2 == 0 ? BallColor.WHITE : BallColor.YELLOW, 300.0 + i, true));
		table.loadBallStates(balls);

		// Id 4 at 10 is nearest because id 3 is out of play.
		assertEquals(4, table.findNearestBall().getId());
		Collection<Integer> scoring = new ArrayList<Integer>();
		for (Ball ball : table.collectMatchingBalls())
			scoring.add(ball.getId());
		// Whites at 10 and 20 beat the nearest yellow at 30; the white at 40 does not.
		assertEquals("[4, 2]", scoring.toString());

		// Moving yellow 1 to 8 puts it ahead of the white at 10, so it alone scores.
		balls.set(1, ball(BallColor.YELLOW, 8.0, true));
		table.loadBallStates(balls);
		scoring.clear();
		for (Ball ball : table.collectMatchingBalls())
			scoring.add(ball.getId());
		assertEquals("[1]", scoring.toString());
	}
}
