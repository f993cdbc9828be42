/*
 * Runs one shot of a pool table simulation on its own thread. startShot sets the cue ball's
 * velocity and spin from the ShotState and starts runLoop. runLoop then advances every moving ball
 * in fixed steps: it moves the ball, tests the pockets, then the cushions, then the other balls,
 * and applies friction. It stops once nothing moves. The scratch vectors, firstHitBallId and
 * pocketedBalls are shared by the step methods and are reset on each startShot. The caller reads
 * the results through getFirstHitBallId and getPocketedBalls after the listener's processMove
 * call.
 */
package com.wellevel.pool.sim;

import com.wellevel.game.pool.engine.geom.vector.CollisionDetector;
import com.wellevel.game.pool.engine.geom.vector.MutableVector2;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel;

import java.util.ArrayList;

public final class PoolAnimator
{
	private ImageFitControl table2;
	private ShotSession.ShotListener listener;
	private Thread animationThread;

	private Integer firstHitBallId;

	/**
	 * cueForce and the MutableVector2 fields below are reused in every step. sideVectorA and
	 * sideVectorB are not final because resolveCushion swaps them.
	 */
	private final Point2D cueForce;
	private final MutableVector2 scratchVector;
	private MutableVector2 sideVectorA;
	private MutableVector2 sideVectorB;
	private final MutableVector2 spinDelta;
	private final MutableVector2 ballMotion;
	private final MutableVector2 cushionOffset;
	private final MutableVector2 pocketOffset;
	private final MutableVector2 cushionPoint;
	private final MutableVector2 pocketScratch;
	private final MutableVector2[] reflectionPair;

	private Tracker soundPlayer;
	private ScratchGame gameCallback;
	private PoolTable table;
	/**
	 * Set true before the thread starts and false when runLoop exits, so isRunning is already true
	 * right after startShot returns.
	 */
	private volatile Boolean running;
	private ArrayList<Integer> collisionChain;
	private CollisionDetector collisionSolver;
	private double ballContactSq;
	private double pocketRadiusSq;
	private ArrayList<Integer> pocketedBalls;

	public PoolAnimator (ClientCore clientCore, Tracker soundPlayer, ScratchGame gameCallback, PoolTable poolTable)
	{
		this.cueForce = new Point2D(0.0, 0.0);
		this.scratchVector = new MutableVector2(0.0, 0.0);
		this.sideVectorA = new MutableVector2(0.0, 0.0);
		this.sideVectorB = new MutableVector2(0.0, 0.0);
		this.spinDelta = new MutableVector2(0.0, 0.0);
		this.ballMotion = new MutableVector2(0.0, 0.0);
		this.cushionOffset = new MutableVector2(0.0, 0.0);
		this.pocketOffset = new MutableVector2(0.0, 0.0);
		this.cushionPoint = new MutableVector2(0.0, 0.0);
		this.pocketScratch = new MutableVector2(0.0, 0.0);
		this.reflectionPair = new MutableVector2[] { null, null };

		this.soundPlayer = soundPlayer;
		this.gameCallback = gameCallback;
		this.table = poolTable;
		this.running = Boolean.valueOf(false);
		this.collisionChain = new ArrayList<Integer>(20);
		this.collisionSolver = new CollisionDetector();
		// 27.78 is twice the ball radius of 13.89 used for cushion contact and drawing, so the
		// square is about 771.6. The pocket square is 31.25² = 976.5625; squares are kept so the
		// distance tests need no square root.
		this.ballContactSq = Math.pow(27.77777777777778D, 2.0);
		this.pocketRadiusSq = Math.pow(31.25D, 2.0);
		this.pocketedBalls = new ArrayList<Integer>(20);
	}

	/**
	 * Returns the shot vector before rotation as (8 × offset, 0), then passes it to
	 * ButtonLabel.rotate with the shot angle and an origin pivot. The offset is the shot strength
	 * unless distance is given. For example, strength 0.5 gives (4, 0) before rotation.
	 * PoolRenderer passes 1.0 only to get a direction.
	 */
	public final MutableVector2 strikePosition (ShotState shot, Double distance)
	{
		double offset;
		if (distance == null)
			offset = shot.getStrength().doubleValue();
		else
			offset = distance.doubleValue();

		Double offsetX = Double.valueOf(8.0D * offset);
		Double offsetY = Double.valueOf(offset * 0.0);
		Point2D start = new Point2D(offsetX, offsetY);
		double angle = shot.getAngle().doubleValue();
		Double zeroX = Double.valueOf(0.0);
		Double zeroY = Double.valueOf(0.0);
		Point2D rotated = ButtonLabel.rotate(start, angle, new Point2D(zeroX, zeroY));

		return new MutableVector2(rotated);
	}

