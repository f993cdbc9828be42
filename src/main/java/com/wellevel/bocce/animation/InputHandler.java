/*
 * Turns mouse events over the shot view into changes of a ShotInput. Once a press starts on a
 * control, a drag keeps editing that control until the button is released. attach must be called
 * first; until then, and after detach or a completed throw, handleInput returns false and ignores
 * the event. Changes are reported through the attached BallListener: onBallMoved after a release
 * or a press on the throw button, and onBallStopped when the throw button is released.
 */
package com.wellevel.bocce.animation;

import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.game.pool.engine.geom.vector.MutableVector2;
import com.wellevel.shared.games.table.physics.space.Vector3;
import com.wellevel.client.chat.ClientCore;

public final class InputHandler
{
	/**
	 * Which control the current press is editing; NOTHING means no press is in progress, so the
	 * next event chooses a control from its position.
	 */
	private static enum InputState
	{
		NOTHING,
		STARTING_BALL_POS,
		ANGLE,
		HEIGHT,
		STRENGTH,
		GOBUTTON
	};

	private TableState table;

	private ShotControl.BallListener listener;

	private InputState state;

	private ShotInput ballState;

	private Boolean active;

	public InputHandler(TableState table)
	{
		this.table = table;
		ballState = new ShotInput(0.0d, 0.0d, 0.0d, 0.0d, false);
		active = false;
	}

	public final void attach(ShotControl.BallListener listener, ShotInput ballState)
	{
		this.listener = listener;
		this.ballState = ballState;
		active = true;
		state = InputState.NOTHING;
	}

	public final void detach()
	{
		active = false;
		listener = null;
	}

	public final Boolean handleInput(ClientCore.MouseListener.MouseAction action, Double x, Double y)
	{
		if (!active)
			return false;
		// Releasing after editing any control is a change worth reporting.
		Boolean consumedState = false;
		if (action == ClientCore.MouseListener.MouseAction.BUTTON_UP && state != InputState.NOTHING)
			consumedState = true;
		// Each branch first keeps a control already chosen by this press, so dragging out of its
		// region still edits it. Only when no press is in progress does position decide, tried in
		// order: any point above 0.79 of the height that is outside the starting-ball strip
		// becomes ANGLE.
		InputState newState = InputState.NOTHING;
		// x and y arrive as fractions of the view; each control owns a region of it
		if (state == InputState.STARTING_BALL_POS || state == InputState.NOTHING && x < 0.07908774642442984d && y > 0.31635098569771936d && y < 0.47452647854657903d)
			newState = InputState.STARTING_BALL_POS;
		else if (state == InputState.ANGLE || state == InputState.NOTHING && y < 0.7908774642442984d)
		{
			newState = InputState.ANGLE;
			// Rescales y so that y * 465 below equals the original fraction times 587.95, the
			// vertical scale the other controls use.
			y = (y * 587.9545454545455d) / 465.0d;
		}
		else if (state == InputState.HEIGHT || state == InputState.NOTHING && x > 0.044642857142857144d && x < 0.15535714285714286d)
		{
			newState = InputState.HEIGHT;
			// Maps the pointer into the height box: a pixel y of 487.73 gives 0 and 565.23 gives
			// 1.
			x = (x * 700.0d - 31.25d) / 77.5d;
			y = (y * 587.9545454545455d - 487.72727272727275d) / 77.5d;
		}
		else if (state == InputState.STRENGTH || state == InputState.NOTHING && x > 0.15535714285714286d && x < 0.75d)
		{
			newState = InputState.STRENGTH;
			// Maps x across the strength bar: 0.2 of the width (140 of 700) gives 0, and 0.75
			// gives 1 because 525 - 140 = 385.
			x = (x * 700.0d - 140.0d) / 385.00000000000006d;
		}
		else if (((state == InputState.NOTHING && action == ClientCore.MouseListener.MouseAction.BUTTON_DOWN) || (state == InputState.GOBUTTON && action == ClientCore.MouseListener.MouseAction.BUTTON_UP) || action == ClientCore.MouseListener.MouseAction.DRAG) && x > 0.7946428571428571d && x < 0.9446428571428571d)
			newState = InputState.GOBUTTON;
		// A press on the throw button leaves the input blocked; any following event off the button
		// cancels the press and reports the unblocked input.
		if (ballState.isBlocked() && newState != InputState.GOBUTTON)
		{
			state = InputState.NOTHING;
			ballState.setBlocked(false);
			consumedState = true;
		}
		else
		{
			state = newState;
			Boolean update = true;
			if (update)
				switch (state)
				{
					case STARTING_BALL_POS:
					{
						// Converts to pixels and clamps to 36.8125 either side of 232.5, the spot
						// selectBallByResult uses; a fraction of 0.2 gives 117.6, which is clamped
						// to 195.6875.
						y *= 587.9545454545455d;
						final double minY = 195.6875d;
						final double maxY = 269.3125d;
						y = (y < minY) ? minY : ((y > maxY) ? maxY : y);
						table.setCueY(y);
						ballState.setCueY(y);
					}
					break;
					case ANGLE:
						if (action != ClientCore.MouseListener.MouseAction.BUTTON_UP)
						{
							Vector3 c = table.getSelectedPosition();
							MutableVector2 m = new MutableVector2(c.x, c.y);
							MutableVector2 s = new MutableVector2(x * 700.0d, y * 465.0d);
							Double i = new Double(m.x);
							Double j = new Double(m.y);
							Double u = new Double(s.x);
							Double v = new Double(s.y);
							Double vi = (u - i);
							Double vj = (v - j);
							// acos gives 0 to 180 degrees from the x axis, and a pointer with
							// smaller y than the ball makes it negative. With the ball at (19.375,
							// 232.5), a pointer at (350, 232.5) gives 0; past 45 either way is
							// clamped.
							Double angle = Math.acos(vi / Math.sqrt(vj * vj + vi * vi));
							angle = Math.toDegrees((vj < 0.0d) ? -angle : angle);
							if (angle < -45.0d)
								angle = -45.0d;
							angle = (angle > 45.0d) ? 45.0d : angle;
							ballState.setAngle(angle);
						}
					break;
					case HEIGHT:
					{
						// Only the vertical position counts: the top of the box gives height 1 and
						// the bottom 0.
						x = 1.0d - y;
						x = (x < 0.0d) ? 0.0d : ((x > 1.0d) ? 1.0d : x);
						ballState.setHeight(x);
					}
					break;
					case STRENGTH:
					{
						// Any pointer left of about 0.31 of the width gives the minimum of 0.2.
						x = (x < 0.2d) ? 0.2d : x;
						x = (x > 1.0d) ? 1.0d : x;
						ballState.setPower(x);
					}
					break;
					case GOBUTTON:
						if (action == ClientCore.MouseListener.MouseAction.BUTTON_DOWN)
						{
							// A press only blocks; the throw is sent on release.
							ballState.setBlocked(true);
							consumedState = true;
						}
						else if (action == ClientCore.MouseListener.MouseAction.BUTTON_UP)
						{
							// Clearing active first means a completed throw reports onBallStopped
							// but not onBallMoved.
							active = false;
							listener.onBallStopped(ballState);
						}
					break;
				}
		}
		if (action == ClientCore.MouseListener.MouseAction.BUTTON_UP)
			state = InputState.NOTHING;
		if (consumedState && active)
			listener.onBallMoved(ballState);
		return true;
	}

	public final ShotInput getBallState()
	{
		return ballState;
	}

	public final void setBallState(ShotInput ballState)
	{
		this.ballState = ballState;
		table.setCueY(ballState.getCueY());
	}
};
