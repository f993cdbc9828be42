package com.wellevel.bocce.animation;

import static com.wellevel.host.EngineHost.CANVAS;
import static com.wellevel.host.EngineHost.SILENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.bocce.animation.TableState.BallColor;
import com.wellevel.bocce.animation.TableState.GameState;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.games.shared.table.bocce.BallState;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Throws played to their end on tables set up through restore: who throws next, and at the end of
 * an end the points counted, the win at 7 or a new layout with the end's winner to throw first.
 * The throws run side by side, each on its own table. Balls 0-5 are white (player 0), 6-11 yellow.
 */
public class ShotControllerTest {

	/** What a throw reported: the state after it (onStep) or after the counted end (onComplete). */
	private static class Reported implements ShotControl.ShotListener {
		final BlockingQueue<ShotResult> results = new ArrayBlockingQueue<ShotResult>(2);
		final List<String> calls = new ArrayList<String>();

		public void onStep(ShotResult result) {
			calls.add("step");
			results.add(result);
		}

		public void onComplete(ShotResult result) {
			calls.add("complete");
			results.add(result);
		}

		ShotResult next() throws InterruptedException {
			ShotResult result = results.poll(30, TimeUnit.SECONDS);
			assertTrue("the throw did not end", result != null);
			return result;
		}
	}

	/**
	 * Starts a slow straight throw (it rolls about 80 to x 99) by the player from the jack's table:
	 * the thrown balls are given as id, x, y, the others wait in the strip.
	 */
	private static Reported throwBall(int player, double jackX, List<Integer> scores, double... thrown) {
		ShotController game = new ShotController(null, SILENT, new BallColor[] { BallColor.WHITE, BallColor.YELLOW });
		game.startShot(0);
		List<BallState> balls = new ArrayList<BallState>(game.snapshot().getBallStates());
		for (int i = 0; i < thrown.length; i += 3) {
			int id = (int) thrown[i];
			balls.set(id, new BallState(balls.get(id).getColor(), new Point2D(thrown[i + 1], thrown[i + 2]), true));
		}
		BallState jack = new BallState(null, new Point2D(jackX, 232.5), false);
		game.restore(new ShotResult(GameState.CONTINUE_NORMAL, player, jack, balls, scores, null));
		game.selectBall(player);
		Reported reported = new Reported();
		game.beginShot(new ShotInput(232.5, 0.0, 0.0, 0.2, false), CANVAS, reported);
		return reported;
	}

	private static BallState ball(ShotResult result, int id) {
		return new ArrayList<BallState>(result.getBallStates()).get(id);
	}

	@Test
	public void nextThrowerAndTheEnd() throws Exception {
		List<Integer> even = Arrays.asList(2, 3);
		// yellow rolls up to the jack, nearer than white's ball
		Reported nearer = throwBall(1, 100.0, even, 0, 150, 232.5);
		// the same, but white has no ball left to throw
		Reported whiteOut = throwBall(1, 100.0, even, 0, 400, 60, 1, 430, 90, 2, 460, 120, 3, 490, 150, 4, 520, 180,
				5, 550, 210);
		// the last ball of the end, with white's ball nearest the jack and a yellow next
		double[] lastBall = { 0, 310, 232.5, 1, 400, 60, 2, 430, 90, 3, 460, 120, 4, 490, 150, 5, 520, 180, 6, 350, 232.5,
				7, 360, 300, 8, 380, 330, 9, 400, 360, 10, 420, 390 };
		Reported endOfEnd = throwBall(1, 300.0, even, lastBall);
		Reported winning = throwBall(1, 300.0, Arrays.asList(6, 3), lastBall);

		ShotResult step = nearer.next();
		assertEquals(Integer.valueOf(0), step.getResult());
		BallState rolled = ball(step, 11);
		assertTrue(rolled.isActive());
		assertEquals(99.4, rolled.getPosition().getX(), 1.0);
		assertEquals(232.5, rolled.getPosition().getY(), 1e-6);
		assertEquals(Integer.valueOf(1), whiteOut.next().getResult());

		ShotResult counted = endOfEnd.next();
		assertEquals(Arrays.asList("complete"), endOfEnd.calls);
		assertEquals(Arrays.asList(3, 3), counted.getScores());
		assertEquals(GameState.CONTINUE_NORMAL, counted.getGameState());
		assertEquals(Integer.valueOf(0), counted.getResult());
		assertTrue("balls laid out again", ball(counted, 0).getPosition().getX() < 46.5 && !ball(counted, 0).isActive());

		ShotResult won = winning.next();
		assertEquals(Arrays.asList(7, 3), won.getScores());
		assertEquals(GameState.GAME_OVER_WIN, won.getGameState());
		assertEquals(310.0, ball(won, 0).getPosition().getX(), 1e-6);
	}
}
