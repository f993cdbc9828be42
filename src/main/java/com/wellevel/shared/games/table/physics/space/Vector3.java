package com.wellevel.shared.games.table.physics.space;

import com.wellevel.game.pool.engine.geom.point.Point2D;

/**
 * A 3-D vector changed in place; z is the height above the board.
 */
public final class Vector3 {

	public double x;

	public double y;

	public double z;

	public Vector3() {
		this(0.0, 0.0, 0.0);
	}

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3 v) {
		setPosition(v.x, v.y, v.z);
	}

	public void add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public void scaleHorizontal(double f) {
		x *= f;
		y *= f;
	}

	/**
	 * Snaps small values to rest: z below t, and the horizontal speed below t.
	 */
	public void clampZ(double t) {
		if (Math.abs(z) < t)
			z = 0.0;
		if (Math.sqrt(x * x + y * y) < t) {
			x = 0.0;
			y = 0.0;
		}
	}

	public boolean isZero() {
		return x == 0.0 && y == 0.0 && z == 0.0;
	}

	public Point2D toPoint2D() {
		return new Point2D(x, y);
	}
}
