/*
 * Records one bocce ball's colour, position and active flag as a serializable value set only by
 * the constructor. The Point2D is held by reference and has setters, so changing it also changes
 * this state.
 */
package com.wellevel.games.shared.table.bocce;

import com.wellevel.bocce.animation.TableState;
import com.wellevel.game.pool.engine.geom.point.Point2D;

import java.io.Serializable;

/**
 * One bocce ball at rest. The colour is null for the jack.
 */
@SuppressWarnings("serial")
public class BallState implements Serializable {

	private TableState.BallColor color;

	private Point2D position;

	private boolean active;

	public BallState(TableState.BallColor color, Point2D position, boolean active) {
		this.color = color;
		this.position = position;
		this.active = active;
	}

	public TableState.BallColor getColor() {
		return color;
	}

	public Point2D getPosition() {
		return position;
	}

	public boolean isActive() {
		return active;
	}
}
