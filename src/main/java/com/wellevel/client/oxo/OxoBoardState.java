/*
 * Holds the client's copy of the board and owns the painter that draws it. The constructor creates
 * the painter with a reference back to this object, so each state has exactly one painter, which
 * reads cells and legal moves from it. The grid stores a seat number per cell, with null meaning
 * empty. loadState rebuilds the grid from a full server state, and placeDisc applies a single
 * move.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.protocol.games.oxo.OxoGameState;
import com.wellevel.shared.protocol.games.oxo.OxoPlacement;
import com.wellevel.shared.protocol.games.oxo.OxoRules;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;

import java.util.Collection;

public class OxoBoardState {
    private OxoBoardPainter renderer;
    /**
     * Indexed [x][y].
     */
    private Integer[][] cells;
    private OxoPlacement lastMove;
    private Collection<Square> possibleCoords;
    private Collection<Square> legalMoves;

    public OxoBoardState(ClientCore gui, ClientCore.Color[] playerColors) {
        this.cells = new Integer[OxoRules.BOARD_WIDTH][OxoRules.BOARD_HEIGHT];
        this.renderer = new OxoBoardPainter(gui, this, playerColors);
        // Starts empty and clears the move-related fields.
        resetBoard();
    }

    public void resetBoard() {
        for (int x = 0; x < OxoRules.BOARD_WIDTH; ++x) {
            for (int y = 0; y < OxoRules.BOARD_HEIGHT; ++y) {
                this.cells[x][y] = null;
            }

        }

        this.lastMove = null;
        this.possibleCoords = null;
        this.legalMoves = null;
    }

    public void loadState(OxoGameState state) {
        // Resetting first means every cell missing from the placements ends up empty. It also
        // clears the last move and the possible and legal move sets.
        resetBoard();
        for (OxoPlacement placement : state.getPlacements()) {
            this.cells[placement.getSquare().getX().intValue()][placement.getSquare().getY().intValue()] = placement.getPlayer();
        }

    }

    public void setPossibleCoords(Collection<Square> possibleMove) {
        this.possibleCoords = possibleMove;
    }

    /**
     * Overwrites whatever the cell held, with no check. The offered squares are cleared because
     * the turn has been played.
     */
    public void placeDisc(Square square, Integer seatNumber) {
        this.cells[square.getX().intValue()][square.getY().intValue()] = seatNumber;
        this.lastMove = new OxoPlacement(square, seatNumber);
        this.possibleCoords = null;
    }

    /**
     * x and y are unboxed, so they must be non-null and inside the board.
     */
    public Integer getCell(Integer x, Integer y) {
        return this.cells[x][y];
    }

    public ImageFitControl.ImageListener getRenderer() {
        return this.renderer;
    }

    /**
     * Autoboxes the painter's fixed board size.
     */
    public Double getRendererWidth() {
        return this.renderer.getBoardWidth();
    }

    public Double getRendererHeight() {
        return this.renderer.getBoardHeight();
    }

    public Collection<Square> getLegalMoves() {
        return this.legalMoves;
    }

    public void setLegalMoves(Collection<Square> legalMoves) {
        this.legalMoves = legalMoves;
    }
}
