/*
 * Drives one bocce table on screen. The shot engine built in createBoard is stored on the form
 * control, and getShotControl fetches it back. Each server event therefore first finds the room's
 * control by roomId, does nothing if the control is gone, and otherwise queues its work on the
 * engine with enqueue. Server events arrive through onGameStatus, onMoveRequest, onMoveUpdated and
 * onMovePlayed, while local play leaves through onMouse, onBallMoved, onBallStopped, onStep and
 * onComplete, which relay to the BocceMessageHandler. A move request records the active seat in
 * PLAYING_PLAYER_NUM, and onBallStopped later reads it back.
 */
package com.wellevel.client.bocce;

import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;
import com.wellevel.bocce.animation.ShotControl;
import com.wellevel.bocce.animation.ShotController;
import com.wellevel.bocce.animation.TableState;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;

import java.util.Collection;
import java.util.Iterator;

public class BoccePlayForm extends AbstractPlayRoom implements ShotControl.ShotListener, ShotControl.BallListener,
    ClientCore.MouseListener {
  
  /**
   * Maps seat index to ball colour: seat 0 plays WHITE and seat 1 plays YELLOW. The same array is
   * handed to the engine in createBoard.
   */
  private static final TableState.BallColor[] colors = new TableState.BallColor[] {
      TableState.BallColor.WHITE, TableState.BallColor.YELLOW };

  public BoccePlayForm(
      ClientCore core, 
      SessionController session, 
      GameFormBase controller, 
      Integer playerCount, 
      Misc misc, 
      String formName) {
    super(core, session, controller, playerCount, misc, formName);
  }

  @Override
  protected Image getProperties() {
    return gui.getImage("bocce");
  }

  @Override
  protected ButtonLabel.AdSection getAdSection() {
    return ButtonLabel.AdSection.BOCCE;
  }

  @Override
  protected Integer getTimeLimit() {
    return 25;
  }

  @Override
  protected void onFormCreated() {
    Tracker tracker = getSoundHelper(form);
    tracker.trackScreen("bocce_shot");
    tracker.trackScreen("pool_ball");
    tracker.trackScreen("move_correct");
  }

  private ClientCore.Color toPlayerColor(TableState.BallColor ballColor) {
    ClientCore.Color color = null;
    // A colour other than WHITE or YELLOW matches no case and yields null.
    switch (ballColor) {
      case WHITE:
        color = ClientCore.Color.WHITE;
        break;
      case YELLOW:
        color = ClientCore.Color.YELLOW;
        break;
    }
    return color;
  }

  @Override
  protected ClientCore.Color getSeatColor(Integer i) {
    // Only indices 0 and 1 exist in colors; any other index throws ArrayIndexOutOfBoundsException.
    return toPlayerColor(colors[i]);
  }

  @Override
  protected ImageFitControl createBoard() {
    final ShotControl shotControl = new ShotController(gui, getSoundHelper(form), colors);
    // The engine starts its first shot for seat 0 before the board is built around it.
    shotControl.startShot(0);
    // The shot engine is kept on the form so later callbacks can find it again.
    form.getAttributes().put("GAME_ENGINE", shotControl);
    ImageFitControl imageFit = gui.createImageFitControl(ImageFitControl.FitMode.CROP, shotControl.getControls(),
        shotControl.getPower(), shotControl.getAngle());
    // The board is locked and drawn once, then sends its mouse events to onMouse in this form.
    imageFit.lock();
    imageFit.refresh();
    imageFit.setMouseListener(this);
    return imageFit;
  }

  private ShotControl getShotControl(Control control) {
    return (ShotControl) control.getAttributes().get("GAME_ENGINE");
  }

  public void onGameStatus(final ShotResult result) {
    // If the room's control no longer exists, the status is dropped with no effect.
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          // When the queued step runs, the engine is fetched again from the control's attribute.
          getShotControl(control).restore(result);
          ImageFitControl imageFit = (ImageFitControl) control.getComponent("DRA_GAME");
          imageFit.refresh();
          // Labels are updated by position, so results [12, 7] set label 0 to 12 and label 1 to 7.
          Integer j = 0;
          for (Integer side : result.getResults()) {
            updateClockLabel(control, j, side);
            j++;
          }
        }
      });
    }
  }

  public void onMoveRequest(final Integer playerNum, final ShotInput input, final Integer clock) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          ImageFitControl imageFit = (ImageFitControl) control.getComponent("DRA_GAME");
          // Attaching this form as the input listener is what makes onBallMoved and onBallStopped
          // fire here for the shot being aimed.
          getShotControl(control).attachInput(BoccePlayForm.this, input);
          imageFit.refresh();
          // Stored on the control so that onBallStopped can later report which seat played and
          // read that seat's clock.
          control.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
          startClock(control, playerNum, clock, true);
          control.clickIfEnabled();
        }
      });
    }
  }

  public void onMoveUpdated(final ShotInput input) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          ShotControl current = getShotControl(control);
          // Applies the ball state received from the server and turns auto-aim on; onMovePlayed
          // turns it off again before the shot begins.
          current.setBallState(input);
          current.setAutoAim(true);
          ImageFitControl imageFit = (ImageFitControl) control.getComponent("DRA_GAME");
          imageFit.refresh();
        }
      });
    }
  }

  @Override
  public void onMouse(UiComponent component, ClientCore.MouseListener.MouseAction mouseAction, Double x,
      Double y) {
    // Uses the form's own control rather than a lookup by roomId, and redraws the board only when
    // handleInput returns true.
    if (getShotControl(form).handleInput(mouseAction, x, y)) {
      ImageFitControl imageFit = (ImageFitControl) form.getComponent("DRA_GAME");
      imageFit.refresh();
    }
  }

  /**
   * Each ball movement is sent right away, not queued, with this player and the room id as the
   * form name.
   */
  @Override
  public void onBallMoved(final ShotInput input) {
    ((BocceMessageHandler) callback).sendMoveUpdated(player, roomId, input);
  }

  @Override
  public void onBallStopped(final ShotInput input) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          // Highlights and the clock are stopped first, then the active seat's clock value is read
          // and sent along with the shot.
          clearPlayerHighlights();
          stopClock();
          // This holds null until a move request has stored a seat on this control.
          Integer playerNum = (Integer) control.getAttributes().get("PLAYING_PLAYER_NUM");
          Integer clock = getClockValue(control, playerNum);
          ((BocceMessageHandler) callback).sendMovePlayed(player, roomId, playerNum, input, clock);
        }
      });
    }
  }

  public void onMovePlayed(
      final Integer playerNum,
      final ShotInput input,
      final Integer clock,
      final Boolean attachListener) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      final ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          ImageFitControl imageFit = (ImageFitControl) control.getComponent("DRA_GAME");
          // The auto-aim that onMoveUpdated switched on is turned off before the received shot
          // begins.
          shotControl.setAutoAim(false);
          imageFit.refresh();
          clearPlayerHighlights();
          stopClock();
          // The played seat's clock label is set to the clock value that arrived with the move.
          updateClockLabel(control, playerNum, clock);
          ShotControl shot = getShotControl(control);
          // When attachListener is true, this form receives onStep and onComplete for the shot and
          // relays each result. When it is false, the shot runs with a null listener.
          BoccePlayForm listener = attachListener ? BoccePlayForm.this : null;
          shot.beginShot(input, imageFit, listener);
        }
      });
    }
  }

  private void relayGameStatus(ShotResult result) {
    ((BocceMessageHandler) callback).sendGameStatus(player, roomId, result);
  }

  @Override
  public void onStep(ShotResult result) {
    // Intermediate steps and the final result are both relayed the same way, as a game status for
    // this room.
    relayGameStatus(result);
  }

  @Override
  public void onComplete(ShotResult result) {
    relayGameStatus(result);
  }

  @Override
  protected String describeResult(BoardEvent event) {
    // Returns null when the room's control is gone or the event carries no scores.
    String message = null;
    if (gui.getComponent("FORM_PLAY_ROOM#" + roomId) != null) {
      ScoreEvent scoreEvent = (ScoreEvent) event;
      if (scoreEvent.getScores() != null) {
        Iterator<Integer> i = scoreEvent.getScores().iterator();
        // Only the first two scores are used, and with fewer than two the iterator throws
        // NoSuchElementException. For example, scores [3, 1] put 3 in place of %1 and 1 in place
        // of %2.
        Integer first = i.next();
        Integer second = i.next();
        message = Translations.translate("FRM_BOCCE:SCORE").replace("%1",
            first.toString()).replace("%2", second.toString());
      }
    }
    return message;
  }

  @Override
  public void endGame(final BoardEvent event) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      // The engine is unpaused, detached from input and cancelled at once, and only after that is
      // the base endGame queued.
      shotControl.setPaused(false);
      shotControl.detachInput();
      shotControl.cancel();
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          BoccePlayForm.super.endGame(event);
        }
      });
    }
  }

  @Override
  public void setPlayers(final Collection<String> players) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      final ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          // The engine pauses inside the queued step, just before the base class updates the seat
          // list; endGame later unpauses it.
          shotControl.setPaused(true);
          BoccePlayForm.super.setPlayers(players);
        }
      });
    }
  }

  @Override
  public void startPlayerClock(final Integer playerNum, final Integer clock) {
    final Control control = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
    if (control != null) {
      ShotControl shotControl = getShotControl(control);
      shotControl.enqueue(new ButtonLabel.Callback() {
        @Override
        public void execute() {
          ShotControl current = getShotControl(control);
          // The engine selects the active seat's ball and the board is redrawn before the base
          // class starts that seat's clock.
          current.selectBall(playerNum);
          ImageFitControl imageFit = (ImageFitControl) control.getComponent("DRA_GAME");
          imageFit.refresh();
          BoccePlayForm.super.startPlayerClock(playerNum, clock);
        }
      });
    }
  }
}
