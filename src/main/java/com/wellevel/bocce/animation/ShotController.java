/*
 * Runs a bocce round by linking the ball layout, the input handler, the move animator and the
 * renderer, and acts as the animator's ShotListener. startShot or restore must set the round's
 * state before beginShot throws. onStep picks the next thrower and forwards a snapshot to the
 * handler given to beginShot; onComplete decides between a win and the next round. Callbacks that
 * arrive while the animator runs are queued, and flushQueue replays them in order.
 */
package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.BallState;
import com.wellevel.games.shared.table.bocce.BocceRules;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;
import com.wellevel.bocce.animation.TableState.BallColor;
import com.wellevel.bocce.animation.TableState.GameState;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel.Callback;

import java.util.Collection;
import java.util.Vector;

public final class ShotController implements ShotControl, ShotControl.ShotListener
{
	/**
	 * TableState also uses this as the y of the throwing spot; it is half of the 465 extent
	 * layoutBalls arranges balls against.
	 */
	public static final Double MAX_SHOT_SPEED = 232.5;

	private TableState table;

	private InputHandler input;

	private BocceMoveAnimator physics;

	private BocceBoardRenderer shotPlayer;

	private Vector<Callback> pendingShots;

	/**
	 * Index of the player to throw next.
	 */
	private Integer result;

	private Boolean paused;

	private GameState gameState;

	private ShotListener listener;

	private Integer lastInput;

	private BallColor[] ballColors;

	public ShotController(ClientCore core, Tracker tracker, BallColor[] ballColors)
	{
		this.ballColors = ballColors;
		table = new TableState(core);
		input = new InputHandler(table);
		physics = new BocceMoveAnimator(core, tracker, this, table);
		if (core != null)
			shotPlayer = new BocceBoardRenderer(core, this, table, input, physics);
		else
			shotPlayer = null;
		pendingShots = new Vector<Callback>();
		paused = false;
		lastInput = null;
	}

	@Override
	public final void startShot(Integer input)
	{
		lastInput = input;
		table.layoutBalls();
		table.clearScores();
		result = input;
		gameState = GameState.CONTINUE_NORMAL;
	}

	/**
	 * Other player of two: 0 maps to 1, and every other value maps to 0.
	 */
	public final int invert(int result)
	{
		return (result == 0) ? 1 : 0;
	}

	@Override
	public final void beginShot(ShotInput ballState, ImageFitControl source, ShotListener completionHandler)
	{
		listener = completionHandler;
		physics.shoot(ballState, source, this);
	}

	@Override
	public final void cancel()
	{
		physics.cancel();
	}

	@Override
	public final void onStep(ShotResult final_result)
	{
		// While balls still wait in the strip, the next thrower is chosen; once all have been
		// thrown, the scores are counted instead.
		if (table.countOnTable() != 0)
		{
			Integer match = null;
			// A player with no balls left hands the turn over. Otherwise the player whose colour
			// is not nearest the cue ball throws, so a nearest yellow ball (index 1) gives result
			// 0.
			for (int i = 0; i < BocceRules.PLAYER_COUNT; i++)
				if (table.countBallsOfColor(ballColors[i]) == 0)
				{
					match = invert(i);
					break;
				}
			if (match == null)
			{
				Ball nearest = table.findNearestBall();
				if (nearest != null)
					match = invert(table.colorIndex(nearest.color));
			}
			if (match != null)
				result = match;
			if (listener != null)
				listener.onStep(snapshot());
		}
		else
		{
			Collection<Ball> hadCued = table.collectMatchingBalls();
			physics.countScores(hadCued);
		}
	}

	@Override
	public final void onComplete(ShotResult shotResult)
	{
		for (int i = 0; i < BocceRules.PLAYER_COUNT; i++)
			if (resultAt(i) >= TableState.WIN_SCORE)
			{
				gameState = GameState.GAME_OVER_WIN;
				break;
			}
		if (gameState == GameState.CONTINUE_NORMAL)
		{
			Integer match = null;
			Ball nearest = table.findNearestBall();
			if (nearest != null)
				match = table.colorIndex(nearest.color);
			// The owner of the nearest ball starts the next round; with no active ball the turn
			// passes from lastInput, so 0 gives 1.
			result = (match != null) ? match : invert(lastInput);
			lastInput = result;
		}
		physics.finish();
		if (listener != null)
		{
			if (gameState == GameState.CONTINUE_NORMAL)
				table.layoutBalls();
			listener.onComplete(snapshot());
		}
	}

	public final ShotResult snapshot()
	{
		BallState cueState = table.getCueState();
		Collection<BallState> ballState = table.getBallStates();
		Collection<Integer> scores = new Vector<Integer>();
		for (int i : table.getScores())
			scores.add(i);
		return new ShotResult(gameState, result, cueState, ballState, scores, null);
	}

	@Override
	public final void restore(ShotResult snapshot)
	{
		gameState = snapshot.getGameState();
		result = snapshot.getResult();
		table.loadBallStates(snapshot.getBallStates());
		table.setCueState(snapshot.getCueState());
		int i = 0;
		// Writes into the table's live array by position; more entries than PLAYER_COUNT throw
		// ArrayIndexOutOfBoundsException.
		for (Integer score : snapshot.getScores())
		{
			table.getScores()[i] = score;
			i++;
		}
		table.setPendingBall(null);
	}

	@Override
	public final void attachInput(BallListener listener, ShotInput ballState)
	{
		input.attach(listener, ballState);
	}

	@Override
	public final void setBallState(ShotInput ballState)
	{
		input.setBallState(ballState);
	}

	@Override
	public final void detachInput()
	{
		input.detach();
	}

	@Override
	public final void enqueue(Callback notification)
	{
		if (physics.isRunning())
			pendingShots.add(notification);
		else
			notification.execute();
	}

	public final void flushQueue()
	{
		// isRunning is checked again before each callback, so a callback that starts an animation
		// holds back the rest until the next flush.
		while (pendingShots.size() > 0 && !physics.isRunning())
		{
			Callback c = pendingShots.get(0);
			pendingShots.remove(0);
			c.execute();
		}
	}

	@Override
	public final void setPaused(Boolean paused)
	{
		this.paused = paused;
	}

	@Override
	public final void setAutoAim(Boolean aimActive)
	{
		shotPlayer.setAimVisible(aimActive);
	}

	@Override
	public final void selectBall(Integer ballResult)
	{
		table.selectBallByResult(ballResult);
	}

	@Override
	public final Boolean handleInput(ClientCore.MouseListener.MouseAction action, Double x, Double y)
	{
		return input.handleInput(action, x, y);
	}

	@Override
	public final ImageFitControl.ImageListener getControls()
	{
		return shotPlayer;
	}

	@Override
	public final Double getPower()
	{
		return shotPlayer.getWidth();
	}

	@Override
	public final Double getAngle()
	{
		return shotPlayer.getHeight();
	}

	public final int resultAt(int index)
	{
		return table.getScores()[index];
	}

	public final BallColor ballColorAt(int index)
	{
		return ballColors[index];
	}
};
