/*
 * Draws a checkers board into a Painter in layers: the background, a half-transparent highlight on
 * the last move's destination and on the hovered square, and then the pieces. The selected piece
 * is drawn last and shifted by the drag offset. Selection, hover, last move and drag offset are
 * read from the shared BoardState. onScale rebuilds the cached images whenever the control's scale
 * changes, and onPaint draws from that cache, so onScale must have run before the first paint.
 */
package com.wellevel.client.checkers;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.game.board.checkers.Piece;
import com.wellevel.common.game.board.checkers.BoardConstants;
import com.wellevel.common.protocol.games.board.model.Square;

public class BoardPainter implements ImageFitControl.ImageListener {
    // Pixel positions of the grid lines on the board image
    private static final double[] xOffsets = {0.0, 52.0, 104.0, 156.0, 207.0, 259.0, 310.0, 362.0, 414.0};
    /**
     * Each axis has nine boundaries, indexed 0 to 8; drawImageAt reads the near edge of a cell and
     * drawSquareHighlight also reads index plus one for the far edge.
     */
    private static final double[] yOffsets = {0.0, 52.0, 104.0, 156.0, 208.0, 260.0, 312.0, 364.0, 414.0};

    private static final Color lastMoveColor = Color.GREEN;
    private static final Color hoverColor = Color.BLACK;

    private ClientCore core;
    private BoardState state;
    private Color[] seatColors;

    private double boardWidth;
    private double boardHeight;
    private double cellWidth;
    private double cellHeight;
    private double marginX;
    private double marginY;

    private Image boardImage;
    private Image redPawnImage;
    private Image redKingImage;
    private Image yellowPawnImage;
    private Image yellowKingImage;

    /**
     * Sizes come from the unscaled background image, so the cell size and margins stay fixed while
     * onScale later resizes only the cached images.
     */
    public BoardPainter(ClientCore core, BoardState state, Color[] seatColors) {
        this.core = core;
        this.state = state;
        this.seatColors = seatColors;

        Image background = core.getImage("chess_board");
        boardWidth = background.getWidth();
        boardHeight = background.getHeight();

        // A piece fills 85% of its cell; the remaining 15% is split into equal margins
        cellWidth = boardWidth * 0.85 / BoardConstants.BOARD_WIDTH.intValue();
        cellHeight = boardHeight * 0.85 / BoardConstants.BOARD_HEIGHT.intValue();
        // Worked example: a 416-pixel-wide image over 8 columns gives cellWidth 416 * 0.85 / 8 =
        // 44.2 and marginX 416 / 8 * 0.15 / 2 = 3.9, which centres a piece inside a 52-pixel cell.
        marginX = boardWidth / BoardConstants.BOARD_WIDTH.intValue() * (1.0 - 0.85) / 2.0f;
        marginY = boardHeight / BoardConstants.BOARD_HEIGHT.intValue() * (1.0 - 0.85) / 2.0f;
    }

    /**
     * Scales a whole image by the control's factors, so a factor of 0.5 on a 416 by 416 image
     * gives a 208 by 208 layer; the returned Painter serves as the cached Image.
     */
    private Image createScaledLayer(String cellName, double x, double y) {
        Image image = core.getImage(cellName);
        int width = (int) (image.getWidth().intValue() * x);
        int height = (int) (image.getHeight().intValue() * y);
        Painter painter = core.createPainter(width, height);
        painter.setAntialias(false);
        painter.drawImageScaled(image, 0.0, 0.0, width, height);
        return painter;
    }

    /**
     * Sizes the icon to the piece cell rather than to its own size, so every piece image comes out
     * cellWidth * x by cellHeight * y whatever the source icon measures.
     */
    private Image createCellLayer(String iconName, double x, double y) {
        Image image = core.getImage(iconName);
        int width = (int) (cellWidth * x);
        int height = (int) (cellHeight * y);
        Painter painter = core.createPainter(width, height);
        painter.setAntialias(false);
        painter.drawImageScaled(image, 0.0, 0.0, cellWidth * x, cellHeight * y);
        return painter;
    }

