/*
 * Paints a Sudoku board and its digit-entry overlay, and maps a board square to the pixel spot
 * where the 3×3 keypad appears. The constructor reads the unscaled board and tile sizes. onScale
 * must run before onPaint, because it builds the scaled board, keypad and per-colour digit images
 * that painting reads. Each paint lays down the background, every non-hidden cell's digit and a
 * marker on the model's last move; while the InputController is in its DIGIT state it adds a
 * dimming frame, the selected-cell highlight and the keypad. setInputController must be called
 * before the first paint, since drawInputState queries it unconditionally.
 */
package com.wellevel.client.sudoku;

import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;

import java.util.Hashtable;

public class BoardRenderer implements ImageFitControl.ImageListener
{
    /**
     * Pixel offset of the top-left of each of the nine columns and rows, indexed 0 to 8; the same
     * table serves both axes.
     */
    private static final double[] cellOffsets = new double[]{5.0d, 38.0d, 71.0d, 105.0d, 137.0d, 170.0d, 204.0d, 236.0d, 269.0d};
    /**
     * Offsets, indexed 0 to 8, that toPixelPosition uses for squares in the second half of the
     * board; the keypad's scaled size is subtracted from them so the keypad ends there.
     */
    private static final double[] keypadOffsets = new double[]{36.0d, 69.0d, 101.0d, 135.0d, 168.0d, 200.0d, 234.0d, 267.0d, 301.0d};
    /**
     * Fraction of a cell that a digit tile fills; drawDigit insets the tile by half the remainder
     * on each side, so the tile sits centred.
     */
    private static final double tileScale = 0.92d;
    /**
     * Keypad size as a fraction of the board, used both to scale the keypad image and to shift it
     * left or up in toPixelPosition.
     */
    private static final double keypadScale = 0.4d;
    /**
     * Unscaled size of one digit tile, read once in the constructor and used for cell geometry and
     * digit scaling.
     */
    private double cellWidth;
    private double cellHeight;
    private static final boolean antialiasing = false;
    private static final Color cursorColor = Color.BLACK;
    private static final Color highlightColor = Color.WHITE;
    private static final Color frameColor = Color.BLACK;

    /**
     * Unscaled board size from the constructor; drawFrame covers this whole area, and
     * InputController divides by it to normalise the keypad position.
     */
    private double boardWidth;
    private double boardHeight;
    private Image boardImage;
    private Image keypadImage;

    /**
     * Digit tiles keyed first by colour, then by digit 1 to 9; rebuilt on every onScale call.
     */
    private Hashtable<Color, Hashtable<Integer, Image>> digitImages;
    private ClientCore resources;
    private Color[] playerColors;

    private InputController inputController;
    private SudokuBoardModel model;

    public BoardRenderer(ClientCore resources, SudokuBoardModel model, Color[] playerColors)
    {
        this.resources = resources;
        this.model = model;
        this.playerColors = playerColors;

        Image boardImage = resources.getImage("sudoku_board");
        boardWidth = boardImage.getWidth();
        boardHeight = boardImage.getHeight();
        
        Image tileImage = resources.getImage("sudoku_black_1");
        cellWidth = tileImage.getWidth();
        cellHeight = tileImage.getHeight();
    }

    public void setInputController(InputController inputController)
    {
    	this.inputController = inputController;
    }

    /**
     * Treats width and height as scale factors of the named image's own size, so factor 0.5 on a
     * 300-pixel-wide image gives a 150-pixel painter. The painter itself, holding the scaled
     * drawing, is returned as the image.
     */
    private Image loadScaledImage(String name, double width, double height)
    {
        Image img = resources.getImage(name);

        Integer w = (int) (width * img.getWidth());
        Integer h = (int) (height * img.getHeight());
        Painter p = resources.createPainter(w, h);

        p.setAntialias(antialiasing);
        p.drawImageScaled(img, 0.0d, 0.0d, w, h);

        return p;
    }

    /**
     * Sizes the tile as the unscaled cell size times the scale factor times tileScale, so a
     * 30-pixel cell at factor 1.0 yields a 27-pixel tile, because the cast truncates 27.6.
     */
    private Image loadScaledDigitImage(String name, double width, double height)
    {
        Image icon = resources.getImage(name);

        Integer w = (int) (cellWidth * width * tileScale);
        Integer h = (int) (cellHeight * height * tileScale);

        Painter p = resources.createPainter(w, h);

        p.setAntialias(antialiasing);
        p.drawImageScaled(icon, 0.0d, 0.0d, w, h);

        return p;
    }
    
    /**
     * Maps a colour to the name fragment used in digit image keys; any colour other than these
     * four throws, so playerColors must hold only these.
     */
    private String colorName(Color color)
    {
        switch (color)
        {
            case BLACK: return "black";
            case RED: return "red";
            case GREEN: return "green";
            case BLUE: return "blue";
        }
        throw new RuntimeException("color2String");
    }

    @Override
    public void onScale(double width, double height)
    {
        boardImage = loadScaledImage("sudoku_board", width, height);
        // The keypad's scale factors are the board factors multiplied by keypadScale.
        keypadImage = loadScaledImage("sudoku_keypad", keypadScale * width, keypadScale * height);
        
        digitImages = new Hashtable<Color, Hashtable<Integer, Image>>();
        // Builds tiles for the given and fixed colours plus the first two player colours, so
        // playerColors needs at least two entries and digit tiles exist only for players 0 and 1.
        for (Color color : new Color[]{Color.BLACK, Color.RED, playerColors[0], playerColors[1]})
        {
        	Hashtable<Integer, Image> digitImageMap = new Hashtable<Integer, Image>();
        	for (Integer digit = 1; digit <= 9; ++digit)
        		digitImageMap.put(digit, loadScaledDigitImage("sudoku_" + colorName(color) + "_" + digit.toString(), width, height));
        	digitImages.put(color, digitImageMap);
        }
    }

