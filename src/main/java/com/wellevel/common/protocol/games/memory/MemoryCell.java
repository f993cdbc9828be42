package com.wellevel.common.protocol.games.memory;

import com.wellevel.common.protocol.games.board.model.Square;

/**
 * One card: its square, its image (1 to WIDTH × HEIGHT / 2), whether it is face up, and the
 * seat colour of a found pair (null otherwise).
 */
public class MemoryCell {
	private Square square;
	private Integer imageIndex;
	private Boolean faceUp;
	private Integer brushIndex;

	public MemoryCell(Square square, Integer imageIndex, Boolean faceUp, Integer brushIndex) {
		this.square = square;
		this.imageIndex = imageIndex;
		this.faceUp = faceUp;
		this.brushIndex = brushIndex;
	}

	public Square getSquare() {
		return square;
	}

	public Integer getImageIndex() {
		return imageIndex;
	}

	public Boolean isFaceUp() {
		return faceUp;
	}

	public Integer getBrushIndex() {
		return brushIndex;
	}
}
