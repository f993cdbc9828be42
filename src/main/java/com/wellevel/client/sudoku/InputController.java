/*
 * Turns grid clicks reported by a DragController into Sudoku moves through a small state machine.
 * startCoordSelection enters COORD with a board-sized grid. Clicking a hidden cell stores it, asks
 * the BoardRenderer for the keypad position and switches the cursor to a 3×3 keypad grid in DIGIT
 * state. A keypad click then sends a move to the MoveListener and returns to NONE, while a click
 * outside the keypad goes back to COORD. setView must be called before the first COORD click,
 * because that step uses the renderer.
 */
package com.wellevel.client.sudoku;

import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.sudoku.SudokuMove;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;

public class InputController implements DragController.Callback
{
    public static interface MoveListener
    {
    	public void onMove(SudokuMove move);
    }

    public static enum InputState
    {
    	NONE,
    	COORD,
    	DIGIT
    }

    /**
     * Read by the renderer to decide whether to draw the keypad overlay.
     */
    private InputState state;
    private SudokuBoardModel model;
    private MoveListener listener;
    private ImageFitControl screen;
    private DragController cursor;
    private Square selectedCell;
    /**
     * Keypad top-left in board pixels, computed from the selected cell on entering DIGIT.
     */
    private Point2D digitPosition;
    private BoardRenderer view;

    public InputController(SudokuBoardModel model, ImageFitControl screen, MoveListener listener)
    {
        this.model = model;
        this.screen = screen;
        
        state = InputState.NONE;
        selectedCell = null;
        cursor = new DragController();
        this.listener = listener;
    }
    
    public void setView(BoardRenderer view)
    {
    	this.view = view;
    }

    public void startCoordSelection()
    {
    	state = InputState.COORD;
        // Clears any previous selection so a new cell must be picked.
        selectedCell = null;
        cursor.begin(SudokuEvents.COLUMNS.intValue(), SudokuEvents.COLUMNS.intValue(), this);
        cursor.setEnabled(true);
    }

    public void cancelSelection()
    {
    	state = InputState.NONE;
        cursor.setEnabled(false);
    }
    
    public InputState getState()
    {
    	return state;
    }
    
    public Square getSelectedCell()
    {
    	return selectedCell;
    }
    
    public Point2D getDigitPosition()
    {
    	return digitPosition;
    }
    
    public DragController getCursor()
    {
    	return cursor;
    }

    @Override
    public Boolean tryPress(Integer column, Integer row)
    {
        return false;
    }

    @Override
    public void dragBy(Double dxp, Double dyp) {}

    @Override
    public void setPlacement(Boolean allowTransform, Integer x0, Integer y0, Integer x1, Integer y1) {}

    @Override
    public void clickCell(Integer column, Integer row)
    {
        // In NONE no case matches and the click is ignored.
        switch (state)
        {
            case COORD:
                // Accepts only in-range cells that are still hidden; any other click leaves the
                // state and cursor unchanged.
                if ((column >= 0) && (column < SudokuEvents.COLUMNS.intValue()) && (row >= 0) && (row < SudokuEvents.ROWS.intValue()) && (model.getCell(column, row).getVisibility() == SudokuEvents.Visibility.HIDDEN))
                {
                    cursor.setEnabled(false);
                    selectedCell = new Square(column, row);
                    digitPosition = view.toPixelPosition(selectedCell);
                    cursor.begin(3, 3, this);
                    // Maps the 3×3 grid onto the keypad: its top-left as a fraction of the board
                    // size, with an extent of 0.4, the same value as the renderer's keypadScale.
                    cursor.setNormalization(digitPosition.getX() / view.getBoardWidth(), digitPosition.getY() / view.getBoardHeight(), 0.4d, 0.4d);
                    state = InputState.DIGIT;
                    cursor.setEnabled(true);
                    screen.refresh();
                }
                break;
            case DIGIT:
                // The cursor is disabled on every DIGIT click and is re-enabled only when
                // returning to COORD.
                cursor.setEnabled(false);
                if ((column >= 0) && (column < 3) && (row >= 0) && (row < 3))
                {
                	// The keypad is read row by row, so row 1, column 2 gives 1 + 3 + 2 = 6.
                	Integer digit = 1 + row * 3 + column;
                	SudokuMove move = new SudokuMove(selectedCell, digit);
                	listener.onMove(move);
                	// The cursor stays disabled until startCoordSelection runs again.
                	state = InputState.NONE;
                }
                else
                {
                	state = InputState.COORD;
                    cursor.begin(SudokuEvents.COLUMNS.intValue(), SudokuEvents.COLUMNS.intValue(), this);
                    cursor.setEnabled(true);
                }
                // Repaints after either outcome so the keypad overlay disappears.
                screen.refresh();
        }
    }
}
