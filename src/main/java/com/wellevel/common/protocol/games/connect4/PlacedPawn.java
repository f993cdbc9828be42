package com.wellevel.common.protocol.games.connect4;

import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

/**
 * A pawn on the board and the seat it belongs to.
 */
public class PlacedPawn implements Serializable {

	private Square square;
	private Integer playerNum;

	public PlacedPawn(Square square, Integer playerNum) {
		this.square = square;
		this.playerNum = playerNum;
	}

	public Square getSquare() {
		return square;
	}

	public Integer getPlayerNum() {
		return playerNum;
	}
}
