/*
 * Serializable pairing of a board Square with a BoxesState color. The position is fixed at
 * construction while the color can change, and the renderer skips boxes whose color is EMPTY.
 */
package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.boxes.animation.BoxesState;
import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Box implements Serializable {

    private BoxesState.Color color;

    private Square position;

    public Box(Square position, BoxesState.Color color) {
        this.position = position;
        this.color = color;
    }

    public Square getPosition() {
        return position;
    }

    public BoxesState.Color getColor() {
        return color;
    }

    public void setColor(BoxesState.Color color) {
        this.color = color;
    }
}
