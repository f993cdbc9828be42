/*
 * Draws a noughts-and-crosses style board with fixed 50-unit cells and no cached images. It draws
 * a rounded frame, clipped grid lines, a mark on every occupied cell, then lines joining three
 * squares taken from the state's legal moves. The state object supplies cell contents and those
 * squares. Mark colours come from the caller's array, indexed by seat number. Seat 0 is drawn as a
 * dot and any other seat as a cross.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.protocol.games.oxo.OxoRules;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;

import java.util.Collection;

public class OxoBoardPainter implements ImageFitControl.ImageListener {
    private static final ClientCore.Color WHITE_PIECE_COLOR = ClientCore.Color.WHITE;
    private static final ClientCore.Color GRID_COLOR = ClientCore.Color.DARK_GREEN;
    private static final ClientCore.Color BLACK_PIECE_COLOR = ClientCore.Color.BLACK;

    private ClientCore context;
    private OxoBoardState state;
    private double boardWidth;
    private double boardHeight;
    /**
     * 37.5 is three quarters of a 50-unit cell, leaving a margin around each mark.
     */
    private double pieceSize;
    private ClientCore.Color[] playerColors;

    public OxoBoardPainter(ClientCore context, OxoBoardState state, ClientCore.Color[] playerColors) {
        this.context = context;
        this.state = state;
        this.playerColors = playerColors;
        this.pieceSize = 37.5;
        // Board size in drawing units, for example 3 columns * 50 = 150.
        this.boardWidth = (OxoRules.BOARD_WIDTH * 50.0);
        this.boardHeight = (OxoRules.BOARD_HEIGHT * 50.0);
    }

    @Override
    public void onScale(double scale1, double scale2) {};

    private void drawGrid(Painter g) {
        g.setFont(WHITE_PIECE_COLOR);
        // The clip keeps grid lines and marks inside the board area.
        g.clipRect(0.0, 0.0, this.boardWidth, this.boardHeight);

        g.setLineWidth(4.0);
        g.setFont(GRID_COLOR);
        // One loop draws both the vertical and the horizontal divider at each multiple of 50. The
        // number of horizontal lines therefore also follows BOARD_WIDTH.
        for (int i = 1; i < OxoRules.BOARD_WIDTH; ++i) {
            g.drawLine(50.0 * i, 0.0, 50.0 * i, 50.0 * OxoRules.BOARD_HEIGHT);
            g.drawLine(0.0, 50.0 * i, 50.0 * OxoRules.BOARD_WIDTH, 50.0 * i);
        }
    }

    /**
     * Marks are centred in the cell; cell (1, 2) has its centre at (75, 125).
     */
    private void drawPiece(Painter g, int x, int y, Integer seatNumber, ClientCore.Color color) {
        g.setFont(color);
        g.setLineWidth(4.0);

        double centerX = 25.0 + 50.0 * x;
        double centerY = 25.0 + 50.0 * y;
        if (seatNumber.intValue() == 0) {
            // Seat 0 gets a point of radius 37.5 / 2 - 4 = 14.75.
            g.drawPoint(centerX, centerY, this.pieceSize / 2.0 - 4.0);
        } else {
            // Other seats get two diagonals reaching 18.75 from the centre in each direction.
            g.drawLine(centerX - this.pieceSize / 2.0, centerY - this.pieceSize / 2.0, centerX + this.pieceSize / 2.0, centerY + this.pieceSize / 2.0);
            g.drawLine(centerX - this.pieceSize / 2.0, centerY + this.pieceSize / 2.0, centerX + this.pieceSize / 2.0, centerY - this.pieceSize / 2.0);
        }
    }

    private void drawPieces(Painter g) {
        for (int x = 0; x < OxoRules.BOARD_WIDTH; ++x) {
            for (int y = 0; y < OxoRules.BOARD_HEIGHT; ++y) {
                Integer seatNumber = this.state.getCell(Integer.valueOf(x), Integer.valueOf(y));
                if (seatNumber != null) {
                    // The seat number indexes playerColors, so it must be a valid index into the
                    // array given to the constructor.
                    drawPiece(g, x, y, seatNumber, this.playerColors[seatNumber.intValue()]);
                }
            }
        }
    }

    /**
     * Joins the centres of two cells.
     */
    private void drawLine(Painter painter, Square square0, Square square1) {
        painter.drawLine(25.0 + 50.0 * square0.getX(), 25.0 + 50.0 * square0.getY(), 25.0 + 50.0 * square1.getX(), 25.0 + 50.0 * square1.getY());
    }

    private void drawTriangle(Painter g) {
        g.setFont(BLACK_PIECE_COLOR);
        g.setLineWidth(2.0);
        Collection<Square> coords = this.state.getLegalMoves();
        // Needs at least three squares and uses the first three in iteration order, closing the
        // triangle; any further squares are ignored.
        if (coords != null && coords.size() >= 3) {
            Square[] triangle = (Square[]) coords.toArray(new Square[coords.size()]);
            drawLine(g, triangle[0], triangle[1]);
            drawLine(g, triangle[1], triangle[2]);
            drawLine(g, triangle[0], triangle[2]);
        }
    }

    private void drawAll(Painter g) {
        // Order sets stacking: frame, then grid, then pieces, then the triangle on top.
        g.drawRoundRect(0.0, 0.0, this.boardWidth, this.boardHeight);
        drawGrid(g);
        drawPieces(g);
        drawTriangle(g);
    }

    @Override
    public void onPaint(Painter g) {
        drawAll(g);
    }

    public double getBoardWidth() {
        return this.boardWidth;
    }

    public double getBoardHeight() {
        return this.boardHeight;
    }
}
