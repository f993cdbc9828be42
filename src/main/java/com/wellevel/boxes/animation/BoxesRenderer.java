/*
 * Draws the boxes game onto a canvas from a BoxesState model. onScale builds and caches scaled
 * images: the background, two hand images, and each box color at a large size of 50 and a small
 * size of 30. onPaint then calls drawAll, which paints the frame, player labels, next-colors
 * queue, hand, grid boxes, markers, moving boxes and highlights in that order, each layer over the
 * earlier ones. Board squares are 50 pixels, so columnToX and rowToY multiply by 50. Drawing uses
 * the cached images, so onScale must have run before onPaint.
 */
package com.wellevel.boxes.animation;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.games.board.boxes.animation.BoxesState;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.Spot;
import com.wellevel.shared.games.board.boxes.animation.BoxesState.Color;
import com.wellevel.common.protocol.games.board.model.Square;

/**
 * Renders the entire game onto the client canvas. This class is simply a visual representation of
 * the {@link BoxesState} object.
 */
public final class BoxesRenderer implements ImageFitControl.ImageListener {

    private static final ClientCore.Color WHITE_STROKE = ClientCore.Color.WHITE;

    private static final ClientCore.Color BLACK_STROKE = ClientCore.Color.BLACK;

    private static final ClientCore.Color BLACK_FILL = ClientCore.Color.BLACK;

    private static final ClientCore.Color WHITE_FILL = ClientCore.Color.WHITE;

    private ClientCore factory;

    private BoxesState game;

    private BoxesView labels;

    private Image background;

    private Image pinkBox;

    private Image blueBox;

    private Image greenBox;

    private Image yellowBox;

    private Image smallPinkBox;

    private Image smallBlueBox;

    private Image smallGreenBox;

    private Image smallYellowBox;

    private Image throwUpBox;

    private Image throwDownBox;

    public BoxesRenderer(ClientCore factory, BoxesView labels, BoxesState game) {
        this.factory = factory;
        this.labels = labels;
        this.game = game;
    }

    /**
     * Helper method for creating images.
     */
    private final Image createImage(String iconId, double percent, double boardWidth,
            double boardHeight) {
        Image icon = factory.getImage(iconId);
        // The product is truncated by the int cast: a percent of 50 with a boardWidth of 1.5 gives
        // a width of 75 pixels.
        int width = (int) (percent * boardWidth);
        int height = (int) (percent * boardHeight);

        Painter render = factory.createPainter(width, height);
        render.setAntialias(false);
        render.drawImageScaled(icon, 0, 0, width, height);
        // The painter itself is returned as the Image, so each call yields a new offscreen picture
        // holding the scaled icon.
        return render;
    }

    /**
     * Helper method for creating the color boxes.
     */
    private final Painter createColoredBox(Image fgRender, Color color, double size, double boardWidth,
            double boardHeight) {

        int width = (int) (size * boardWidth);
        int height = (int) (size * boardHeight);

        // A colored box is built in layers: an oval filled with the color from colorFor, a 1-pixel
        // black outline, then the matching icon scaled over the whole painter.
        Painter render = factory.createPainter(width, height);
        render.setAntialias(false);
        render.setFont(colorFor(color));
        render.fillOval(0, 0, render.getWidth(), render.getHeight());

        render.setFont(BLACK_STROKE);
        render.setLineWidth(1);
        render.drawOval(0, 0, render.getWidth(), render.getHeight());

        String iconName;
        switch (color) {
            case PINK:
                iconName = "boxes_red";
                break;
            case GREEN:
                iconName = "boxes_green";
                break;
            case BLUE:
                iconName = "boxes_blue";
                break;
            case YELLOW:
                iconName = "boxes_yellow";
                break;
            default:
                // Any other color, such as EMPTY, never gets this far, because colorFor above
                // already throws for it.
                throw new RuntimeException("Unknown box color");
        }

        Image icon = factory.getImage(iconName);
        render.drawImageScaled(icon, 0, 0, render.getWidth(), render.getHeight());

        render.setAntialias(true);

        return render;
    }