	public final void startShot (ShotState shot, ImageFitControl control, ShotSession.ShotListener listener)
	{
		final PoolAnimator THIS = this;
		this.table2 = control;
		this.listener = listener;
		// Results of the previous shot are cleared here, so callers must read them before the next
		// startShot.
		this.firstHitBallId = null;
		this.pocketedBalls.clear();

		control.checkPaused();

		MutableVector2 start = strikePosition(shot, null);
		Ball cueBall = this.table.getCueBall();
		cueBall.velocity.copyFrom(start);

		this.soundPlayer.trackValue("pool_stick", shot.getStrength().doubleValue());

		// Spin magnitude is 4 × spinAmount × strength. For example, spin 0.5 at strength 0.5 gives
		// sx = 1, turned by spin angle plus shot angle. settleBall later adds it to the cue ball's
		// velocity.
		double sx = 4.0D * shot.getSpinAmount().doubleValue();
		double sy = shot.getSpinAmount().doubleValue() * 0.0D;
		sx *= shot.getStrength().doubleValue();
		sy *= shot.getStrength().doubleValue();

		this.cueForce.setX(Double.valueOf(sx));
		this.cueForce.setY(Double.valueOf(sy));

		double impartedSpinAngle = (shot.getSpinAngle().doubleValue() + shot.getAngle().doubleValue());
		Point2D spin = ButtonLabel.rotate(new Point2D(Double.valueOf(sx), Double.valueOf(sy)), impartedSpinAngle, new Point2D(Double.valueOf(0.0), Double.valueOf(0.0)));

		cueBall.spin.x = spin.getX();
		cueBall.spin.y = spin.getY();

		// The Runnable calls through THIS because a bare this inside the anonymous class would
		// refer to the Runnable.
		this.animationThread = new Thread(new Runnable()
		{
			@Override
			public final void run ()
			{
				THIS.runLoop();
			}
		}, "PoolAnimatorThreadApplyMove");

		this.running = Boolean.valueOf(true);

		this.animationThread.start();
	}

	public final void stopShot ()
	{
		// Interrupting makes the sleep in runLoop throw, which ends the loop without the
		// listener's processMove call. The running flag is still cleared and flushPendingEvents
		// still runs.
		if (this.animationThread != null)
			if (this.animationThread.isAlive())
				this.animationThread.interrupt();
	}

	private final void runLoop ()
	{
		try
		{
			this.table2.checkPaused();

			// Holds each ball's position before its move in the current step. It is the start of
			// the swept path for the cushion and ball contact tests, and the spot a pocketed ball
			// is put back to.
			MutableVector2 prevPos = new MutableVector2(0.0, 0.0);

			boolean anyMoving = true;
			int nextSoundTime = 5;

			// isMoving tests for exact zero, so the loop ends only once every active ball's
			// velocity components are 0.0.
			while (anyMoving)
			{
				long startTime;
				// The monitor of the control is held for a whole step, so other code synchronizing
				// on the same control waits until every ball of the step has been updated.
				synchronized (this.table2)
				{
					startTime = System.currentTimeMillis();

					anyMoving = false;

					for (Ball ball : this.table.getBalls())
					{
						boolean moving = isMoving(ball);

						if (moving)
							anyMoving = true;
						else
							continue;


						moveBall(ball, prevPos);

						// A pocketed ball skips the cushion, collision and friction handling for
						// the rest of this step.
						if (tryPocket(ball, prevPos))
							continue;

						resolveCushion(ball, prevPos);

						this.collisionChain.clear();

						boolean hit = resolveBallCollision(ball, prevPos, this.collisionChain);

						// nextSoundTime counts steps, so a ball-hit sound plays at most once every
						// 5 steps, about every 50 ms at the target rate.
						if (hit)
							if (nextSoundTime >= 5)
							{
								nextSoundTime = 0;
								double factor = speedFactor(ball.velocity);
								this.soundPlayer.trackValue("pool_ball", factor);
							}

						applyFriction(ball);
					}
				}
				nextSoundTime += 1;

				long endTime = System.currentTimeMillis();
				// Each step aims at 10 ms. For example, a step that took 3 ms sleeps 7 ms, and a
				// step over 10 ms does not sleep at all.
				long waitTime = 10L - (endTime - startTime);
				if (waitTime > 0L)
				{
					Thread.sleep(waitTime);
				}
				this.table2.checkPaused();
			}

			this.listener.processMove(null);
		}
		catch (InterruptedException localInterruptedException)
		{
		}
		this.running = Boolean.valueOf(false);
		this.gameCallback.flushPendingEvents();
	}

