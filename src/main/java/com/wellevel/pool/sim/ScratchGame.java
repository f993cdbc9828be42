package com.wellevel.pool.sim;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.chat.ClientCore.MouseListener.MouseAction;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.games.common.sim.pool.BallSnapshot;
import com.wellevel.games.common.sim.pool.GameConstants;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.pool.sim.PoolTable.BallColor;
import com.wellevel.pool.math.ButtonLabel.Callback;

import java.util.Collection;
import java.util.Vector;

/**
 * Runs one shot session: it relays input to ScratchInput and animation to PoolAnimator, and it
 * applies the scoring rules once a shot has finished.
 */
public final class ScratchGame implements ShotSession, ShotSession.ShotListener {

	private PoolTable board;
	
	private PoolAnimator picker;
	private ScratchInput input;
    private PoolRenderer meter;
    
    private Vector<Callback> pendingEvents;

    private Integer turn;
    private PoolTable.Result result;
    private Collection<PoolTable.BallColor> tiles;

    private ShotListener listener;
    private Boolean enabled;
	
	public ScratchGame(final ClientCore core, final Tracker tracker) {
		// create board and a helper object classes for board actions
		board = new PoolTable(core);
        input = new ScratchInput(board);
		picker = new PoolAnimator(core, tracker, this, board);
        
        // create pool meter
        if(core != null)
        	meter = new PoolRenderer(core, board, input, picker);
        else
        	meter = null;
        
        pendingEvents = new Vector<Callback>();
        
        // default enabled state
        enabled = false;
	}
	
	@Override
	public void reset(final Integer firstTurn) {
		// Must run before the first processMove, because turn and tiles are only set here or in
		// loadState.
		board.reset();
		turn = firstTurn;
		result = PoolTable.Result.CONTINUE_NORMAL;
		
		// create tile list of all white
		tiles = new Vector<PoolTable.BallColor>();
		// WHITE in every slot means no player has a colour assigned yet (open table).
		for(int i=0; i<GameConstants.BALL_COUNT; ++i)
			tiles.add(BallColor.WHITE);
	}
	
	public void toggleTurn() {
		// Any turn other than 0 becomes 0, so the value stays in the range 0 to 1. A null turn
		// fails on unboxing.
		if(turn == 0)
			turn = 1;
		else
			turn = 0;
	}
	
	@Override
	public void startShot(final ShotState state, final ImageFitControl control, final ShotListener listener) {
		// store ball listener, start picking
		this.listener = listener;
		picker.startShot(state, control, this);
	}
	
	@Override
	public void stopShot() {
		picker.stopShot();
	}
	
