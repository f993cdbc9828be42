package com.wellevel.shared.protocol.games.oxo;

import com.wellevel.common.protocol.games.board.model.Square;

/**
 * A mark on the board: its square and the seat that put it there.
 */
public class OxoPlacement {
	private Square square;
	private Integer player;

	public OxoPlacement(Square square, Integer player) {
		this.square = square;
		this.player = player;
	}

	public Square getSquare() {
		return square;
	}

	public Integer getPlayer() {
		return player;
	}
}
