/*
 * Drives one Battleships play room on screen. createBoard builds a fresh engine, stores it in the
 * form's attribute map under GAME_ENGINE and binds it to a locked image control. Every other
 * method finds the room's form by "FORM_PLAY_ROOM#" plus roomId, returns quietly when there is
 * none, and defers its work through engine.whenReady. startPlaying stores PLAYING_PLAYER_NUM, and
 * showDialog later reads it to report whose move is sent, so startPlaying has to run first. Moves
 * go out through the BattleshipsController callback: showDialog sends a played move, and
 * forwardMoves sends moves the engine applied.
 */
package com.wellevel.client.battleships;

import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.games.impl.battleships.engine.BattleshipsEngine;
import com.wellevel.common.games.impl.battleships.engine.GameEngine;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class BattleshipsGameForm extends AbstractPlayRoom implements GameEngine.MoveListener, GameEngine.MovesListener {

	/**
	 * Indexed by seat in getSeatColor, so any index other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException, and a null index throws NullPointerException on unboxing.
	 */
	private static final Color[] PLAYER_COLORS = new Color[] {Color.WHITE, Color.WHITE};
	
	public BattleshipsGameForm(ClientCore gui, SessionController session, GameFormBase callback, Integer parentId, Misc misc, String formId) {
		super(gui, session, callback, parentId, misc, formId);
	}
	
	@Override
	protected Image getProperties() {
		return gui.getImage("battleships");
	}
	
	@Override
	protected AdSection getAdSection() {
		return AdSection.BATTLESHIPS;
	}
	
	@Override
	protected Integer getTimeLimit() {
		return 0;
	}
	
	@Override
	protected void onFormCreated() {
		Tracker tracker = getSoundHelper(form);
		tracker.trackScreen("battleships_boat");
		tracker.trackScreen("battleships_water");
	}

	@Override
	protected Color getSeatColor(Integer index) {
		return PLAYER_COLORS[index];
	}
	
	@Override
	protected ImageFitControl createBoard() {
		
		// The engine is kept in the form's attributes rather than in a field, so getEngine can
		// find it from any callback given only the form.
		GameEngine engine = new BattleshipsEngine(gui, getSoundHelper(form));
		engine.setPlayer(0);
		form.getAttributes().put("GAME_ENGINE", engine);
		
		// The control is sized to the engine's own width and height, and the engine is handed the
		// control so it can draw into it.
		ImageFitControl imageControl = gui.createImageFitControl(ImageFitControl.FitMode.CROP, engine, engine.getWidth(), engine.getHeight());
		imageControl.lock();
		
		engine.setImage(imageControl);
		return imageControl;
	}

	/**
	 * Returns whatever createBoard stored for this form; the cast fails if the attribute holds
	 * another type.
	 */
	private GameEngine getEngine(Control form) {
		return (GameEngine) form.getAttributes().get("GAME_ENGINE");
	}
	
	public void showMoves(final Moves moves) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		// When no form with this id exists, the update is dropped without an error.
		if (form==null)
			return;
		
		getEngine(form).whenReady(new Runnable() {
			@Override
			public void run() {
				getEngine(form).setMoves(moves);
				
				((ImageFitControl)form.getComponent("DRA_GAME")).lock();
				
				// The i-th id from getMoveIds is shown on clock label i, so ids [7, 3] put 7 on
				// label 0 and 3 on label 1.
				Integer i = 0;
				for (Integer moveId : moves.getMoveIds()) {
					updateClockLabel(form, i, moveId);
					i += 1;
				}
			}
		});
	}

	public void startPlaying(final Integer playerNum, final Integer seat) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;

		final GameEngine engine = getEngine(form);
		engine.whenReady(new Runnable() {
			@Override
			public void run() {
				ImageFitControl imageControl = ((ImageFitControl)form.getComponent("DRA_GAME"));
				// Registers this form so the engine's move callbacks reach it.
				engine.setListener(BattleshipsGameForm.this);
				imageControl.lock();
				
				// Remembered on the form so showDialog can later send the move for the same player
				// number.
				form.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
				startClock(form, playerNum, seat, true);
				
				form.clickIfEnabled();
			}
		});
	}
	
	@Override
	public void showDialog(final Move move) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;
		
		final GameEngine engine = getEngine(form);
		engine.whenReady(new Runnable() {
			@Override
			public void run() {
				// The board, highlights and clock are reset before sending, so the clock value
				// read next is the one left when the clock stopped.
				engine.clearBoard();
				clearPlayerHighlights();
				stopClock();
				
				Integer playerNum = (Integer) form.getAttributes().get("PLAYING_PLAYER_NUM");
				// Returns null if startPlaying never stored PLAYING_PLAYER_NUM for this form.
				Integer clockValue = getClockValue(form, playerNum);
				
				((BattleshipsController)callback).sendMovePlayed(player, roomId, playerNum, move, clockValue);
			}
		});
	}

	public void applyMove(final Integer playerNum, final Move move, final Integer timeLeft, final Boolean withListener) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;
		
		getEngine(form).whenReady(new Runnable() {
			@Override
			public void run() {
				ImageFitControl imageControl = ((ImageFitControl)form.getComponent("DRA_GAME"));
				
				clearPlayerHighlights();
				stopClock();
				// The clock label shows the time the server reported for the player who moved, not
				// the local clock.
				updateClockLabel(form, playerNum, timeLeft);
				
				// Passing this form lets the engine report applied moves through forwardMoves;
				// passing null skips that report.
				getEngine(form).applyMove(move, imageControl, withListener? BattleshipsGameForm.this : null);
			}
		});
	}

	private void sendMoves(Moves moves) {
		((BattleshipsController)callback).sendMovesApplied(player, roomId, moves);
	}
	
	@Override
	public void forwardMoves(Moves moves) {
		sendMoves(moves);
	}
	
	 // No result text is produced for this game
	 @Override
	 protected String describeResult(BoardEvent event) {
	    	Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
	    	if (form==null)
	    		return null;
	    	
	    	return null;
	    }

	 @Override
	 public void endGame(final BoardEvent event) {
		 Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		 if (form==null)
			 return;

		GameEngine engine = getEngine(form);
	    // The engine is disabled, cleared and stopped at once, while the base endGame still waits
	    // for whenReady.
	    engine.setEnabled(false);
		engine.clearBoard();
	    engine.stop();
	    
	    engine.whenReady(new Runnable() {
	    	@Override
	    	public void run() {
	    		BattleshipsGameForm.super.endGame(event);
	    	}
	    });
	}

	@Override
	public void setPlayers(final Collection<String> players) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;
		
		final GameEngine engine = getEngine(form);
		engine.whenReady(new Runnable() {
			@Override
			public void run() {
				// Turns the engine back on after a previous endGame disabled it, before the base
				// class shows the players.
				engine.setEnabled(true);
				BattleshipsGameForm.super.setPlayers(players);
		    	}
		    });
	    }
	
	@Override
	public void startPlayerClock(final Integer playerNum, final Integer seat) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;
		
		getEngine(form).whenReady(new Runnable() {
			@Override
			public void run() {
				((ImageFitControl)form.getComponent("DRA_GAME")).lock();
				BattleshipsGameForm.super.startPlayerClock(playerNum, seat);
			}
		});
	}

	@Override
	protected void onSeatChanged(final Integer seat) {
		final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form==null)
			return;
		
		final GameEngine engine = getEngine(form);
		engine.whenReady(new Runnable() {
			@Override
			public void run() {
				// The engine learns the local seat only once it is ready, just like the other
				// deferred updates.
				engine.setSeat(seat);
			}
		});
	}
}
