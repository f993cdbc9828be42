/*
 * Serializable wrapper around one board Square. The renderer draws a cross at each spot's
 * position, and BoxesGame writes only that square.
 */
package com.wellevel.boxes.model;

import com.wellevel.common.protocol.games.board.model.Square;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Spot implements Serializable {

    private Square position;

    public Spot(Square position) {
        this.position = position;
    }

    public Square getPosition() {
        return position;
    }
}
