package com.wellevel.common.model.game.board.room;

import java.io.Serializable;

/**
 * State of one seat of a play room: free, taken, or taken by a player who is ready; whether this
 * user may click it, and the sitting player's name.
 */
public class SeatEvent implements Serializable {

	public enum State {
		FREE, OCCUPIED, READY
	}

	private Integer seatIndex;
	private State state;
	private Boolean clickable;
	private String name;

	public SeatEvent(Integer seatIndex, State state, Boolean clickable, String name) {
		this.seatIndex = seatIndex;
		this.state = state;
		this.clickable = clickable;
		this.name = name;
	}

	public Integer getSeatIndex() {
		return seatIndex;
	}

	public State getState() {
		return state;
	}

	public Boolean isClickable() {
		return clickable;
	}

	public String getName() {
		return name;
	}
}
