/*
 * Holds the bocce board: twelve balls in two colours, the cue ball they are measured against, the
 * ball being aimed, and the scores. layoutBalls sets up a round by stacking each colour in two
 * columns of three in the left strip and placing the cue ball at random. selectBallByResult then
 * moves one waiting ball to the throwing spot for input to adjust. Distance queries rank active
 * balls by squared distance to the cue ball, and the BallState conversions let the board be
 * snapshotted and restored.
 */
package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.BallState;
import com.wellevel.games.shared.table.bocce.BocceRules;
import com.wellevel.game.pool.engine.geom.vector.CollisionDetector;
import com.wellevel.shared.games.table.physics.space.Vector3;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.ButtonLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.Vector;

public final class TableState
{
	private Ball[] balls;

	private Ball cueBall;

	private Ball selectedBall;

	private Ball pendingBall;

	private int[] scores;

	public static enum BallColor
	{
		WHITE,
		YELLOW
	};

	public static enum GameState
	{
		CONTINUE_NORMAL,
		GAME_OVER_WIN
	};

	public static final Integer WIN_SCORE = 7;

	public static final Integer BALL_COUNT = 6;

	public TableState(ClientCore core)
	{
		// The twelve slots stay null until layoutBalls or loadBallStates fills them.
		balls = new Ball[BALL_COUNT * 2];
		cueBall = new Ball(-1, new Vector3(), null, null, false);
		scores = new int[BocceRules.PLAYER_COUNT];
	}

	public final void clearScores()
	{
		for (int i = 0; i < scores.length; i++)
			scores[i] = 0;
	}

	public final void layoutBalls()
	{
		final Double ballS = 19.375d;
		final Random r = ButtonLabel.random();
		// the cue ball gets a random spot on the board
		final Double whiteX = r.nextDouble() * 210.0d + 420.0d;
		// x falls in [420, 630) and y in [46.5, 418.5).
		final Double whiteY = 46.5d + r.nextDouble() * 372.0d;
		cueBall.position.setPosition(whiteX, whiteY, 0.0);
		BallColor ballColor = BallColor.WHITE;
		// White balls fill slots 0 to 5 in columns at x 9.6875 and 29.0625, starting at y 32.41
		// and stepping one ball width (19.375) each time.
		for (int i = 0; i < BALL_COUNT / 2; i++)
			balls[i] = new Ball(i, new Vector3(ballS / 2, (ballS / 2 + i * ballS) + 22.727272727272727d, 0.0d), new Vector3(), ballColor, false);
		for (int i = 0; i < BALL_COUNT / 2; i++)
			balls[BALL_COUNT / 2 + i] = new Ball(BALL_COUNT / 2 + i, new Vector3(ballS + ballS / 2, (ballS / 2 + i * ballS) + 22.727272727272727d, 0.0d), new Vector3(), ballColor, false);
		ballColor = BallColor.YELLOW;
		// Yellow balls fill slots 6 to 11 as a mirror image at the bottom: slot 8 sits at y
		// 432.59, which is 465 minus the first white's 32.41.
		for (int i = 0; i < BALL_COUNT / 2; i++)
			balls[BALL_COUNT + i] = new Ball(BALL_COUNT + i, new Vector3(ballS / 2, (465.0d - ((BALL_COUNT / 2) - i) * ballS + ballS / 2) - 22.727272727272727d, 0.0d), new Vector3(), ballColor, false);
		for (int i = 0; i < BALL_COUNT / 2; i++)
			balls[BALL_COUNT + BALL_COUNT / 2 + i] = new Ball(BALL_COUNT + BALL_COUNT / 2 + i, new Vector3(ballS + ballS / 2, (465.0d - ((BALL_COUNT / 2) - i) * ballS + ballS / 2) - 22.727272727272727d, 0.0d), new Vector3(), ballColor, false);
		pendingBall = null;
	}

	private BallState toBallState(Ball ball)
	{
		return new BallState(ball.color, ball.position.toPoint2D(), ball.active);
	}

	public final Collection<BallState> getBallStates()
	{
		Collection<BallState> states = new ArrayList<BallState>();
		for (Ball b : balls)
			states.add(toBallState(b));
		return states;
	}