	// callback for picker when shot is complete
	@Override
	public void processMove(ShotResult state) {
		// find the color of the first ball hit
		BallColor player;
		final Integer first = picker.getFirstHitBallId(); 
		BallColor type = null;
		if(first != null)
			type = board.getBalls()[first].color;
		
		// The turn, which is 0 or 1, indexes tiles to find the shooter's colour. The array has at
		// least one slot, so toArray fills the list's own size.
		player = tiles.toArray(new BallColor[1])[turn];
		final int remaining = board.countRemaining(player); 
		
		// Pocketing the black ends the game. It wins only if none of the shooter's colour remain,
		// the black was hit first, and the cue ball is still on the table.
		if(!board.getBlackBall().active) {
			if(remaining > 0) {
				result = PoolTable.Result.GAME_OVER_LOSE_SCRATCHED_BLACK;
			} else {
				// check if black was first hit
				if(type == BallColor.BLACK && board.getCueBall().active)
					result = PoolTable.Result.GAME_OVER_WIN;
				else
					result = PoolTable.Result.GAME_OVER_LOSE_SCRATCHED_BLACK;
			}
		} else if(first == null // we hit nothing
						|| (type == BallColor.BLACK && remaining > 0) // we hit the black, and we shouldnt
						|| (player != BallColor.WHITE && // colors are assigned,
							type != player && // if we didnt hit a ball of our color ...
							type != BallColor.BLACK) || // or didn't hit black, this shot was fouled
						!board.getCueBall().active) { // the cue ball was pocketed, foul
			// A foul passes the turn. An empty first hit, or an early hit on the black, counts as
			// a foul even while colours are still open.
			toggleTurn();
			result = PoolTable.Result.CONTINUE_SCRATCH;
		} else {
			// allow turn to continue
			result = PoolTable.Result.CONTINUE_NORMAL;
			
			// if it's currently unassigned, assign it
			if(player == BallColor.WHITE) {
				// On an open table, the first blue or red in pocketed order decides the
				// assignment.
				BallColor own = null;
				for(final Integer ballId : picker.getPocketedBalls()) {
					final BallColor color = board.getBalls()[ballId].color;
					if(color == BallColor.BLUE || color == BallColor.RED) {
						own = color;
						break;
					}
				}
				
				// if a ball was pocketed, assign it
				if(own != null) {
					final BallColor other = (own == BallColor.BLUE) ? BallColor.RED : BallColor.BLUE;
					// Despite its name, this is the opponent's index, who takes the other colour.
					final int myTurn = (turn == 0) ? 1 : 0;

					// Only slots 0 and 1 are filled. The remaining BALL_COUNT slots are left null,
					// and only turn-indexed reads touch the list.
					final BallColor[] newTiles = new BallColor[GameConstants.BALL_COUNT];
					newTiles[turn] = own;
					newTiles[myTurn] = other;
					tiles.clear();
					for(int i=0; i<GameConstants.BALL_COUNT; ++i)
						tiles.add(newTiles[i]);
				} else {
					// On an open table, a legal shot that pockets no coloured ball still passes
					// the turn.
					toggleTurn();
				}
			} else {
				// did we pocket a ball of our color? if so, continue, if not, toggle
				Boolean foul = true;
				for(final Integer ballId : picker.getPocketedBalls())
					if(board.getBalls()[ballId].color == player) {
						foul = false;
						break;
					}
				if(foul)
					toggleTurn();
			}
		}
		
		// notify listener
		if(listener != null)
			listener.processMove(saveState());
	}
	
	@Override
	public ShotResult saveState() {
		final Collection<BallSnapshot> balls = board.snapshot();
		return new ShotResult(result, turn, tiles, balls, null);
	}
	
	@Override
	public void loadState(final ShotResult state) {
		result = state.getResult();
		turn = state.getTurn();
		// Tiles takes the snapshot's collection as it is, so it needs the same layout that reset
		// or processMove build.
		tiles = state.getBallColors();
		board.restore(state.getBalls());
	}
	
	// proxy to input object, controller for this shot handler
	@Override
	public void begin(final ShotHandler handler, final ShotState state) {
		input.begin(handler, state);
	}
	
	// proxy to input object, controller for this shot handler
	@Override
	public void end() {
		input.end();
	}
	
	// proxy to input object, controller for this shot handler
	@Override
	public Boolean handleEvent(final MouseAction action, final Double x, final Double y) {
		return input.handleEvent(action, x, y);
	}
	
	// defer callbacks while the balls are animating
	@Override
	public void postEvent(final Callback event) {
		// if balls are moving, queue
		if(picker.isRunning())
			pendingEvents.add(event);
		else
			event.execute();
	}
	
	/**
	 * Runs queued callbacks in FIFO order. If a callback starts a new animation, the rest stay
	 * queued until the next flush.
	 */
	public void flushPendingEvents() {
		// run callbacks
		while(pendingEvents.size() > 0 && !picker.isRunning()) {
			final Callback event = pendingEvents.get(0);
			pendingEvents.remove(0);
			event.execute();
		}
	}
	
	// store the enabled flag
	@Override
	public void setEnabled(final Boolean state) {
		enabled = state;
	}
	
	@Override
	public ImageFitControl.ImageListener getMeter() {
		return meter;
	}
	
	@Override
	public Double getMeterWidth() {
		// The meter is null when built without a core, so the meter methods need a core to have
		// been given.
		return meter.getTableWidth();
	}
	
	@Override
	public Double getMeterHeight() {
		return meter.getTableHeight();
	}
	
	@Override
	public void setMeterVisible(final Boolean visibility) {
		meter.setVisible(visibility);
	}
	
	@Override
	public void hideMeter() {
		meter.setVisible(false);
	}
	
	@Override
	public void setState(final ShotState state) {
		input.setState(state);
	}
}