    @Override
    public final void onScale(double maxWidth, double maxHeight) {
        // The background is scaled by BoxesState.WIDTH times the given maximum sizes.
        double percent = BoxesState.WIDTH;
        background = createImage("boxes_background", percent, maxWidth, maxHeight);
        // Box and hand images use 50; imageFor chooses the large set only when the size is exactly
        // 50.0.
        double size = 50.0;
        throwUpBox = createImage("boxes_throw_up", size, maxWidth, maxHeight);
        throwDownBox = createImage("boxes_throw_down", size, maxWidth, maxHeight);

        // Initialize the box images.
        Image trans = factory.getImage("transparent_square");
        pinkBox = createColoredBox(trans, Color.PINK, size, maxWidth, maxHeight);
        blueBox = createColoredBox(trans, Color.BLUE, size, maxWidth, maxHeight);
        greenBox = createColoredBox(trans, Color.GREEN, size, maxWidth, maxHeight);
        yellowBox = createColoredBox(trans, Color.YELLOW, size, maxWidth, maxHeight);

        // Initialize the small box images
        double small = 30.0;
        smallPinkBox = createColoredBox(trans, Color.PINK, small, maxWidth, maxHeight);
        smallBlueBox = createColoredBox(trans, Color.BLUE, small, maxWidth, maxHeight);
        smallGreenBox = createColoredBox(trans, Color.GREEN, small, maxWidth, maxHeight);
        smallYellowBox = createColoredBox(trans, Color.YELLOW, small, maxWidth, maxHeight);
    }

    /**
     * Draws the entire background and frame.
     */
    private final void drawFrame(Painter render) {

        render.drawImage(background, 0, 0);

        render.setFont(WHITE_FILL);
        render.setLineWidth(4.0);
        // A 4-pixel line across the board at SEPARATOR_Y, inset 2 pixels from each side edge.
        render.drawLine(2.0, BoxesState.SEPARATOR_Y, BoxesState.WIDTH - 2.0,
                BoxesState.SEPARATOR_Y);
    }

    /**
     * Draws the names of both players.
     */
    private final void drawLabels(Painter render) {
        // ID_GAME_STATUS is 2, so this runs twice: index 0 at x 30 on the top label row, index 1
        // at the bottom label position.
        for (int i = 0; i < Messages.ID_GAME_STATUS; i++) {
            double x, y;
            if (i == 0) {
                y = BoxesState.TOP_LABEL_Y;
                x = 30.0;
            } else {
                y = BoxesState.BOTTOM_LABEL_Y;
                x = BoxesState.BOTTOM_LABEL_X;
            }
            // The concatenation turns the name into a string, so a null name is drawn as "null".
            String text = "" + labels.getPlayerName(i);

            render.setFont(WHITE_STROKE);
            render.drawText(x, y, 30.0, text);
        }
    }

    /**
     * Draws the area that displays the next boxes coming up.
     */
    private final void drawNext(Painter render) {
        render.drawRoundRect(BoxesState.NEXT_X - 0.5,
                BoxesState.NEXT_Y - 0.5, 270.0 + BoxesState.NEXT_X, BoxesState.NEXT_Y + 30.0);

        double startY = BoxesState.NEXT_Y;

        for (int i = 0; i < game.getNextColors().size(); i++) {
            // Each queued color takes a 30-pixel slot shifted by game.getShift(): slot 2 is drawn
            // at NEXT_X + 60 + shift, and the shift animation slides the queue left by exactly one
            // slot.
            double startX = BoxesState.NEXT_X + (30.0 * i);

            // Size 30.0 makes imageFor pick the small images.
            drawBox(render, game.getShift() + startX, startY, game.getNextColors().get(i), 30.0);
        }

        render.reset();
    }

    /**
     * Gets the drawing color for a given box color.
     */
    private final ClientCore.Color colorFor(Color color) {
        ClientCore.Color result;
        switch (color) {
            case PINK:
                result = ClientCore.Color.PINK;
                break;
            case GREEN:
                result = ClientCore.Color.LIGHT_GREEN;
                break;
            case BLUE:
                result = ClientCore.Color.CYAN;
                break;
            case YELLOW:
                result = ClientCore.Color.YELLOW;
                break;
            default:
                throw new RuntimeException("unknow box color");
        }
        return result;
    }

    /**
     * Returns the image for a given color box.
     */
    private final Image imageFor(Color color, double size) {

        Image image;
        switch (color) {
            case PINK:
                // Any size other than exactly 50.0, such as 30.0, selects the small image.
                image = size == 50.0 ? pinkBox : smallPinkBox;
                break;
            case GREEN:
                image = size == 50.0 ? greenBox : smallGreenBox;
                break;
            case BLUE:
                image = size == 50.0 ? blueBox : smallBlueBox;
                break;
            case YELLOW:
                image = size == 50.0 ? yellowBox : smallYellowBox;
                break;
            default:
                throw new RuntimeException("unknow box color");
        }

        return image;
    }

    /**
     * Draws the hand-box that's moving along the top of the board.
     */
    private final void drawMove(Painter render) {

        Hand move = game.getHand();
        Image image = null;

        // HIDDEN returns before drawing, so nothing of the hand shows after finish.
        switch (move.getState()) {
            case HIDDEN:
                return;
            case UP:
                image = throwUpBox;
                break;
            case DOWN:
                image = throwDownBox;
                break;
            default:
                break;
        }

        // The hand sits at the top edge above its column: column 4 is drawn at x 200.
        render.drawImage(image, move.getColumn() * 50.0, 0);
    }

