package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.game.pool.engine.geom.vector.CollisionDetector;
import com.wellevel.shared.games.table.physics.space.Vector3;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Animates bocce shots and the counting of scores on background threads.
 * 
 */
public final class BocceMoveAnimator {
	private ShotControl.ShotListener listener;
	private ImageFitControl gameLock;

	private Thread animatorThread;

	private ShotController callback;
	private Tracker tracker;
	private volatile Boolean running;

	private TableState game;
	private CollisionDetector collider;
	private final Vector3 scratchVector = new Vector3();
	private final Vector3[] scratchVectors = new Vector3[2];
	private ArrayList<Integer> hitIds;
	private double collisionDistanceSq;

	public BocceMoveAnimator(ClientCore clientCore, Tracker tracker,
			ShotController callback, TableState game) {
		this.tracker = tracker;
		this.callback = callback;
		this.game = game;

		running = false;
		hitIds = new ArrayList<Integer>(20);
		collider = new CollisionDetector();
		collisionDistanceSq = Math.pow(19.375, 2.0);
	}

	public final Vector3 computeShot(ShotInput shot) {
		double power = shot.getPower();
		// The shot starts along the x axis with length 5 × power and is turned by the shot angle
		// about the origin; e.g. power 0.6, height 0.5 gives length 3 and z 2.
		double height = 4 * shot.getHeight();
		Point2D shotVector = new Point2D(5 * power, power * 0.0);
		Point2D heading = ButtonLabel.rotate(shotVector, shot.getAngle(),
				new Point2D(0.0, 0.0));
		return new Vector3(heading.getX(), heading.getY(), height);
	}

	/**
	 * Gives the selected ball the velocity of the shot and animates the
	 * resulting moves on a background thread.
	 */
	public final void shoot(ShotInput shot, ImageFitControl gameLock,
			ShotControl.ShotListener listener) {
		this.gameLock = gameLock;
		this.listener = listener;

		gameLock.checkPaused();

		Vector3 shotVector = computeShot(shot);
		Ball cueBall = game.getSelectedBall();
		if (cueBall != null) {
			cueBall.velocity.set(shotVector);
			cueBall.active = true;

			tracker.trackEvent("bocce_shot");
			animatorThread = new Thread(new Runnable() {
				@Override
				public void run() {
					animateMoves();
				}
			}, "BocceAnimatorThreadApplyMove");
			running = true;
			animatorThread.start();
		}
	}

	public final void cancel() {
		if (animatorThread != null && animatorThread.isAlive()) {
			animatorThread.interrupt();
		}
	}

	private final double clampPower(Vector3 velocity) {
		double length = velocity.length();
		// Maps speed back onto the power scale, clamped to [0.2, 1]: length 2.5 gives 0.5, length
		// 0.5 gives 0.2.
		double power = length / 5.0;
		if (power < 0.2) {
			power = 0.2;
		} else if (power > 1) {
			power = 1;
		}
		return power;
	}

	/**
	 * Manages animating move actions.
	 */
	private final void animateMoves() {	
		try {
			gameLock.checkPaused();
			Vector3 oldPosition = new Vector3();
			boolean ballsMoving = true;

			long sleepDelay = 0;
			long startTime = 0;
			long sleepTime = 10;
			int shotCounter = 5;
			// steps every moving ball about every 10 ms until none moves
			while (ballsMoving) {
				synchronized (gameLock) {
					startTime = System.currentTimeMillis();

					ballsMoving = false;
					for (Ball ball : game.getBalls()) {
						boolean ballMoving = isMoving(ball);
						ballsMoving |= ballMoving;
						if (ballMoving) {
							moveBall(ball, oldPosition);

							hitIds.clear();
							boolean ballHit = resolveCollision(ball,
									oldPosition, hitIds);
							// The counter starts at 5 so the first hit is reported; after that,
							// hits are reported at most once every five steps, about 50 ms.
							if (ballHit && shotCounter >= 5) {
								tracker.trackValue("pool_ball",
										clampPower(ball.velocity));
								shotCounter = 0;
							}
							// Bounce runs before rolling because it resets a z below zero to
							// exactly 0.0, which is what applyRolling tests for.
							bounceOffWall(ball, oldPosition);
							applyRolling(ball);
							applyFriction(ball);
							removeIfPocketed(ball);
						}
					}
				}
				shotCounter++;

				// Sleeps only what is left of the 10 ms step; a step that ran longer starts the
				// next one at once.
				sleepDelay = sleepTime
						- (System.currentTimeMillis() - startTime);
				if (sleepDelay > 0) {
					Thread.sleep(sleepDelay);
				}
				gameLock.checkPaused();
			}

			running = false;
			listener.onStep(null);
		} catch (InterruptedException ex) {
			running = false;
		}
		callback.flushQueue();
	}
	