	public final Boolean isRunning ()
	{
		return this.running;
	}

	private final boolean isMoving (Ball ball)
	{
		return (ball.active) && ((ball.velocity.x != 0.0) || (ball.velocity.y != 0.0));
	}

	/**
	 * Per step the velocity keeps 99.6% and the spin keeps 99%. For example, a speed of 8 drops to
	 * about 5.4 after 100 steps if nothing is hit.
	 */
	private final void applyFriction (Ball ball)
	{
		MutableVector2 vel = ball.velocity;

		vel.scale(0.996D);
		vel.zeroBelow(0.1D);

		ball.spin.scale(0.99D);
	}

	private final void applyRailFriction (Ball ball)
	{
		MutableVector2 vel = ball.velocity;

		vel.scale(0.93D);
		vel.zeroBelow(0.1D);
	}

	private final void applyRollingFriction (Ball ball)
	{
		MutableVector2 vel = ball.velocity;

		vel.scale(0.93D);
		vel.zeroBelow(0.1D);
	}

	/**
	 * Saves the old position into current before adding the velocity, so current and ball.position
	 * bound the segment travelled this step.
	 */
	private final void moveBall (Ball ball, MutableVector2 current)
	{
		MutableVector2 next = ball.position;

		current.copyFrom(next);
		next.add(ball.velocity);
	}