	public final BallState getCueState()
	{
		return toBallState(cueBall);
	}

	private Ball fromBallState(BallState state, int id)
	{
		return new Ball(id, new Vector3(state.getPosition().getX(), state.getPosition().getY(), 0.0), new Vector3(), state.getColor(), state.isActive());
	}

	public final void loadBallStates(Collection<BallState> states)
	{
		// States are placed in iteration order; slots past the collection's size keep their old
		// balls, and more than twelve states overflow the array.
		int i = 0;
		for (BallState s : states)
		{
			balls[i] = fromBallState(s, i);
			i++;
		}
	}

	public final void setCueState(BallState ballState)
	{
		this.cueBall = fromBallState(ballState, -1);
	}

	public final void selectBallByResult(Integer ballResult)
	{
		// the last waiting ball of the given colour is moved to the throwing spot
		Integer minI = null;
		// Scanning down from the end picks the highest waiting slot, so on a fresh layout yellow
		// (1) selects slot 11. If no ball of that colour is waiting, minI stays null and unboxing
		// it throws NullPointerException.
		for (int i = balls.length - 1; i >= 0; i--)
		{
			Ball b = balls[i];
			if (isOnTable(b) && colorIndex(b.color) == ballResult)
			{
				minI = i;
				break;
			}
		}
		selectedBall = balls[minI];
		// x 19.375 is still inside the strip, so the chosen ball keeps counting as waiting.
		selectedBall.setPosition(19.375d, ShotController.MAX_SHOT_SPEED, 0.0);
	}

	public final void setCueY(double y)
	{
		if (selectedBall != null)
			selectedBall.position.y = y;
	}

	public final Vector3 getSelectedPosition()
	{
		return selectedBall.position;
	}

	public final Ball getSelectedBall()
	{
		return selectedBall;
	}

	private Ball findBestBall(Collection<Ball> exclude)
	{
		Ball closestBall = null;
		Double minDistance = null;
		for (Ball b : balls)
		{
			// Returns null when no ball is active; on equal distances, the lower slot wins.
			if (!b.active)
				continue;
			if (exclude != null && exclude.contains(b))
				continue;
			Double distance = CollisionDetector.distanceSq(cueBall.position, b.position);
			if (closestBall == null || distance < minDistance)
			{
				minDistance = distance;
				closestBall = b;
			}
		}
		return closestBall;
	}

	public final Ball findNearestBall()
	{
		return findBestBall(null);
	}

	public final Collection<Ball> collectMatchingBalls()
	{
		Ball bestBall;
		Collection<Ball> matchingBalls = new Vector<Ball>(BALL_COUNT * 2);
		BallColor ballColor = null;
		// Takes balls nearest-first and stops at the first ball of another colour. For the order
		// white, white, yellow, white, it returns the two whites; with no active ball it returns
		// an empty collection.
		while (((bestBall = findBestBall(matchingBalls)) != null) && ((ballColor == null) || (bestBall.color == ballColor)))
		{
			matchingBalls.add(bestBall);
			if (ballColor == null)
				ballColor = bestBall.color;
		}
		return matchingBalls;
	}

	public final Ball getPendingBall()
	{
		return pendingBall;
	}

	public final void setPendingBall(Ball p)
	{
		pendingBall = p;
	}

	public final int[] getScores()
	{
		return scores;
	}

	public final Ball[] getBalls()
	{
		return balls;
	}

	public final Ball getCueBall()
	{
		return cueBall;
	}

	public final int countOnTable()
	{
		int count = 0;
		for (Ball b : balls)
			if (isOnTable(b))
				count++;
		return count;
	}

	// true while the ball still waits in the strip at the left edge
	private boolean isOnTable(Ball b)
	{
		return b.position.x > 0.0d && b.position.x <= 46.5d;
	}

	public final int countBallsOfColor(BallColor color)
	{
		int count = 0;
		for (Ball b : balls)
		{
			if (b.color != color)
				continue;
			if (isOnTable(b))
				count++;
		}
		return count;
	}

	public final int colorIndex(BallColor color)
	{
		// WHITE is 0 and YELLOW is 1, the player indices used for result.
		return color.ordinal();
	}
};
