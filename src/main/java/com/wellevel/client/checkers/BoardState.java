/*
 * Holds the client's board grid together with the transient display state that BoardPainter reads:
 * last move, selection, hover and drag offset. It creates that painter itself and exposes it
 * through getPainter. When flipped is set, squares from snapshots and moves are mirrored in place
 * on the way in. setFlipped therefore has to come before load, applyMove or mirrorMoves for
 * coordinates to match the display. Mirroring twice restores a square, which lets callers convert
 * a display move back before sending it.
 */
package com.wellevel.client.checkers;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.game.board.checkers.BoardConstants;
import com.wellevel.common.game.board.checkers.BoardSnapshot;
import com.wellevel.common.game.board.checkers.CellEntry;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.game.board.checkers.Piece;
import com.wellevel.common.protocol.games.board.model.Square;

import java.util.Collection;

public class BoardState {
    private Piece[][] cells;
    private BoardPainter painter;
    private Boolean flipped;

    private Move lastMove;
    private Collection<Move> legalMoves;
    private Square selectedSquare;
    private Square hoverSquare;
    private double offsetX;
    private double offsetY;

    public BoardState(ClientCore ui, ClientCore.Color[] colors) {
        cells = new Piece[BoardConstants.BOARD_WIDTH][BoardConstants.BOARD_HEIGHT];
        painter = new BoardPainter(ui, this, colors);
        flipped = false;
        reset();
    }

    /**
     * Every cell gets an ownerless REGULAR piece, so cellAt never returns null and a null owner
     * means empty; flipped and the drag offsets are left as they were.
     */
    public void reset() {
        for (int i = 0; i < BoardConstants.BOARD_WIDTH; ++i) {
            for (int j = 0; j < BoardConstants.BOARD_HEIGHT; ++j) {
                cells[i][j] = new Piece(null, BoardConstants.PieceType.REGULAR);
            }
        }
        lastMove = null;
        legalMoves = null;
        selectedSquare = null;
        hoverSquare = null;
    }

    public void load(BoardSnapshot state) {
        // Resetting first clears any cell that the snapshot leaves out.
        reset();

        Collection<CellEntry> tiles = state.getCells();
        for (CellEntry oneTile : tiles) {
            // The snapshot's square is mirrored in place before it indexes the grid.
            mirrorSquare(oneTile.getSquare());
            cells[oneTile.getSquare().getX()][oneTile.getSquare().getY()] = oneTile.getPiece();
        }
    }

    public void applyMove(Move move, Integer mover) {
        mirrorMove(move);
        // Mutates the Piece objects already in the grid: the source loses its owner, and the
        // target takes the mover and the move's piece type, which carries any promotion.
        cells[move.getFrom().getX()][move.getFrom().getY()].setOwner(null);
        cells[move.getTo().getX()][move.getTo().getY()].setType(move.getPieceType());
        cells[move.getTo().getX()][move.getTo().getY()].setOwner(mover);

        // A plain step has no captured square.
        if (move.getCaptured() != null) {
            cells[move.getCaptured().getX()][move.getCaptured().getY()].setOwner(null);
        }

        lastMove = move;
        legalMoves = null;
    }

    public Piece cellAt(Integer col, Integer row) {
        return cells[col][row];
    }

    public Move getLastMove() {
        return lastMove;
    }

    public ImageFitControl.ImageListener getPainter() {
        return painter;
    }

    public Double getBoardWidth() {
        return painter.getBoardWidth();
    }

    public Double getBoardHeight() {
        return painter.getBoardHeight();
    }

    public void setFlipped(Boolean flip) {
        flipped = flip;
    }

    /**
     * With a height of 8 and flipped set, 2 becomes 5, and applying it again gives 2.
     */
    private Integer mirrorIndex(Integer coord) {
        return flipped ? Integer.valueOf(BoardConstants.BOARD_HEIGHT - 1 - coord) : coord;
    }

    /**
     * Changes the given Square in place and passes null through, which lets mirrorMove handle a
     * move without a capture.
     */
    private Square mirrorSquare(Square sq) {
        if (sq != null) {
            sq.setY(mirrorIndex(sq.getY()));
            sq.setX(mirrorIndex(sq.getX()));
        }
        return sq;
    }

    public Move mirrorMove(Move move) {
        mirrorSquare(move.getFrom());
        mirrorSquare(move.getTo());
        mirrorSquare(move.getCaptured());
        return move;
    }

    /**
     * Mirrors each move in place and returns the same collection.
     */
    public Collection<Move> mirrorMoves(Collection<Move> moves) {
        for (Move oneMove : moves) {
            mirrorMove(oneMove);
        }

        return moves;
    }

    public Square getSelectedSquare() {
        return selectedSquare;
    }

    public void setSelectedSquare(Square selectedSquare) {
        this.selectedSquare = selectedSquare;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public Square getHoverSquare() {
        return hoverSquare;
    }

    public void setHoverSquare(Square hoverSquare) {
        this.hoverSquare = hoverSquare;
    }

}
