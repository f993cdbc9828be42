package com.wellevel.common.games.impl.battleships.engine;

import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;

/**
 * A Battleships board: draws the grids, turns the player's clicks into moves and resolves the
 * shots fired at the player's fleet. Work that must not cut into a running animation is handed
 * to whenReady.
 */
public interface GameEngine extends ImageFitControl.ImageListener {

	/**
	 * Receives the move the player entered.
	 */
	interface MoveListener {
		void showDialog(Move move);
	}

	/**
	 * Receives the results of a shot resolved against the player's fleet.
	 */
	interface MovesListener {
		void forwardMoves(Moves moves);
	}

	/**
	 * The seat whose grid is drawn as the own one.
	 */
	void setPlayer(Integer player);

	Double getWidth();

	Double getHeight();

	void setImage(ImageFitControl image);

	/**
	 * Runs the callback now when no animation runs, else once the running ones have ended, in
	 * the order given.
	 */
	void whenReady(Runnable callback);

	/**
	 * Starts over from the moves of the game so far.
	 */
	void setMoves(Moves moves);

	/**
	 * Takes one move from the player and hands it to the listener.
	 */
	void setListener(MoveListener listener);

	/**
	 * Removes the mark of the square the player picked.
	 */
	void clearBoard();

	/**
	 * Draws the move. With a listener, the move is a shot at the player's fleet: it is resolved
	 * first and its results go to the listener.
	 */
	void applyMove(Move move, ImageFitControl image, MovesListener listener);

	void setEnabled(Boolean enabled);

	/**
	 * Ends the running animation.
	 */
	void stop();

	/**
	 * The player's own seat, null when not playing.
	 */
	void setSeat(Integer seat);
}
