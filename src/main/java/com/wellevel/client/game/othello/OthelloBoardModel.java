/*
 * Holds the client-side Othello grid as PlayerType cells, where null means an empty cell. It also
 * keeps the moves offered for the current turn and the last placement, and exposes them to its
 * OthelloBoardRenderer. A full board state replaces the grid after a reset, while placePiece
 * updates it one move at a time. Size queries are delegated to the renderer.
 */
package com.wellevel.client.game.othello;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl.ImageListener;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.othello.OthelloBoardState;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.protocol.game.othello.Placement;

import java.util.Collection;

public class OthelloBoardModel  {
	private PlayerType						board[][];
	private Collection<OthelloMove>			possibleMoves;
	private Placement						lastMove;
	private OthelloBoardRenderer			view;
	private PlayerType						currentPlayer;


	public OthelloBoardModel(ClientCore resources) {
		super();
		this.board = new PlayerType[OthelloMessages.WIDTH][OthelloMessages.HEIGHT];
		// The array is allocated before the renderer is built, and reset runs afterwards, so every
		// cell starts as null.
		view = new OthelloBoardRenderer(resources, this);
		reset();
	}

	/**
	 * Clears every cell, the last move and the offered moves. currentPlayer is left as it was.
	 */
	public void reset() {
		int col, row;
		for (col = 0; col < OthelloMessages.WIDTH; col += 1)
	   		for (row = 0; row < OthelloMessages.HEIGHT; row += 1)
	   			board[col][row] = null;
		lastMove = null;
		possibleMoves = null;
	}

	public void setBoardState(OthelloBoardState state) {
		reset();
		for(Placement placement : state.getPlacements())
			board[placement.getSquare().getY()][placement.getSquare().getX()] = placement.getPlayer();
	}

	public void setPossibleMoves(Collection<OthelloMove> moves, PlayerType currentPlayer) {
		possibleMoves = moves;
		this.currentPlayer = currentPlayer;
	}

	/**
	 * Sets the played square and every flipped square to the player. For example, a move at x=3,
	 * y=2 that flips (3,3) writes board[2][3] and board[3][3]. The offered moves are then cleared
	 * until the next turn supplies new ones.
	 */
	public void placePiece(OthelloMove move, PlayerType player) {
		board[move.getSquare().getY()][move.getSquare().getX()] = player;
		for(Square flipped : move.getFlips())
			board[flipped.getY()][flipped.getX()] = player;
		lastMove = new Placement(move.getSquare(), player);
		possibleMoves = null;
	}

	public PlayerType getCell(Integer col, Integer row) {
		return board[col][row];
	}

	public Collection<OthelloMove> getPossibleMoves() {
		return possibleMoves;
	}

	public PlayerType getCurrentPlayer() {
    	return currentPlayer;
    }

	public ImageListener getView() {
		return view;
	}

	public Double getWidth() {
		return view.getBoardWidth();
	}

	public Double getHeight() {
		return view.getBoardHeight();
	}

}
