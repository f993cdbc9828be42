package com.wellevel.shared.game.variants.boxes.animation;

import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Spot;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

/**
 * A boxes game engine as the play room drives it.
 */
public interface BoxesBoard {

	/**
	 * Told the spot the player picks.
	 */
	interface SpotListener {
		void showDialog(Spot spot);
	}

	/**
	 * Told the state once a move has been played.
	 */
	interface StateListener {
		void onGameState(GameSnapshot state);
	}

	void setLevel(Integer level);

	Double getWidth();

	Double getHeight();

	ImageFitControl.ImageListener getPainter();

	void setView(ImageFitControl view);

	void post(ButtonLabel.Callback callback);

	void setState(GameSnapshot state);

	void setPlayerNames(Collection<String> names);

	void showSpots(SpotListener listener, Collection<Spot> spots);

	void hideSpots();

	void playMove(Spot spot, ImageFitControl view, StateListener listener);

	void setEnabled(Boolean enabled);

	void finish();
}
