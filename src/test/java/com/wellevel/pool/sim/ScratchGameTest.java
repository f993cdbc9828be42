package com.wellevel.pool.sim;

import static com.wellevel.host.EngineHost.CANVAS;
import static com.wellevel.host.EngineHost.SILENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.games.common.sim.pool.BallSnapshot;
import com.wellevel.pool.sim.PoolTable.BallColor;
import com.wellevel.pool.sim.PoolTable.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Shots played by the engine to their end, on tables set up through loadState: the physics moves,
 * bounces, pockets and stops the balls, then the 8-ball rules give the result, the next shooter
 * and the colours. The shots run side by side, each on its own table.
 */
public class ScratchGameTest {

	private static final int CUE = 0, RED = 1, BLUE = 2, BLACK = 5;

	private final List<BlockingQueue<ShotResult>> running = new ArrayList<BlockingQueue<ShotResult>>();

	/**
	 * Starts a shot of player 0 with the given colours; balls are given as id, x, y (the others are
	 * off the table). The result is fetched with result(n), n counting the shots started.
	 */
	private void shoot(List<BallColor> colors, double angle, double strength, double... balls) {
		ScratchGame game = new ScratchGame(null, SILENT);
		game.reset(0);
		List<BallSnapshot> snapshot = new ArrayList<BallSnapshot>(game.saveState().getBalls());
		for (int i = 0; i < snapshot.size(); i++)
			snapshot.set(i, new BallSnapshot(snapshot.get(i).getColor(), 0.0, 0.0, false));
		for (int i = 0; i < balls.length; i += 3) {
			int id = (int) balls[i];
			snapshot.set(id, new BallSnapshot(snapshot.get(id).getColor(), balls[i + 1], balls[i + 2], true));
		}
		game.loadState(new ShotResult(Result.CONTINUE_NORMAL, 0, new ArrayList<BallColor>(colors), snapshot, null));
		BlockingQueue<ShotResult> result = new ArrayBlockingQueue<ShotResult>(1);
		running.add(result);
		game.startShot(new ShotState(false, 0.0, 0.0, angle, 0.0, 0.0, strength, false), CANVAS, result::add);
	}

	private ShotResult result(int shot) throws InterruptedException {
		ShotResult result = running.get(shot).poll(30, TimeUnit.SECONDS);
		assertTrue("shot " + shot + " did not end", result != null);
		return result;
	}

	private static BallSnapshot ball(ShotResult result, int id) {
		return new ArrayList<BallSnapshot>(result.getBalls()).get(id);
	}

	@Test
	public void shotsEndByTheRules() throws Exception {
		List<BallColor> open = Arrays.asList(BallColor.WHITE, BallColor.WHITE);
		List<BallColor> redBlue = Arrays.asList(BallColor.RED, BallColor.BLUE);
		// 0: on an open table the cue ball drives a red straight into the top left pocket
		shoot(open, -135.0, 0.5, CUE, 150, 150, RED, 100, 100, BLUE, 700, 400, BLACK, 600, 300);
		// 1: a slow shot at the left cushion touches no ball
		shoot(open, 180.0, 0.05, CUE, 100, 250, RED, 700, 100, BLACK, 600, 300);
		// 2: the black goes down while reds are left
		shoot(redBlue, -135.0, 0.5, CUE, 150, 150, BLACK, 100, 100, RED, 700, 400);
		// 3: the black goes down last, hit first
		shoot(redBlue, -135.0, 0.5, CUE, 150, 150, BLACK, 100, 100, BLUE, 700, 400);
		// 4: red's shooter hits a blue first
		shoot(redBlue, -135.0, 0.5, CUE, 150, 150, BLUE, 100, 100, RED, 700, 400, BLACK, 600, 300);
		// 5: a half-ball cut on a red sends the cue ball into the top left pocket
		shoot(open, 180.0, 0.25, CUE, 200, 100, RED, 80.36, 119.64, BLACK, 600, 300);

		ShotResult potted = result(0);
		assertEquals(Result.CONTINUE_NORMAL, potted.getResult());
		assertEquals(Integer.valueOf(0), potted.getTurn());
		assertEquals(redBlue, new ArrayList<BallColor>(potted.getBallColors()));
		assertFalse(ball(potted, RED).isActive());
		assertEquals(100.0 + 27.78 / Math.sqrt(2.0), ball(potted, CUE).getX(), 0.1);

		ShotResult bounced = result(1);
		assertEquals(Result.CONTINUE_SCRATCH, bounced.getResult());
		assertEquals(Integer.valueOf(1), bounced.getTurn());
		assertEquals(open, new ArrayList<BallColor>(bounced.getBallColors()));
		assertTrue(ball(bounced, CUE).isActive());
		assertTrue("cue ball came back off the cushion: " + ball(bounced, CUE).getX(), ball(bounced, CUE).getX() > 64.0);
		assertEquals(250.0, ball(bounced, CUE).getY(), 1e-6);

		ShotResult early = result(2);
		assertEquals(Result.GAME_OVER_LOSE_SCRATCHED_BLACK, early.getResult());
		assertEquals(Integer.valueOf(0), early.getTurn());

		ShotResult last = result(3);
		assertEquals(Result.GAME_OVER_WIN, last.getResult());
		assertEquals(Integer.valueOf(0), last.getTurn());

		ShotResult wrongColour = result(4);
		assertEquals(Result.CONTINUE_SCRATCH, wrongColour.getResult());
		assertEquals(Integer.valueOf(1), wrongColour.getTurn());

		ShotResult scratched = result(5);
		assertEquals(Result.CONTINUE_SCRATCH, scratched.getResult());
		assertEquals(Integer.valueOf(1), scratched.getTurn());
		assertFalse(ball(scratched, CUE).isActive());
		assertTrue(ball(scratched, RED).isActive());
	}
}