    private void drawBackground(Painter painter)
    {
        painter.drawImage(boardImage, 0.0d, 0.0d);
    }

    /**
     * Picks the tile colour from the cell's visibility: given and fixed digits use set colours,
     * player digits use that player's colour. Any other visibility, such as hidden, throws, so
     * callers must skip hidden cells as drawCells does.
     */
    private Color cellColor(Cell cell)
    {
        Color color;
        
        switch (cell.getVisibility())
        {
        	case VISIBLE_GIVEN: color = Color.BLACK; break;
        	case VISIBLE_FIXED: color = Color.RED; break;
        	case VISIBLE_PLAYER: color = playerColors[cell.getPlayerIndex()]; break;
        	default: throw new RuntimeException("cellColor");
        }
        
        return color;
    }

    private void fillCell(Painter painter, int column, int row, Color color)
    {
        double x0 = cellOffsets[column];
        double y0 = cellOffsets[row];
        double x1 = x0 + cellWidth;
        double y1 = y0 + cellHeight;

        // Draws the cell at half transparency, then restores full opacity so later drawing is not
        // faded.
        painter.setColor(color);
        painter.setAlpha(127);
        painter.fillRect(x0, y0, x1, y1);
        painter.setAlpha(255);
    }

    private void drawMarker(Painter painter, int column, int row, Color color)
    {
        double xc = cellOffsets[column];
        double yc = cellOffsets[row];

        painter.setColor(color);
        painter.setAlpha(127);
        // The circle is centred on the cell with a radius of half its larger side.
        painter.fillCircle(xc + (cellWidth / 2.0d), yc + (cellHeight / 2.0d), Math.max(cellWidth, cellHeight) / 2.0d);
        painter.setAlpha(255);
    }

    private void drawDigit(Painter painter, int column, int row, Cell cell)
    {
        // Centre the scaled-down digit tile inside the cell
        double xc = cellOffsets[column];
        double x0 = xc + (cellWidth * (1.0d - tileScale) / 2.0d);
        double y0 = cellOffsets[row] + (cellHeight * (1.0d - tileScale) / 2.0d);

        // Looks the tile up by the cell's colour and digit; each colour's map holds only digits 1
        // to 9.
        painter.drawImage(digitImages.get(cellColor(cell)).get(cell.getDigit()), x0, y0);
    }
    
    private void drawCells(Painter painter)
    {
    	for (int column = 0; column < SudokuEvents.COLUMNS.intValue(); ++column)
    		for (int row = 0; row < SudokuEvents.ROWS.intValue(); ++row)
    		{
    			Cell cell = model.getCell(column, row);
    			// Hidden cells are skipped, since cellColor has no colour for them.
    			if (cell.getVisibility() != SudokuEvents.Visibility.HIDDEN)
    				drawDigit(painter, column, row, cell);
    		}
    }

    private void drawSelectedCell(Painter painter)
    {
    	// Marks the model's last move, not the cell picked for input; nothing is drawn before any
    	// move exists.
    	Cell lastMove = model.getLastMove();
    	if (lastMove != null)
    		drawMarker(painter, lastMove.getPosition().getX(), lastMove.getPosition().getY(), cursorColor);
    }
    
    private void drawHighlight(Painter painter)
    {
    	// Only reached in DIGIT state, after InputController has set a selected cell.
    	Square sel = inputController.getSelectedCell();
        fillCell(painter, sel.getX(), sel.getY(), highlightColor);
    }
    
    private void drawKeypad(Painter painter)
    {
        Point2D keypadPos = inputController.getDigitPosition();
        painter.drawImage(keypadImage, keypadPos.getX(), keypadPos.getY());
    }
    
    private void drawFrame(Painter painter)
    {
        // Dims the whole board with a half-transparent fill while the keypad is shown.
        painter.setColor(frameColor);
        painter.setAlpha(127);
        painter.fillRect(0.0d, 0.0d, boardWidth, boardHeight);
        painter.setAlpha(255);
    }
    
    private void drawInputState(Painter painter)
    {
    	// Only DIGIT draws anything; NONE and COORD add no overlay.
    	switch (inputController.getState())
    	{
    		case DIGIT:
    			// The frame goes first so the dimming lies under the highlight and keypad drawn
    			// after it.
    			drawFrame(painter);
    	        drawHighlight(painter);
    	        drawKeypad(painter);
    			break;
    	}
    }

    private void drawAll(Painter painter)
    {
    	// Each step paints over the previous one, so the input overlay ends up on top.
    	drawBackground(painter);
    	drawCells(painter);
    	drawSelectedCell(painter);
        drawInputState(painter);
    }

    @Override
    public void onPaint(Painter painter)
    {
    	drawAll(painter);
    }
    
    public double getBoardWidth()
    {
    	return boardWidth;
    }
    
    public double getBoardHeight()
    {
    	return boardHeight;
    }

    // Keypad goes after the square in the first half of the board, before it in the second half
    public Point2D toPixelPosition(Square square)
    {
    	// Example: column 2 gives cellOffsets[3] = 105; column 6 gives keypadOffsets[5] = 200
    	// minus 0.4 of the board width.
    	double x = (square.getX() <= 4) ? cellOffsets[square.getX() + 1] : (keypadOffsets[square.getX() - 1] - (boardWidth * keypadScale));
        double y = (square.getY() <= 4) ? cellOffsets[square.getY() + 1] : (keypadOffsets[square.getY() - 1] - (boardHeight * keypadScale));
        return new Point2D(x, y);
    }
}
