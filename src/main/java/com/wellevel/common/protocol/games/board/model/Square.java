package com.wellevel.common.protocol.games.board.model;

import java.io.Serializable;

/**
 * One board cell: x is the column, y the row.
 */
public class Square implements Serializable {

	private Integer x;
	private Integer y;

	public Square(Integer x, Integer y) {
		this.x = x;
		this.y = y;
	}

	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public void setY(Integer y) {
		this.y = y;
	}
}