	private final double distanceSquared (double x1, double y1, double x2, double y2)
	{
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	/**
	 * Matches on the new position within 31.25 of any pocket centre. The ball is deactivated,
	 * recorded and placed back at its pre-move position.
	 */
	private final boolean tryPocket (Ball ball, MutableVector2 current)
	{
		for (Pocket pocket : this.table.getPockets())
		{
			double distSq = distanceSquared(pocket.x, pocket.y, ball.position.x, ball.position.y);
			if (distSq <= this.pocketRadiusSq)
			{
				ball.active = false;
				this.pocketedBalls.add(Integer.valueOf(ball.id()));
				ball.moveTo(current);
				this.soundPlayer.trackEvent("pool_pocket");
				return true;
			}
		}

		return false;
	}

	/**
	 * Maps speed onto a sound level in [0.2, 1]. For example, speed 4 gives 0.5, and speed 1 gives
	 * 0.125, which is raised to 0.2.
	 */
	private final double speedFactor (MutableVector2 vel)
	{
		double maxSpeed = 8.0;
		double factor = vel.length() / maxSpeed;
		if (factor < 0.2)
			factor = 0.2;
		else if (factor > 1.0)
			factor = 1.0;
		return factor;
	}

	/**
	 * Tests the segment from current to the new position against every cushion edge and keeps the
	 * contact nearest to current. Only that edge reflects the ball.
	 */
	private final void resolveCushion (Ball ball, MutableVector2 current)
	{
		CushionEdge best = null;
		boolean found = false;
		double bestDistSq = -1.0;

		for (Cushion cushion : this.table.getCushions())
			for (CushionEdge edge : cushion.getEdges())
			{
				boolean edgeDiag = edge.getOrientation() == CushionEdge.Orientation.DIAGONAL;

				MutableVector2 contact = this.collisionSolver.findCushionContact(13.88888888888889D, current, ball.position, edge.start(), edge.end(), Boolean.valueOf(edgeDiag), this.scratchVector);

				if (contact != null)
				{
					double distSq2 = distanceSquared(current.x, current.y, contact.x, contact.y);

					if ((bestDistSq < 0.0) || (distSq2 < bestDistSq))
					{
						bestDistSq = distSq2;
						found = true;
						best = edge;
						this.cushionPoint.copyFrom(contact);
					}
				}
			}
		if (found)
		{
			// The ball is pulled back to the contact point before its velocity is changed.
			ball.moveTo(this.cushionPoint);

			double factor = speedFactor(ball.velocity);
			this.soundPlayer.trackValue("pool_cushion", factor);

			switch (best.getOrientation())
			{
				case VERTICAL:
					ball.velocity.x = (-ball.velocity.x);
					break;
				case HORIZONTAL:
					ball.velocity.y = (-ball.velocity.y);
					break;
				case DIAGONAL:
					// For a diagonal edge, (-offset, 1) and its negation are the two candidate
					// normals. For example, offset 1 gives A = (-1, 1) and B = (1, -1). With
					// SMALLEST_X, B.x (1) is greater than A.x (-1), so no swap happens.
					this.sideVectorA.set(-best.getOffset().doubleValue(), 1.0D);
					this.sideVectorB.set(-this.sideVectorA.x, -this.sideVectorA.y);

					// pick the normal direction that matches the side the cushion faces
					boolean swap = false;
					switch (best.getExtreme())
					{
						case SMALLEST_X:
							if (this.sideVectorB.x <= this.sideVectorA.x)
								swap = true;
							break;
						case BIGEST_X:
							if (this.sideVectorB.x >= this.sideVectorA.x)
								swap = true;
							break;
						case SMALLEST_Y:
							if (this.sideVectorB.y <= this.sideVectorA.y)
								swap = true;
							break;
						case BIGEST_Y:
							if (this.sideVectorB.y >= this.sideVectorA.y)
								swap = true;
							break;
						default:
							break;
					}
					if (swap)
					{
						MutableVector2 tmp = this.sideVectorB;
						this.sideVectorB = this.sideVectorA;
						this.sideVectorA = tmp;
					}

					// reflect the velocity: subtract twice its projection onto the normal
					double proj = ball.velocity.dot(this.sideVectorA) / this.sideVectorA.dot(this.sideVectorA);

					this.spinDelta.copyFrom(this.sideVectorA);
					this.spinDelta.scale(proj);

					this.ballMotion.copyFrom(ball.velocity);
					this.cushionOffset.set(-this.spinDelta.x, -this.spinDelta.y);
					this.ballMotion.add(this.cushionOffset);

					this.pocketOffset.copyFrom(this.ballMotion);
					this.pocketOffset.add(this.cushionOffset);

					ball.setVelocity(this.pocketOffset);
					break;
				default:
					break;
			}
			// After a cushion hit the velocity keeps 93%. Any spin still left from the cue is then
			// added once.
			applyRailFriction(ball);
			settleBall(ball);
		}
	}

	/**
	 * Folds the spin in once and clears it. After that, later contacts add nothing more.
	 */
	private final void settleBall (Ball ball)
	{
		if (ball.spin.isZero()) return;

		ball.velocity.add(ball.spin);

		ball.spin.zero();
	}

	/**
	 * visited holds ids already matched this step. Each match is added, and the method recurses to
	 * look for a further unvisited contact. If one is found, that deeper call handles the hit and
	 * this contact is left unresolved.
	 */
	private final boolean resolveBallCollision (Ball ball, MutableVector2 current, ArrayList<Integer> visited)
	{
		for (Ball other : this.table.getBalls())
		{
			if (other == ball)
				continue;
			if (!other.active)
				continue;
			if (visited.contains(Integer.valueOf(other.id())))
				continue;

			MutableVector2 contact = this.collisionSolver.findBallContact(this.ballContactSq, current, ball.position, other.position, this.pocketScratch);

			if (contact == null)
				continue;

			// Records the first ball found in contact with any moving ball since startShot, not
			// only contacts with the cue ball.
			if (this.firstHitBallId == null)
				this.firstHitBallId = Integer.valueOf(other.id());

			visited.add(Integer.valueOf(other.id()));

			// an earlier contact with another ball takes precedence
			if (resolveBallCollision(ball, current, visited)) return true;
			ball.moveTo(contact);
			// Both balls receive the new velocities from reflectionPair. Each keeps 93% of its
			// speed, and only the moving ball has its spin folded in.
			this.collisionSolver.resolveBallPair(ball.position, ball.velocity, other.position, other.velocity, this.reflectionPair);

			ball.setVelocity(this.reflectionPair[0]);
			other.setVelocity(this.reflectionPair[1]);

			applyRollingFriction(ball);
			applyRollingFriction(other);

			settleBall(ball);

			return true;
		}

		return false;
	}

	public final Integer getFirstHitBallId ()
	{
		return this.firstHitBallId;
	}

	/**
	 * Returns the live list, which the next startShot clears.
	 */
	public final ArrayList<Integer> getPocketedBalls ()
	{
		return this.pocketedBalls;
	}
}
