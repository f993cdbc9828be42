package com.wellevel.games.common.sim.pool;

import com.wellevel.pool.sim.PoolTable;

import java.io.Serializable;

/**
 * One pool ball at rest: colour, position and whether it is still on the table.
 */
@SuppressWarnings("serial")
public class BallSnapshot implements Serializable {

	private PoolTable.BallColor color;

	private Double x;

	private Double y;

	private Boolean active;

	public BallSnapshot(PoolTable.BallColor color, Double x, Double y, Boolean active) {
		this.color = color;
		this.x = x;
		this.y = y;
		this.active = active;
	}

	public PoolTable.BallColor getColor() {
		return color;
	}

	public Double getX() {
		return x;
	}

	public Double getY() {
		return y;
	}

	public Boolean isActive() {
		return active;
	}
}
