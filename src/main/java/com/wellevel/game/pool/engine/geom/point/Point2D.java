package com.wellevel.game.pool.engine.geom.point;

import java.io.Serializable;

/**
 * A point in the plane, shared by the table games, sudoku and ButtonLabel.rotatePoint.
 */
@SuppressWarnings("serial")
public class Point2D implements Serializable {

	private double x;

	private double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
}
