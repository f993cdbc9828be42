/*
 * Draws the memory board: each cell shows its card face when face up, else the question image,
 * with a brush colour set over cells that carry a brush index. onScale must run before onPaint,
 * since it alone fills the cached images that drawCard reads. onPaint walks every column and row
 * of the board through drawContent, drawBoard and drawCard.
 */
package com.wellevel.client.game.memory;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl.ImageListener;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.games.memory.MemoryCell;
import com.wellevel.common.protocol.games.memory.MemoryRules;

public class MemoryClientBoard2 implements ImageListener {
	private Image						questionImage;
	private MemoryBoard					board;
	private ClientCore					resources;
	private Color						brushes[];
	private double						boardWidth, boardHeight, cellSize;
	private Image						cardImages[];

	public MemoryClientBoard2(ClientCore resources, MemoryBoard board, Color brushes[]) {
		super();

		this.resources = resources;
		this.board = board;
		this.brushes = brushes;
		// Cells, board size and draw positions all use the unscaled width of the first card image.
		cellSize = resources.getImage("memory_01").getWidth();
		boardWidth = cellSize * MemoryRules.WIDTH;
		boardHeight = cellSize * MemoryRules.HEIGHT;
		// One slot per card pair, plus slot 0, which stays empty because names start at 1: a 4 × 4
		// board gets 9 slots and fills slots 1 to 8.
		cardImages = new Image[MemoryRules.WIDTH * MemoryRules.HEIGHT / 2 + 1];
	}

	/**
	 * The painter itself is returned as the image. Sizes are truncated, so 45 × 0.5 gives 22.
	 */
	private Image scaleImage(String imageName, double scaleX, double scaleY) {
		int width, height;
		Painter drawArea;

		Image sourceImage = resources.getImage(imageName);
		width = (int) (sourceImage.getWidth() * scaleX);
		height = (int) (sourceImage.getHeight() * scaleY);
		drawArea = resources.createPainter(width, height);
		drawArea.setAntialias(false);
		drawArea.drawImageScaled(sourceImage, 0.0, 0.0, width, height);
		return drawArea;
	}

	private String cardImageName(int index) {
		return "memory_" + ButtonLabel.padTwoDigits(index);
	}

	@Override
	public void onScale(double scaleX, double scaleY) {
		for (int i = 1; i < cardImages.length; i += 1)
			cardImages[i] = scaleImage(cardImageName(i), scaleX, scaleY);
		questionImage = scaleImage("memory_question", scaleX, scaleY);
	}

	private void drawCard(Painter target, int logCol, int logRow, MemoryCell card) {
		double drawCol, drawRow;

		drawCol = logCol * cellSize;
		drawRow = logRow * cellSize;
		// getImageIndex must lie from 1 to cardImages.length - 1.
		target.drawImage(card.isFaceUp() ? cardImages[card.getImageIndex()] : questionImage, drawCol, drawRow);
		if (card.getBrushIndex() != null) {
			target.setColor(brushes[card.getBrushIndex()]);
			target.setAlpha(75); // translucent overlay in the brush colour
			target.clipRect(drawCol, drawRow, drawCol + cellSize, drawRow + cellSize);
			// Alpha goes back to opaque so later cards are not drawn translucent.
			target.setAlpha(255);
		}
	}

	private void drawBoard(Painter dest) {
		for (int logCol = 0; logCol < MemoryRules.WIDTH; logCol += 1)
			for (int logRow = 0; logRow < MemoryRules.HEIGHT; logRow += 1)
				drawCard(dest, logCol, logRow, board.getCell(logCol, logRow));
	}

	private void drawContent(Painter canvas) {
		drawBoard(canvas);
	}

	@Override
	public void onPaint(Painter canvas) {
		drawContent(canvas);
	}

	public double getBoardWidth() {
		return boardWidth;
	}

	public double getBoardHeight() {
		return boardHeight;
	}
}
