package com.wellevel.pool.sim;

import com.wellevel.game.pool.engine.geom.vector.MutableVector2;

/**
 * One straight edge of a cushion. Vertical edges flip a ball's x speed, horizontal ones its y
 * speed, diagonal ones (the pocket jaws) reflect it about their normal (-offset, 1).
 */
public final class CushionEdge {

	public enum Orientation {
		VERTICAL, HORIZONTAL, DIAGONAL
	}

	/**
	 * The side of the edge that faces the balls.
	 */
	public enum Extreme {
		SMALLEST_X, BIGEST_X, SMALLEST_Y, BIGEST_Y
	}

	private final MutableVector2 start;

	private final MutableVector2 end;

	private final Extreme extreme;

	public CushionEdge(double x1, double y1, double x2, double y2, Extreme extreme) {
		start = new MutableVector2(x1, y1);
		end = new MutableVector2(x2, y2);
		this.extreme = extreme;
	}

	public MutableVector2 start() {
		return start;
	}

	public MutableVector2 end() {
		return end;
	}

	public Orientation getOrientation() {
		if (start.x == end.x)
			return Orientation.VERTICAL;
		if (start.y == end.y)
			return Orientation.HORIZONTAL;
		return Orientation.DIAGONAL;
	}

	/**
	 * Slope dy/dx of the edge.
	 */
	public Double getOffset() {
		return (end.y - start.y) / (end.x - start.x);
	}

	public Extreme getExtreme() {
		return extreme;
	}
}
