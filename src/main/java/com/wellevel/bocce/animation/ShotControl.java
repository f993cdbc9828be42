/*
 * Contract between the bocce shot screen and its controller: starting and restoring rounds,
 * throwing a ball, routing mouse input and queuing callbacks. Two nested listeners carry results
 * out: BallListener receives aiming changes from input handling, and ShotListener receives a
 * snapshot after each throw and when a round completes.
 */
package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel.Callback;

public interface ShotControl
{
	public interface BallListener
	{
		public abstract void onBallMoved(ShotInput ballState);

		public abstract void onBallStopped(ShotInput ballState);
	};

	public interface ShotListener
	{
		public abstract void onStep(ShotResult result);

		public abstract void onComplete(ShotResult result);
	};

	public abstract void startShot(Integer input);

	public abstract void beginShot(ShotInput ballState, ImageFitControl control, ShotListener completionHandler);

	public abstract void cancel();

	public abstract void restore(ShotResult snapshot);

	public abstract void attachInput(BallListener listener, ShotInput ballState);

	public abstract void setBallState(ShotInput ballState);

	public abstract void detachInput();

	/**
	 * The callback may be held back until a running animation stops instead of running at once.
	 */
	public abstract void enqueue(Callback callback);

	public abstract void setPaused(Boolean paused);

	public abstract void setAutoAim(Boolean visible);

	public abstract void selectBall(Integer index);

	public abstract Boolean handleInput(ClientCore.MouseListener.MouseAction action, Double x, Double y);

	public abstract ImageFitControl.ImageListener getControls();

	public abstract Double getPower();

	public abstract Double getAngle();
};
