package com.wellevel.common.game.play.pool;

import java.io.Serializable;

/**
 * The shooter's controls for one pool shot, streamed to the room while aiming and replayed by
 * every client once played. Positions are in table units (875 x 500), angles in degrees.
 */
@SuppressWarnings("serial")
public class ShotState implements Serializable {

	private Boolean placing;

	private Double x;

	private Double y;

	private Double angle;

	private Double spinAngle;

	private Double spinAmount;

	private Double strength;

	private Boolean goPressed;

	public ShotState(Boolean placing, Double x, Double y, Double angle, Double spinAngle, Double spinAmount,
			Double strength, Boolean goPressed) {
		this.placing = placing;
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.spinAngle = spinAngle;
		this.spinAmount = spinAmount;
		this.strength = strength;
		this.goPressed = goPressed;
	}

	/**
	 * True while the cue ball is in hand after a scratch.
	 */
	public Boolean isPlacing() {
		return placing;
	}

	public void setPlacing(Boolean placing) {
		this.placing = placing;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public Double getSpinAngle() {
		return spinAngle;
	}

	public void setSpinAngle(Double spinAngle) {
		this.spinAngle = spinAngle;
	}

	/**
	 * From 0 to 1.
	 */
	public Double getSpinAmount() {
		return spinAmount;
	}

	public void setSpinAmount(Double spinAmount) {
		this.spinAmount = spinAmount;
	}

	/**
	 * From 0 to 1.
	 */
	public Double getStrength() {
		return strength;
	}

	public void setStrength(Double strength) {
		this.strength = strength;
	}

	public Boolean isGoPressed() {
		return goPressed;
	}

	public void setGoPressed(Boolean goPressed) {
		this.goPressed = goPressed;
	}
}
