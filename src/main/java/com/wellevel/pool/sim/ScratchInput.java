package com.wellevel.pool.sim;

import com.wellevel.client.chat.ClientCore.MouseListener.MouseAction;
import com.wellevel.game.pool.engine.geom.vector.MutableVector2;
import com.wellevel.common.game.play.pool.ShotState;

/**
 * Maps pointer positions, normalised to the 0..1 range in both axes, onto the table and the shot
 * controls.
 */
public final class ScratchInput {

	private enum Action {
		NOTHING,
		SCRATCH,
		ANGLE,
		SPIN,
		STRENGTH,
		GOBUTTON
	};
	
	private Action action;
	private Boolean active;
	private ShotSession.ShotHandler listener;
	private PoolTable board;
	private ShotState state;
	
	public ScratchInput(final PoolTable board) {
		this.board = board;
		// This placeholder state applies until begin supplies the real one.
		state = new ShotState(false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false);
		active = false;
	}
	
	public void begin(final ShotSession.ShotHandler listener, final ShotState state) {
		this.listener = listener;
		this.state = state;
		active = true;
		action = Action.NOTHING;
	}
	
	public void end() {
		active = false;
		listener = null;
	}
	
	public Boolean handleEvent(final MouseAction event, Double x, Double y) {
		// returns true if the event was consumed
		if(!active)
			return false;
		
		// whether the handler should be notified of a state change
		Boolean touched = false;
		
		// releasing an active control always notifies
		if(event == MouseAction.BUTTON_UP && action != Action.NOTHING)
			touched = true;
		
	    // the control under the pointer, if any
	    Action newAction = Action.NOTHING;
	    
	    // The control held first keeps the event, so a drag is not taken over by another zone. The
	    // value 0.72289 equals 500/691.67, the table's share of the height. For example, y=0.5
	    // rescales to 0.6917 of the table.
	    if(action == Action.SCRATCH || action == Action.ANGLE || (action == Action.NOTHING && y < 0.7228915662650602)) {
	    	if(state.isPlacing())
	    		newAction = Action.SCRATCH;
	    	else
	    		newAction = Action.ANGLE;
	    	
	    	// convert outer table offset to inner table expected
	    	y = y * 691.6666666666666 / 500.0;
	    } else if(!state.isPlacing() && (action == Action.SPIN ||
	    		(action == Action.NOTHING && x > 0.031746031746031744 && x < 0.1746031746031746))) {
	    	newAction = Action.SPIN;
	    	
	    	// convert to meter-local coordinates
	    	x = (x * 875.0 - 27.77777777777778) / 125.0;
	    	y = (y * 691.6666666666666 - 533.3333333333334) / 125.0;
	    } else if(!state.isPlacing() && (action == Action.STRENGTH ||
	    		(action == Action.NOTHING && x > 0.1746031746031746 && x < 0.8063492063492064))) {
	    	newAction = Action.STRENGTH;

	    	// convert to meter-local coordinates
	    	x = (x * 875.0 - 180.55555555555554) / 525.0;
	    } else if((action == Action.NOTHING && event == MouseAction.BUTTON_DOWN) ||
	    		(action == Action.GOBUTTON && event == MouseAction.BUTTON_UP) ||
	    		(event == MouseAction.DRAG)) {
	    	// In table units, the go button spans x from 733.3 to 864.6 out of 875.
	    	if(x > 0.8380952380952381 && x < 0.9880952380952381)
	    		newAction = Action.GOBUTTON;
	    }
	    
	    // Moving off the go button while it is pressed cancels the press.
	    if(state.isGoPressed() && (newAction != Action.GOBUTTON)) {
	    	action = Action.NOTHING;
	    	state.setGoPressed(false);
	    	touched = true;
	    } else {
	    	// select the new control
	    	Boolean accept = true;
	    	action = newAction;
	    	if(accept) {
	    		// handle the action, if there was one
	    		switch(action) {
	    		case SCRATCH:
	    			// An invalid position leaves the last valid placement unchanged.
	    			final MutableVector2 newPos = new MutableVector2(x * 875, y * 500);
	    			if(board.isValidPosition(newPos)) {
	    				state.setX(newPos.x);
	    				state.setY(newPos.y);
	    			}
	    			setState(state);
	    			break;
	    		case ANGLE:
    				// The release is ignored so that letting go does not move the aim.
    				if(event != MouseAction.BUTTON_UP) {
    					final MutableVector2 cueBall = board.getCuePosition();
    					
    					// rebuild the original x/y from the percent based coords
    					final MutableVector2 point = new MutableVector2(x * 875, y * 500);
    					
    					// calculate angle between the cue ball and where they moused
    					Double ox = new Double(cueBall.x), oy = new Double(cueBall.y),
    						cx = new Double(point.x), cy = new Double(point.y);
    					cx = cx - ox;
    					cy = cy - oy;
    					
    					// angle from the arc cosine, mirrored for negative y, in degrees
    					final Double theta = Math.acos(cx / Math.sqrt(cx*cx + cy*cy));
    					
    					// The result lies in (-180, 180] degrees, measured from the +x axis.
    					final Double newAngle = Math.toDegrees(cy < 0 ? -theta : theta);
    					
    					state.setAngle(newAngle);
    				}
	    			break;
	    		case SPIN:
	    			// get the angle from the center of the circle
					final MutableVector2 center = new MutableVector2(62.5, 62.5);
	    			final MutableVector2 spinPos = new MutableVector2(x * 125, y * 125);
					
					// calculate angle between center point, and where they moused
					Double ox = new Double(center.x), oy = new Double(center.y),
						cx = new Double(spinPos.x), cy = new Double(spinPos.y);
					// This vector points from the pointer to the centre. For example, a pointer
					// directly left of the centre gives theta 0, which becomes -90 degrees.
					cx = ox - cx;
					cy = oy - cy;
					
					// angle from the arc cosine, mirrored for negative y
					final Double theta = Math.acos(cx / Math.sqrt(cx*cx + cy*cy));
					
					Double newAngle = (cy < 0 ? -theta : theta) - Math.PI/2;
					
					newAngle = newAngle % (2.0 * Math.PI);
					newAngle = Math.toDegrees(newAngle);

	    			state.setSpinAngle(newAngle);

					// set spin to 0 - 1 depending on radius/62.5
					Double spin = Math.sqrt((cx)*(cx) + (cy)*(cy)) / 62.5;
					// For example, a corner of the meter is about 88.4 from the centre, giving
					// 1.41, which is clamped to full spin.
					if(spin > 1)
						spin = 1.0;
					state.setSpinAmount(spin);
	    			break;
	    		case STRENGTH:
	    			if(x < 0)
	    				x = 0.0;
	    			if(x > 1)
	    				x = 1.0;
	    			state.setStrength(x);
	    			break;
	    		case GOBUTTON:
	    			if(event == MouseAction.BUTTON_DOWN) {
	    				state.setGoPressed(true);
	    				touched = true;
	    			} else if(event == MouseAction.BUTTON_UP) {
	    				// Releasing Go while placing commits the cue ball and keeps the input
	    				// active for aiming.
	    				if(state.isPlacing()) {
	    					state.setPlacing(false);
	    					
	    					// place the cue ball at the chosen position
	    					final Ball cueBall = board.getCueBall();
	    					cueBall.place(state.getX(), state.getY());
	    					cueBall.active = true;
	    					
	    					// reset the go button
	    					action = Action.NOTHING;
	    					state.setGoPressed(false);
	    					touched = true;
	    				} else {
	    					// end the shot, ending turn
	    					active = false;
	    					listener.onShotEnd(state);
	    				}
	    			}
	    			break;
	    		}
	    	}
	    }
	    
	    if(event == MouseAction.BUTTON_UP) {
	    	// Releasing the button always drops the held control.
	    	action = Action.NOTHING;
	    }
	    
	    if(touched && active)
	    	listener.onShotChanged(state);
	    
	    // While active, every event is consumed, even one over no control.
	    return true;
	}
	
	public ShotState getState() {
		return state;
	}
	
	public void setState(final ShotState state) {
		this.state = state;
		
		// if placing, show it
		if(state.isPlacing()) {
			// Putting the cue ball back on the table at the state position shows where it is being
			// placed.
			final Ball cueBall = board.getCueBall();
			cueBall.place(state.getX(), state.getY());
			cueBall.active = true;
		}
	}
}
