package com.wellevel.pool.sim;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.pool.math.ButtonLabel;

/**
 * A pool game engine as the play form drives it: table state and rules, shot replay, the
 * shooter's input and the renderer.
 */
public interface ShotSession {

	/**
	 * Told the table once a shot has been replayed and judged.
	 */
	interface ShotListener {
		void processMove(ShotResult result);
	}

	/**
	 * Told the shooter's control changes and the shot itself.
	 */
	interface ShotHandler {
		void onShotChanged(ShotState state);

		void onShotEnd(ShotState state);
	}

	void reset(Integer firstTurn);

	void startShot(ShotState state, ImageFitControl control, ShotListener listener);

	void stopShot();

	ShotResult saveState();

	void loadState(ShotResult state);

	void begin(ShotHandler handler, ShotState state);

	void end();

	Boolean handleEvent(ClientCore.MouseListener.MouseAction action, Double x, Double y);

	void postEvent(ButtonLabel.Callback event);

	void setEnabled(Boolean state);

	ImageFitControl.ImageListener getMeter();

	Double getMeterWidth();

	Double getMeterHeight();

	void setMeterVisible(Boolean visibility);

	void hideMeter();

	void setState(ShotState state);
}
