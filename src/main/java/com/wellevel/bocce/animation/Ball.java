/*
 * Holds one ball's id, colour, active flag and its position and velocity vectors. The setters copy
 * components into the vectors the ball already holds instead of replacing them, so code keeping a
 * reference to ball.position or ball.velocity sees each change.
 */
package com.wellevel.bocce.animation;

import com.wellevel.shared.games.table.physics.space.Vector3;

/**
 * A ball.
 *
 */
public final class Ball {
	private int id;

	public Vector3 position;
	public Vector3 velocity;

	public TableState.BallColor color;
	public boolean active;

	/**
	 * Stores the given vectors themselves, not copies, so later setter calls write into them.
	 */
	public Ball(int id, Vector3 position, Vector3 velocity,
			TableState.BallColor color, boolean active) {
		this.id = id;
		this.position = position;
		this.velocity = velocity;
		this.color = color;
		this.active = active;
	}

	public final void setPosition(Vector3 position) {
		setPosition(position.x, position.y, position.z);
	}

	public final void setPosition(double x, double y, double z) {
		position.x = x;
		position.y = y;
		position.z = z;
	}

	public final void setVelocity(Vector3 velocity) {
		setVelocity(velocity.x, velocity.y, velocity.z);
	}

	public final void setVelocity(double x, double y, double z) {
		velocity.x = x;
		velocity.y = y;
		velocity.z = z;
	}
	
	public final int getId() {
		return id;
	}
}