    @Override
    public void onScale(double x, double y) {
        boardImage = createScaledLayer("chess_board", x, y);
        redPawnImage = createCellLayer("checkers_pawn_red", x, y);
        redKingImage = createCellLayer("checkers_king_red", x, y);
        yellowPawnImage = createCellLayer("checkers_pawn_yellow", x, y);
        yellowKingImage = createCellLayer("checkers_king_yellow", x, y);
    }

    private void drawBoard(Painter g) {
        g.drawImage(boardImage, 0.0, 0.0);
    }

    private void drawImageAt(Painter g, int col, int row, Image pieceImage, boolean dragged) {
        double drawX = marginX + xOffsets[col];
        double drawY = marginY + yOffsets[row];

        // The drag offset is stored as a fraction of the board, so offsetX 0.1 on a 416-pixel
        // board moves the piece 41.6 pixels.
        if (dragged) {
            drawX += state.getOffsetX() * boardWidth;
            drawY += state.getOffsetY() * boardHeight;
        }

        g.drawImage(pieceImage, drawX, drawY);
    }

    private void drawPieceAt(Painter g, int col, int row, Piece piece, boolean dragged) {
        Image pieceImage = null;
        // Any seat whose colour is not RED gets the yellow images.
        switch (piece.getType()) {
            case REGULAR:
                pieceImage = (seatColors[piece.getOwner()] == Color.RED) ? redPawnImage : yellowPawnImage;
                break;

            case KING:
                pieceImage = (seatColors[piece.getOwner()] == Color.RED) ? redKingImage : yellowKingImage;
                break;

        }

        drawImageAt(g, col, row, pieceImage, dragged);
    }

    private void drawPieces(Painter g, boolean drawDragged) {
        for (int col = 0; col < BoardConstants.BOARD_WIDTH; ++col) {
            for (int row = 0; row < BoardConstants.BOARD_HEIGHT; ++row) {
                // Only the selected square counts as dragged; each pass draws just the pieces
                // whose dragged state matches drawDragged.
                boolean checkerDragged =
                        (state.getSelectedSquare() != null)
                                && state.getSelectedSquare().getX().equals(col)
                                && state.getSelectedSquare().getY().equals(row);
                if (checkerDragged != drawDragged) {
                    continue;
                }

                Piece piece = state.cellAt(col, row);
                // Empty cells hold an ownerless piece rather than null, so the owner is the
                // emptiness test.
                if (piece.getOwner() == null) {
                    continue;
                }

                drawPieceAt(g, col, row, piece, checkerDragged);
            }
        }
    }

    /**
     * The dragged piece is painted in the second pass, so it sits above every other piece.
     */
    private void drawAllPieces(Painter g) {
        drawPieces(g, false);
        drawPieces(g, true);
    }

    private void drawSquareHighlight(Painter g, Square tile, Color color) {
        g.setColor(color);
        g.setAlpha(127);
        g.fillRect(
                xOffsets[tile.getX()],
                yOffsets[tile.getY()],
                xOffsets[tile.getX() + 1] + 1.0,
                yOffsets[tile.getY() + 1] + 1.0);
        // Restores full opacity so layers painted afterwards are not half transparent.
        g.setAlpha(255);
    }

    private void drawLastMove(Painter g) {
        if (state.getLastMove() != null) {
            drawSquareHighlight(g, state.getLastMove().getTo(), lastMoveColor);
        }
    }

    private void drawHover(Painter g) {
        if (state.getHoverSquare() != null) {
            drawSquareHighlight(g, state.getHoverSquare(), hoverColor);
        }
    }

    /**
     * The order sets the stacking: highlights cover the board but lie under the pieces.
     */
    private void drawLayers(Painter g) {
        drawBoard(g);
        drawLastMove(g);
        drawHover(g);
        drawAllPieces(g);
    }

    @Override
    public void onPaint(Painter g) {
        drawLayers(g);
    }

    /**
     * Returns the unscaled background size, boxed to Double.
     */
    public Double getBoardWidth() {
        return boardWidth;
    }

    public Double getBoardHeight() {
        return boardHeight;
    }
}
