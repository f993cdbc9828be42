/*
 * Pairs a board square with the colour of the disc on it. Both values are fixed at construction,
 * and the board state reads them as the square and then the colour.
 */
package com.wellevel.common.protocol.game.othello;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;

import java.io.Serializable;

/**
 * A disc on the board and its colour.
 */
public class Placement implements Serializable {

	private Square square;
	private PlayerType player;

	public Placement(Square square, PlayerType player) {
		this.square = square;
		this.player = player;
	}

	public Square getSquare() {
		return square;
	}

	public PlayerType getPlayer() {
		return player;
	}
}
