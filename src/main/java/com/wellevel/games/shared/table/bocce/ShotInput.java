package com.wellevel.games.shared.table.bocce;

import java.io.Serializable;

/**
 * The thrower's controls for one bocce throw, streamed to the room while aiming and replayed by
 * every client once thrown.
 */
@SuppressWarnings("serial")
public class ShotInput implements Serializable {

	private Double cueY;

	private Double angle;

	private Double height;

	private Double power;

	private Boolean blocked;

	public ShotInput(Double cueY, Double angle, Double height, Double power, Boolean blocked) {
		this.cueY = cueY;
		this.angle = angle;
		this.height = height;
		this.power = power;
		this.blocked = blocked;
	}

	/**
	 * Where the ball starts on the throw line.
	 */
	public Double getCueY() {
		return cueY;
	}

	public void setCueY(Double cueY) {
		this.cueY = cueY;
	}

	/**
	 * Degrees, from -45 to 45.
	 */
	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	/**
	 * Lob height, from 0 to 1.
	 */
	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	/**
	 * From 0.2 to 1.
	 */
	public Double getPower() {
		return power;
	}

	public void setPower(Double power) {
		this.power = power;
	}

	/**
	 * True while the Go button is held.
	 */
	public Boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}
}