    /**
     * Draws a single box on the board or in the Next area.
     */
    private final void drawBox(Painter render, double x, double y, Color color, double size) {

        Image image = imageFor(color, size);
        render.drawImage(image, x, y);
    }

    /**
     * Draws all of the boxes in place. This takes the entire grid into account, placing boxes only
     * where they need to be.
     */
    private final void drawBoxes(Painter render) {
        // ID_MOVE_PLAYED (9) columns by ID_MOVE_REQUEST (8) rows, the same ranges BoxesGame passes
        // when reading a message.
        for (int col = 0; col < Messages.ID_MOVE_PLAYED; col++) {
            for (int row = 0; row < Messages.ID_MOVE_REQUEST; row++) {

                double x = columnToX(col);
                double y = rowToY(row);
                Box box = game.getBox(col, row);

                // EMPTY squares are skipped, so EMPTY never reaches imageFor, which would throw
                // for it.
                if (box.getColor() != Color.EMPTY) {
                    drawBox(render, x, y, box.getColor(), 50.0);
                }
            }
        }
    }

    /**
     * Draws all of the moving boxes.
     */
    private final void drawMoving(Painter render) {
        // Moving boxes stay null until a throw or fall animation sets them, and null means there
        // is nothing to draw.
        if (game.getMovingBoxes() != null) {
            for (MovingBox mb : game.getMovingBoxes()) {
                // Moving boxes use pixel coordinates directly, unlike grid boxes, which go through
                // columnToX and rowToY.
                drawBox(render, mb.getX(), mb.getY(), mb.getColor(), 50.0);
            }
        }
    }

    /**
     * Draws a shaded overlay over a single square.
     */
    private final void drawCursor(Painter render, Integer col, Integer row) {
        double x = columnToX(col);
        double y = rowToY(row);

        render.setFont(BLACK_FILL);
        // Integer arithmetic: 255 / 3 is 85, times 2 gives an alpha of 170, roughly two-thirds
        // opaque.
        render.setAlpha(255 / 3 * 2);
        render.fillOval(x, y, x + 50.0, y + 50.0);
        // Restores full opacity so later drawing is not faded.
        render.setAlpha(255);
    }

    /**
     * Draws the highlights for all of the highlighted squares.
     */
    private final void drawHighlights(Painter render) {
        for (Square cursor : game.getHighlights()) {
            drawCursor(render, cursor.getX(), cursor.getY());
        }
    }

    /**
     * Draws a cross on each marked square.
     */
    private final void drawMarkers(Painter render) {
        if (game.getMarkers() != null) {
            for (Spot marker : game.getMarkers()) {
                Square position = marker.getPosition();

                // Adding 25, half a square, moves to the square's center: column 2 gives x 125.
                double x = columnToX(position.getX()) + 25.0;
                double y = rowToY(position.getY()) + 25.0;

                // All markers share one color; colorFor throws if that color is not one of the
                // four box colors.
                render.setFont(colorFor(game.getMarkerColor()));
                render.setLineWidth(4.0);
                // Two 10-pixel diagonals through the center form an X.
                render.drawLine(x - 5.0, y - 5.0, x + 5.0,
                        y + 5.0);
                render.drawLine(x - 5.0, y + 5.0, x + 5.0,
                        y - 5.0);
            }
        }
    }

    /**
     * Draws all of the components of the game.
     */
    private final void drawAll(Painter renderer) {
        // Order sets stacking: moving boxes cover grid boxes and markers, and highlights are
        // painted last over everything.
        drawFrame(renderer);
        drawLabels(renderer);
        drawNext(renderer);
        drawMove(renderer);
        drawBoxes(renderer);
        drawMarkers(renderer);
        drawMoving(renderer);
        drawHighlights(renderer);
    }

    /**
     * Draws everything for the game.
     */
    @Override
    public final void onPaint(Painter renderer) {
        drawAll(renderer);
    }

    /**
     * Supplies BoxesState.WIDTH, the same constant drawFrame uses for the separator's extent.
     */
    public final Double getWhiteStroke() {
        return BoxesState.WIDTH;
    }

    /**
     * Supplies BoxesState.HEIGHT.
     */
    public final Double getBlackFill() {
        return BoxesState.HEIGHT;
    }

    /**
     * Converts a board x to a pixel x value.
     */
    public final double columnToX(int column) {
        // Column 3 maps to x 150; a row maps to y the same way in rowToY.
        return column * 50.0;
    }

    /**
     * Converts a board y to a pixel y value.
     */
    public final double rowToY(int row) {
        return row * 50.0;
    }
}