	public final Boolean isRunning() {
		return running;
	}

	private final boolean isMoving(Ball ball) {
		// Only horizontal speed counts, so a ball with nothing but z velocity is treated as
		// stopped.
		return ball.active
				&& (ball.velocity.x != 0.0 || ball.velocity.y != 0.0);
	}

	private final void applyFriction(Ball ball) {
		if (ball.position.z > 0.0) {
			ball.velocity.z -= 0.04;
		}
	}

	private final void applyRolling(Ball ball) {
		if (ball.position.z == 0.0) {
			Vector3 velocity = ball.velocity;
			velocity.scaleHorizontal(0.99);
			velocity.clampZ(0.2);
		}
	}

	private final void bounceOffWall(Ball ball, Vector3 oldPosition) {
		if (ball.position.z < 0.0) {
			ball.position.z = 0.0;
			Vector3 velocity = ball.velocity;
			velocity.z = -velocity.z;
			if (velocity.z > 1.0) {
				velocity.z = 1.0;
			}
			velocity.x *= 0.98;
			velocity.y *= 0.98;
			velocity.z *= 0.5;
			velocity.clampZ(0.2);
		}
	}

	/**
	 * Takes away some horizontal speed from a ball after a collision.
	 */
	private final void dampBall(Ball ball) {
		Vector3 velocity = ball.velocity;
		velocity.scaleHorizontal(0.9);
		velocity.clampZ(0.2);
	}

	private final void moveBall(Ball ball, Vector3 oldPosition) {
		Vector3 position = ball.position;
		oldPosition.set(position);
		position.add(ball.velocity);
	}

	private final void removeIfPocketed(Ball ball) {
		// A ball that stops at or left of x 46.5, or leaves the bounds, is deactivated and parked
		// at x -1000.
		if ((ball.position.x <= 46.5 &&
				ball.velocity.isZero()) ||
				ball.position.x > 686.1111111111111 ||
				ball.position.y < 13.88888888888889 ||
				ball.position.y > 451.1111111111111) {
			ball.active = false;
			ball.position.x = -1000;
		}
	}

	/**
	 * Determines if the ball hit another ball and, if so, places it at the
	 * point of impact and updates the velocities of both balls.
	 * @param ball The ball to process.
	 * @param scratch The ball's position before this step.
	 * @param hitIds Balls already hit for this collision.
	 * @return Whether anything hit.
	 */
	private final boolean resolveCollision(Ball ball,
			Vector3 scratch, ArrayList<Integer> hitIds) {
		// loop the other balls
		for (Ball test : game.getBalls()) {
			// if the ball is alive, and hasn't already been hit
			if (test != ball && test.active &&
					!hitIds.contains(test.getId())) {
				
				Vector3 hitPosition = collider.detectCollision(
						19.375, collisionDistanceSq,
						scratch, ball.position, test.position, scratchVector);
				if (hitPosition != null) {
					hitIds.add(test.getId());
					// Recurses with this ball excluded; when a further ball is also hit, only the
					// last one found gets the impulse and this one is left as is.
					if (resolveCollision(ball, scratch, hitIds)) {
						return true;
					}
					// put the ball near the impact zone
					ball.setPosition(hitPosition);
					// now manage both ball's trajectories
					collider.resolveImpulse(ball.position, ball.velocity,
							test.position, test.velocity,
							scratchVectors);
					ball.setVelocity(scratchVectors[0]);
					test.setVelocity(scratchVectors[1]);
					dampBall(ball);
					dampBall(test);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the lock and listener stored by shoot, so shoot must have run at least once before
	 * this.
	 */
	public final void countScores(final Collection<Ball> balls) {
		gameLock.checkPaused();

		animatorThread = new Thread(new Runnable() {
			@Override
			public void run() {
				tallyScores(balls);
			}
		}, "BocceAnimatorThreadCountScores");
		running = true;
		animatorThread.start();
	}

	/**
	 * Manages animating count score actions.
	 */
	private final void tallyScores(final Collection<Ball> balls) {
		try {
			gameLock.checkPaused();
			Thread.sleep(2000);
			while (balls.size() > 0) {
				synchronized (gameLock) {
					Ball ball = balls.iterator().next();
					// Removes each ball from the passed collection, so the caller's collection is
					// empty when counting completes.
					balls.remove(ball);
					tracker.trackEvent("move_correct");
					game.setPendingBall(ball);
					game.getScores()[game.colorIndex(ball.color)]++;
				}
				// two second delay
				gameLock.checkPaused();
				Thread.sleep(2000);
			}
			listener.onComplete(null);
		} catch (InterruptedException ex) {
			// cancelled mid-count (the game ended): what waited for the count runs now
			finish();
		}
	}

	public final void finish() {
		running = false;
		callback.flushQueue();
	}
}
