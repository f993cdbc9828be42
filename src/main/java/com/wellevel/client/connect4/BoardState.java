/*
 * Holds the client's view of one Connect 4 board: a column-by-row grid of player numbers plus
 * overlays for the last move, the moves on offer and the highlighted squares. It creates its own
 * BoardRenderer and hands itself over, so the renderer reads these fields on each paint. Callers
 * change state here and then refresh the control to see it.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.Connect4Record;
import com.wellevel.common.protocol.games.connect4.PlacedPawn;

import java.util.Collection;

public class BoardState {
	
	/**
	 * cells[column][row] holds a player number, or null when the cell is empty.
	 */
	private Integer[][] cells;
	private BoardRenderer painter;
	
	private PlacedPawn lastMove;
	private Collection<Square> possibleMoves;
	private Collection<Square> highlights;
	
	public BoardState(ClientCore gui, ClientCore.Color[] pawnColors) {	
		cells = new Integer[Connect4ClientAuthority.COLUMNS][Connect4ClientAuthority.ROWS];
		painter = new BoardRenderer(gui, this, pawnColors);
		
		clear();
	}
	
	public void clear() {
		for(int i=0; i<Connect4ClientAuthority.COLUMNS; ++i) {
			for(int j=0; j<Connect4ClientAuthority.ROWS; ++j) {
				cells[i][j] = null;
			}
		}
		
		lastMove = null;
		possibleMoves = null;
		highlights = null;
	}
	
	/**
	 * Clears first, so the last move and all overlays are reset; no last-move dot shows until the
	 * next placePawn.
	 */
	public void load(Connect4Record record) {
		clear();
		
		for(PlacedPawn tpl : record.getPawns()) {
			Square coord = tpl.getSquare();
			Integer colorId = tpl.getPlayerNum();
			
			Integer i = coord.getX();
			Integer j = coord.getY();
			
			cells[i][j] = colorId;
		}
	}
	
	public void setPossibleMoves(Collection<Square> value) {
		possibleMoves = value;
	}
	
	/**
	 * Sets the cell, records it as the last move and drops the possible-move overlay; highlights
	 * stay as they were.
	 */
	public void placePawn(Square coord, Integer colorId) {
		Integer i = coord.getX();
		Integer j = coord.getY();
		cells[i][j] = colorId;
		lastMove = new PlacedPawn(coord, colorId);
		possibleMoves = null;
	}
	
	public Integer getCell(Integer i, Integer j) {
		return cells[i][j];
	}
	
	
	// returns null if none
	public PlacedPawn getLastMove() {
		return lastMove;
	}
	
	// returns null if not to show
	public Collection<Square> getPossibleMoves() {
		return possibleMoves;
	}
	
	public ImageFitControl.ImageListener getPainter() {
		return painter;
	}
	
	public Double getWidth() {
		return painter.getWidth();
	}
	
	public Double getHeight() {
		return painter.getHeight();
	}
	
	public void setHighlights(Collection<Square> value) {
		highlights = value;
	}
	
	public Collection<Square> getHighlights() {
		return highlights;
	}
	
}
