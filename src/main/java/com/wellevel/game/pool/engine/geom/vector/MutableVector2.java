/*
 * Every operation on the public fields changes the vector in place and none returns a new one, so
 * anyone sharing an instance, such as a Ball's position, sees each change.
 */
package com.wellevel.game.pool.engine.geom.vector;

import com.wellevel.game.pool.engine.geom.point.Point2D;

/**
 * A 2-D vector changed in place, so the per-frame physics allocates nothing.
 */
public final class MutableVector2 {

	public double x;

	public double y;

	public MutableVector2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public MutableVector2(Point2D p) {
		this(p.getX(), p.getY());
	}

	public void copyFrom(MutableVector2 v) {
		x = v.x;
		y = v.y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void add(MutableVector2 v) {
		x += v.x;
		y += v.y;
	}

	public void scale(double f) {
		x *= f;
		y *= f;
	}

	/**
	 * Stops the vector once it is shorter than t.
	 */
	public void zeroBelow(double t) {
		// Compares the true length, so for t = 0.5 the vector (0.3, 0.3), of length about 0.42, is
		// zeroed.
		if (length() < t)
			zero();
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}

	public double dot(MutableVector2 v) {
		return x * v.x + y * v.y;
	}

	public boolean isZero() {
		return x == 0.0 && y == 0.0;
	}

	public void zero() {
		x = 0.0;
		y = 0.0;
	}

	public void normalize() {
		double length = length();
		// A zero vector is left unchanged, avoiding NaN.
		if (length != 0.0) {
			x /= length;
			y /= length;
		}
	}
}
