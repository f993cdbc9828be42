/*
 * Holds the client-side grid of Sudoku cells, indexed row then column, plus the most recently
 * placed cell, and owns the BoardRenderer that draws it. The renderer is built in the constructor
 * with this model, so setListener must be called afterwards to wire an InputController to both the
 * renderer and the model. setBoardState replaces the whole grid from a server snapshot, while
 * placeCell changes one cell and records it as the last move.
 */
package com.wellevel.client.sudoku;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuBoardState;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;

/**
 * Keeps track of what's on the board
 */
public class SudokuBoardModel {
    /**
     * Indexed [y][x], so the row comes from a position's Y and the column from its X.
     */
    private Cell cells[][];
    private Cell lastMove;
    private BoardRenderer viewport;
    private InputController listener;
    public SudokuBoardModel(ClientCore ui, ClientCore.Color playerColors[]) {
        cells = new Cell
            [SudokuEvents.ROWS]
            [SudokuEvents.COLUMNS];
        viewport = new BoardRenderer(ui, this, playerColors);
        // Fills every slot before the model is used, so after construction getCell returns a blank
        // cell rather than null for in-range coordinates.
        reset();
    }
    
    public void setListener(InputController inputController) {
        listener = inputController;
        viewport.setInputController(listener);
        listener.setView(viewport);
    }
    
    public void reset() {
        for (int row = 0; row < SudokuEvents.ROWS; row++) {
            for (int col = 0; col < SudokuEvents.COLUMNS; col++) {
                // Each blank slot gets value 0, HIDDEN visibility and a null last argument; Square
                // takes the column first.
                cells[row][col] = new Cell(
                    new Square(col, row),
                    0,
                    SudokuEvents.Visibility.HIDDEN,
                    null
                );
            }
        }
        lastMove = null;
    }
    
    public void setBoardState(SudokuBoardState boardState) {
        // Clearing first means any cell missing from the snapshot falls back to a hidden blank,
        // and lastMove is dropped.
        reset();
        for (Cell cell : boardState.getCells()) {
            // A position outside ROWS by COLUMNS throws ArrayIndexOutOfBoundsException; a
            // duplicate position keeps the later cell.
            cells[cell.getPosition().getY()][cell.getPosition().getX()] = cell;
        }
    }
    
    public void placeCell(Cell newCell) {
        cells
            [newCell.getPosition().getY()]
            [newCell.getPosition().getX()] = newCell;
        lastMove = newCell;
    }
    
    public Cell getCell(Integer x, Integer y) {
        // Arguments are column then row, the reverse of the array order.
        return cells[y][x];
    }
    
    public Cell getLastMove() {
        return lastMove;
    }
    
    public ImageFitControl.ImageListener getViewport() {
        return viewport;
    }

    /**
     * Passes the renderer's board width to the crop fit control as its left value; getCropTop
     * passes the height the same way.
     */
    public Double getCropLeft() {
        return viewport.getBoardWidth();
    }

    public Double getCropTop() {
        return viewport.getBoardHeight();
    }
}
