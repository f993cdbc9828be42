package com.wellevel.pool.sim;

/**
 * A pocket: a ball whose centre comes near enough to (x, y) drops in.
 */
public final class Pocket {

	public double x;

	public double y;

	public Pocket(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
