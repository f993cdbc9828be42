/*
 * Holds one falling box in pixel coordinates: x, targetY and color are fixed at construction, and
 * only y changes, through setY, as the caller moves the box.
 */
package com.wellevel.boxes.animation;

import com.wellevel.shared.games.board.boxes.animation.BoxesState;

/**
 * A box falling down its column, in pixels, until it reaches targetY.
 */
public final class MovingBox {

	private final double x;

	/**
	 * The only mutable field; setY does not clamp it to targetY, so the caller decides when the
	 * fall ends.
	 */
	private double y;

	private final double targetY;

	private final BoxesState.Color color;

	public MovingBox(double x, double y, double targetY, BoxesState.Color color) {
		this.x = x;
		this.y = y;
		this.targetY = targetY;
		this.color = color;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getTargetY() {
		return targetY;
	}

	public BoxesState.Color getColor() {
		return color;
	}
}
