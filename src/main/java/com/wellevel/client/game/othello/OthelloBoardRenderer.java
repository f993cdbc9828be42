/*
 * Draws an Othello board in three layers: the board bitmap, a pawn image on every occupied cell,
 * and small discs where the current player may move. The constructor reads the unscaled board
 * image once to get the board size and a per-cell size. onScale builds the scaled board and pawn
 * images that onPaint later draws, so onScale has to run before the first paint. Pawn and disc
 * positions use a fixed pitch of 46 units with a 3-unit offset. That pitch does not change with
 * the scale factors or with the derived cell size.
 */
package com.wellevel.client.game.othello;

import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;

import java.util.Collection;

public class OthelloBoardRenderer implements ImageFitControl.ImageListener {
    private ClientCore imageFactory;
    private OthelloBoardModel boardState;
    private Image boardImage;
    private Image whitePawnImage;
    private Image blackPawnImage;
    private double boardWidth;
    private double boardHeight;
    /**
     * Cell size is 85% of the unscaled board dimension split evenly across the grid. It sizes the
     * pawn images and centres the move discs.
     */
    private double cellWidth;
    private double cellHeight;

    public OthelloBoardRenderer(ClientCore imageFactory, OthelloBoardModel boardState) {
        this.imageFactory = imageFactory;
        this.boardState = boardState;

        // Calculates cell sizes, discounting the board margin.
        Image boardSource = imageFactory.getImage("othello_board");
        this.boardWidth = boardSource.getWidth();
        this.boardHeight = boardSource.getHeight();
        // Worked example: a board 400 wide with 8 columns gives 400 * 0.85 / 8 = 42.5 per cell.
        this.cellWidth = this.boardWidth * 0.85 / OthelloMessages.WIDTH;
        this.cellHeight = this.boardHeight * 0.85 / OthelloMessages.HEIGHT;
    }

    /**
     * Scales the named image's own size by the two factors and truncates to whole pixels. It draws
     * the image into a new painter, which is returned as the image. Antialiasing is off, so pixels
     * are not smoothed.
     */
    private Image loadScaledImage(String str, double scale1, double scale2) {
        Image image = imageFactory.getImage(str);

        int width = (int) (image.getWidth() * scale1);
        int height = (int) (image.getHeight() * scale2);
        Painter writer = imageFactory.createPainter(width, height);
        writer.setAntialias(false);
        writer.drawImageScaled(image, 0.0, 0.0, width, height);
        return writer;
    }

    /**
     * Unlike loadScaledImage, the target size comes from the cell size rather than the pawn
     * bitmap's size. The pawn therefore fills one cell whatever its source dimensions.
     */
    private Image loadScaledPawn(String str, double scale1, double scale2) {
        Image icon = imageFactory.getImage(str);
        int width = (int) (this.cellWidth * scale1);
        int height = (int) (this.cellHeight * scale2);
        Painter writer = imageFactory.createPainter(width, height);
        writer.setAntialias(false);
        writer.drawImageScaled(icon, 0.0, 0.0, width, height);
        return writer;
    }

    @Override
    public void onScale(double scale1, double scale2) {
        this.boardImage = loadScaledImage("othello_board", scale1, scale2);
        this.whitePawnImage = loadScaledPawn("othello_pawn_white", scale1, scale2);
        this.blackPawnImage = loadScaledPawn("othello_pawn_black", scale1, scale2);
    }

    private void drawBoard(Painter g) {
        g.drawImage(this.boardImage, 0.0D, 0.0D);
    }

    /**
     * The cell's top-left corner is 3 + 46 per index; for example, cell (2, 1) starts at (95, 49).
     */
    private void drawImageAt(Painter g, int x, int y, Image image) {
        double startX = 3.0D + x * 46.0D;
        double startY = 3.0D + y * 46.0D;
        g.drawImage(image, startX, startY);
    }

    /**
     * Picks the pawn image by player type; only WHITE and BLACK have cases.
     */
    private void drawPiece(Painter g, int x, int y, OthelloMessages.PlayerType piece) {
        Image i = null;
        switch (piece) {
            case WHITE:
                i = this.whitePawnImage;
                break;
            case BLACK:
                i = this.blackPawnImage;
                break;
        }

        drawImageAt(g, x, y, i);
    }

    /**
     * Walks every column, then every row within it. A null cell counts as empty and is skipped.
     */
    private void drawPieces(Painter g) {
        for (int x = 0; x < OthelloMessages.WIDTH.intValue(); ++x) {
            for (int y = 0; y < OthelloMessages.HEIGHT.intValue(); ++y) {
                OthelloMessages.PlayerType piece = this.boardState.getCell(Integer.valueOf(x), Integer.valueOf(y));
                if (piece != null) {
                    drawPiece(g, x, y, piece);
                }
            }
        }
    }

    /**
     * Centres a circle of radius 8 in the cell: the same 46-unit corner plus half the cell size.
     * setFont is what sets the fill colour here.
     */
    private void drawDisc(Painter writer, int x, int y, ClientCore.Color color) {
        double centerX = 3.0 + 46.0 * x + cellWidth / 2.0;
        double centerY = 3.0 + 46.0 * y + cellHeight / 2.0;
        double radius = 8.0D;
        writer.setFont(color);
        writer.fillCircle(centerX, centerY, radius);
    }

    /**
     * Move markers use the current player's colour. A null move collection draws nothing.
     */
    private void drawMoves(Painter g) {
        Collection<OthelloMove> moves = this.boardState.getPossibleMoves();
        if (moves != null) {
            ClientCore.Color color = (this.boardState.getCurrentPlayer() == OthelloMessages.PlayerType.WHITE
                    ? ClientCore.Color.WHITE : ClientCore.Color.BLACK);
            for (OthelloMove move : moves) {
                // The square's Y is passed as the column and its X as the row.
                drawDisc(g, move.getSquare().getY().intValue(), move.getSquare().getX().intValue(), color);
            }
        }
    }

    /**
     * Order sets stacking: the board first, then pieces over it, then move markers on top.
     */
    private void drawAll(Painter g) {
        drawBoard(g);
        drawPieces(g);
        drawMoves(g);
    }

    @Override
    public void onPaint(Painter g) {
        drawAll(g);
    }

    /**
     * Both sizes are the unscaled source image size, read once in the constructor.
     */
    public double getBoardWidth() {
        return this.boardWidth;
    }

    public double getBoardHeight() {
        return this.boardHeight;
    }
}
