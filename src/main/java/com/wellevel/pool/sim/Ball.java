package com.wellevel.pool.sim;

import com.wellevel.game.pool.engine.geom.vector.MutableVector2;

/**
 * A pool ball. Its id is its index in PoolTable.getBalls(); spin is held until the first cushion
 * or ball contact of a shot.
 */
public final class Ball {

	private final int id;

	public MutableVector2 position;

	public MutableVector2 velocity;

	public MutableVector2 spin;

	public PoolTable.BallColor color;

	/**
	 * False once pocketed.
	 */
	public boolean active;

	public Ball(int id, PoolTable.BallColor color) {
		this.id = id;
		this.color = color;
		position = new MutableVector2(0.0, 0.0);
		velocity = new MutableVector2(0.0, 0.0);
		spin = new MutableVector2(0.0, 0.0);
		active = true;
	}

	public int id() {
		return id;
	}

	public void moveTo(MutableVector2 p) {
		position.copyFrom(p);
	}

	public void setVelocity(MutableVector2 v) {
		velocity.copyFrom(v);
	}

	/**
	 * Puts the ball at rest at (x, y).
	 */
	public void place(Double x, Double y) {
		position.set(x, y);
		velocity.zero();
		spin.zero();
	}
}
