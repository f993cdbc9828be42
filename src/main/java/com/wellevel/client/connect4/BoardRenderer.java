/*
 * Draws a Connect 4 board for an image-fit control by layering scaled board and pawn sprites over
 * one another, reading everything from the BoardState it was given. The constructor takes sizes
 * from the unscaled images. The drawable sprites are made only in onScale, so onScale has to run
 * before onPaint can draw anything. Each paint reads the cells, last move, possible moves and
 * highlights straight from the shared BoardState, so changes made there show on the next refresh.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.PlacedPawn;

import java.util.Collection;

public class BoardRenderer implements ImageFitControl.ImageListener {

	/**
	 * Left edge of each of the seven columns, indexed by BoardState's column number; added to the
	 * paint position without scaling.
	 */
	private final static double[] columnOffsets = new double[]{
		14.0, 81.0, 147.0, 214.0, 281.0, 348.0, 414.0
	};
	/**
	 * Top edge of each of the six rows, indexed the same way as columnOffsets.
	 */
	private final static double[] rowOffsets = new double[] {
		16.0, 83.0, 150.0, 217.0, 284.0, 351.0
	};
	
	private final static ClientCore.Color boardColor = ClientCore.Color.BLACK;
	
	private BoardState state;
	private ClientCore gui;
	private ClientCore.Color[] pawnColors;
	
	/**
	 * Unscaled board image size, read once in the constructor and passed on through BoardState for
	 * sizing the control.
	 */
	private double width;
	private double height;
	/**
	 * Width of the unscaled possible-pawn image; drawHighlight adds half of it to reach a pawn's
	 * centre.
	 */
	private double pawnSize;
	
	private Image boardImage;
	private Image redPawnImage;
	private Image yellowPawnImage;
	private Image possiblePawnImage;
	
	public BoardRenderer(ClientCore gui, BoardState state, ClientCore.Color[] pawnColors) {
		this.gui = gui;
		this.state = state;
		this.pawnColors = pawnColors;
		
		{
			Image image = gui.getImage("connect4_board");
			width = image.getWidth();
			height = image.getHeight();
		}
		
		{
			Image image = gui.getImage("connect4_pawn_possible");
			pawnSize = image.getWidth();
		}
	}
	
	/**
	 * Draws the named image into a new painter of the scaled size and returns that painter as the
	 * copy; sizes are truncated, so a 101-wide image at scale 0.5 becomes 50 wide.
	 */
	private Image loadImage(String imageName, double scaleX, double scaleY) {
		Image src = gui.getImage(imageName);
		
		int nw = (int)(src.getWidth() * scaleX);
		int nh = (int)(src.getHeight() * scaleY);
		
		Painter dst = gui.createPainter(nw, nh);
		dst.setAntialias(false);
		dst.drawImageScaled(src, 0.0, 0.0, nw, nh);
		
		return dst;
	}
	
	@Override
	public void onScale(double scaleX, double scaleY) {
		boardImage = loadImage("connect4_board", scaleX, scaleY);
		redPawnImage = loadImage("connect4_pawn_red", scaleX, scaleY);
		yellowPawnImage = loadImage("connect4_pawn_yellow", scaleX, scaleY);
		possiblePawnImage = loadImage("connect4_pawn_possible", scaleX, scaleY);
	}
	
	private void drawBoard(Painter g) {
		g.drawImage(boardImage, 0.0, 0.0);
	}
	
	private void drawPawnImage(Painter g, int i, int j, Image pawnImage) {
		double left = columnOffsets[i];
		double top = rowOffsets[j];
		g.drawImage(pawnImage, left, top);
	}
	
	/**
	 * colorId indexes pawnColors, and only RED and YELLOW have sprites; any other colour there
	 * throws.
	 */
	private void drawPawn(Painter g, int i, int j, Integer colorId) {
		Image sprite;
		switch(pawnColors[colorId]) {
		case RED:
			sprite = redPawnImage;
			break;
		case YELLOW:
			sprite = yellowPawnImage;
			break;
		default:
			throw new RuntimeException();
		}
		
		drawPawnImage(g, i, j, sprite);
	}
	
	/**
	 * Puts a board-coloured dot at the pawn's centre; for column 0, row 0 that is (14 +
	 * pawnSize/2, 16 + pawnSize/2).
	 */
	private void drawHighlight(Painter g, int i, int j) {
		double left = columnOffsets[i];
		double top = rowOffsets[j];
		left += pawnSize / 2.0;
		top += pawnSize / 2.0;
		g.setColor(boardColor);
		g.fillCircle(left, top, 10.0);
	}
	
	/**
	 * Walks every column and row; a null cell is empty and draws nothing.
	 */
	private void drawPawns(Painter g) {
		for(int i=0; i<Connect4ClientAuthority.COLUMNS; ++i) {
			for(int j=0; j<Connect4ClientAuthority.ROWS; ++j) {
				Integer colorId = state.getCell(i, j);
				if(colorId != null) {
					drawPawn(g, i, j, colorId);
				}
			}
		}
	}
	
	private void drawLastMove(Painter g) {
		PlacedPawn lastMove = state.getLastMove();
		if(lastMove != null) {
			Square coord = lastMove.getSquare();
			drawHighlight(g, coord.getX(), coord.getY());
		}
	}
	
	private void drawPossibleMoves(Painter g) {
		Collection<Square> set = state.getPossibleMoves();
		if(set != null) {
			for(Square coord : set) {
				drawPawnImage(g, coord.getX(), coord.getY(), possiblePawnImage);
			}
		}
	}
	
	private void drawHighlights(Painter g) {
		Collection<Square> set = state.getHighlights();
		if(set != null) {
			for(Square coord : set) {
				drawHighlight(g, coord.getX(), coord.getY());
			}
		}
	}
	
	/**
	 * The order sets stacking: later layers paint over earlier ones, so the last-move and
	 * highlight dots sit on top of the pawns.
	 */
	private void drawAll(Painter g) {
		drawBoard(g);
		drawPawns(g);
		drawLastMove(g);
		drawPossibleMoves(g);
		drawHighlights(g);
	}
	
	@Override
	public void onPaint(Painter g) {
		drawAll(g);
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
	
}
