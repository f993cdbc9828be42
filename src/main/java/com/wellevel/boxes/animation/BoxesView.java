package com.wellevel.boxes.animation;

/**
 * What the renderer and the animator need from the board that owns them.
 */
public interface BoxesView {

	/**
	 * Name of player 0 (drawn at the top) or 1 (drawn at the bottom).
	 */
	String getPlayerName(int i);

	/**
	 * Called once a whole move has been animated.
	 */
	void animationFinished();
}
