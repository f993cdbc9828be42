package com.wellevel.boxes.animation;

/**
 * The hand that throws the next box from the top of a column.
 */
public final class Hand {

	public enum State {
		HIDDEN, UP, DOWN
	}

	private State state = State.HIDDEN;

	private int column;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
