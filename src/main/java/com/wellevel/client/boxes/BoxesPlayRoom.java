/*
 * Runs one Boxes game inside a play-room form: it creates the board engine, shows server state and
 * moves, and reports the local player's moves and board states back. Each public method looks up
 * the form for this room and does nothing if the form is missing. Otherwise it hands the work to
 * the engine's post queue, so board changes happen in the order the events arrived. The engine and
 * the number of the player whose turn it is are kept as form attributes. That lets fresh
 * BoxesPlayRoom instances, which the lobby builds for every event, share them.
 */
package com.wellevel.client.boxes;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.MoveResult;
import com.wellevel.boxes.model.Spot;
import com.wellevel.shared.game.variants.boxes.animation.BoxesBoard;
import com.wellevel.shared.game.variants.boxes.animation.DefaultBoxesBoard;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;

import java.util.Collection;
import java.util.Iterator;

public class BoxesPlayRoom extends AbstractPlayRoom implements BoxesBoard.SpotListener, BoxesBoard.StateListener {
	/**
	 * Indexed by player number, so only players 0 and 1 are valid; any other number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final ClientCore.Color[] playerColors = {
		ClientCore.Color.WHITE, ClientCore.Color.WHITE };
	
	@Override
	protected Image getProperties() {
		return gui.getImage("boxes");
	}
	
	@Override
	protected ButtonLabel.AdSection getAdSection() {
		return ButtonLabel.AdSection.BOXES;
	}

	@Override
	protected Integer getTimeLimit() {
		return Integer.valueOf(0);
    }
	  
	public BoxesPlayRoom(ClientCore gui, SessionController session, GameFormBase controller, 
		Integer seatCount, Misc player, String playRoomTitle) {
		super(gui, session, controller, seatCount, player, playRoomTitle);
	}

	@Override
	protected void onFormCreated() {
		// Registers the five Boxes sound names on the form's tracker when the form is created.
		Tracker  tracker = getSoundHelper(form);
		tracker.trackScreen("boxes_fall");
		tracker.trackScreen("boxes_land");
		tracker.trackScreen("boxes_explode");
		tracker.trackScreen("boxes_shift");
		tracker.trackScreen("boxes_throw");
	}
	
	@Override
	protected ClientCore.Color getSeatColor(Integer playerNum) {
		return playerColors[playerNum.intValue()];
	}
	
    @Override
    protected ImageFitControl createBoard() {
        BoxesBoard panel = new DefaultBoxesBoard(gui, getSoundHelper(form));
        // The engine starts at level 0 before its view is attached.
        panel.setLevel(Integer.valueOf(0));
        // the engine is stored on the form so the callbacks below can find it again
        form.getAttributes().put("GAME_ENGINE", panel);

        // The view crops the engine's painter to the engine's own width and height.
        ImageFitControl board = gui.createImageFitControl(
          ImageFitControl.FitMode.CROP, panel.getPainter(),
          panel.getWidth(), panel.getHeight());
        board.refresh();
        // The engine gets the view only after the first refresh, so it can repaint the view itself
        // later.
        panel.setView(board);
      
        return board;
    }
	
    private BoxesBoard getBoard(Control form) {
	    // Returns what createBoard stored; if createBoard has not run for this form there is no
	    // engine, and callers that use the result fail.
	    return (BoxesBoard)form.getAttributes().get("GAME_ENGINE");  
	}
    
    public void setGameState(final GameSnapshot state) {
      final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);      
      if (form != null) {
        getBoard(form).post(
          new ButtonLabel.Callback() { @Override public void execute() {
        	// The new snapshot goes onto the board before the redraw, so the repaint shows it.
        	getBoard(form).setState(state);
        	((ImageFitControl)form.getComponent("DRA_GAME")).refresh();
        	Integer playerNum = 0;
        	// Each column value is one player's clock, numbered from 0; for example columns [120,
        	// 95] set player 0's label to 120 and player 1's to 95.
        	for (Integer clockValue : state.getColumns()) {
        	  BoxesPlayRoom.this.updateClockLabel(form, playerNum, clockValue);
        	  playerNum = Integer.valueOf(playerNum.intValue() + 1);
        	}
          }});
      }
    }
    
    public void showMoveRequest(final Integer playerNum, final Collection<Spot> spots, final Integer playTime) {
      Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
      if (control != null) {
        final Control form = control;
        getBoard(form).post(
          new ButtonLabel.Callback() { @Override public void execute() {
        	ImageFitControl board = (ImageFitControl)form.getComponent("DRA_GAME");        
        	// This room is passed as the spot listener, so picking one of the shown spots comes
        	// back to showDialog.
        	BoxesPlayRoom.this.getBoard(form).showSpots(BoxesPlayRoom.this, spots);
        	board.refresh();
        	// Saved so that showDialog, which may run on another instance, knows whose move is
        	// being sent.
        	form.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
        	// The true flag is passed together with the time limit when the clock starts for the
        	// player to move.
        	BoxesPlayRoom.this.startClock(form, playerNum, playTime, Boolean.valueOf(true));
        	form.refresh();
          }});
      }
    }
    
    @Override
    public void showDialog(final Spot spot) { 
      final Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
      if (form != null) {
    	final BoxesBoard engine = getBoard(form);
    	engine.post(
          new ButtonLabel.Callback() { @Override public void execute() {
    		engine.hideSpots();
    		BoxesPlayRoom.this.clearPlayerHighlights();
    		BoxesPlayRoom.this.stopClock();
    		// The player number comes from the value showMoveRequest stored on the form.
    		Integer playerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
    		// The clock is stopped above before it is read, so the time sent is the value at the
    		// moment the spot was picked.
    		Integer playTime = BoxesPlayRoom.this.getClockValue(form, playerNum);
    	    ((BoxesGameHandler)callback).sendMovePlayed(player, roomId, playerNum, spot, playTime);
          }});
      }
    }

    public void showMove(final Integer playerNum, final Spot spot, final Integer clockValue, final Boolean playMode) {
      Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
      if (form != null) {
    	final Control  control = form;
    	getBoard(form).post(
          new ButtonLabel.Callback() { @Override public void execute() {
    		// The server-reported clock value replaces the local label before the move plays out.
    		ImageFitControl board = (ImageFitControl)control.getComponent("DRA_GAME");        
    		BoxesPlayRoom.this.clearPlayerHighlights();
    		BoxesPlayRoom.this.stopClock();
    		BoxesPlayRoom.this.updateClockLabel(control, playerNum, clockValue);
    		BoxesBoard panel = BoxesPlayRoom.this.getBoard(control);
    		// only a move that is still to be played locally reports back to this room
    		BoxesPlayRoom listener = (playMode.booleanValue() ? BoxesPlayRoom.this : null);
    	    panel.playMove(spot, board, listener);
          }});
      }
    }
    
    private void forwardGameState(GameSnapshot state) {
    	((BoxesGameHandler)callback).sendGameState(player, roomId, state);
    }

    @Override
    public void onGameState(GameSnapshot state) { forwardGameState(state); }

    @Override
    protected String describeResult(BoardEvent results) {
      // Stays null when the form is gone or the result carries no ids, so no score text is
      // produced.
      String meaning = null;
      if (gui.getComponent("FORM_PLAY_ROOM#" + roomId) != null) {
        MoveResult result = (MoveResult)results;
        if (result.getIds() != null) {
          Iterator<Integer> refs = result.getIds().iterator();
          // The first id is this player's score and the second the opponent's; with ids [7, 5],
          // "%1" becomes 7 and "%2" becomes 5 in the translated template. Fewer than two ids
          // throws NoSuchElementException.
          Integer playerScore = refs.next();
          Integer opponentScore = refs.next();
          meaning = Translations.translate("FRM_BOXES:SCORE")
        		  .replace("%1", playerScore.toString())
        		  .replace("%2", opponentScore.toString());
        }
      }
      return meaning;
    }
    
    @Override
    public void endGame(final BoardEvent results) {
        Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (control != null) {
          final Control  form = control;
          final BoxesBoard engine = getBoard(form);
          // Input is disabled and the engine finished right away; only the base end-game handling
          // goes through the post queue.
          engine.setEnabled(Boolean.valueOf(false));
          engine.hideSpots();
          engine.finish();
          engine.post(
            new ButtonLabel.Callback() { @Override public void execute() {
              BoxesPlayRoom.super.endGame(results);
            }});
        }
    }
    
    @Override
    public void setPlayers(final Collection<String> players) {
        Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (control != null) {
          final BoxesBoard engine = getBoard(control);
          engine.post(
            new ButtonLabel.Callback() { @Override public void execute() {
              // Receiving the player list re-enables the board that endGame disabled.
              engine.setEnabled(Boolean.valueOf(true));
              engine.setPlayerNames(players);
              BoxesPlayRoom.super.setPlayers(players);
            }});
        }
    }

    @Override
    public void startPlayerClock(final Integer playerNum, final Integer clockValue) {
        Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (control != null) {
          final Control  form = control;
          getBoard(form).post(
            new ButtonLabel.Callback() { @Override public void execute() {
              ((ImageFitControl)form.getComponent("DRA_GAME")).refresh(); 
              BoxesPlayRoom.super.startPlayerClock(playerNum, clockValue);
            }});
        }
    }
}
