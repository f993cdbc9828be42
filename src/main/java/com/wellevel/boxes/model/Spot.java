package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.engine.protocol.Square;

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
