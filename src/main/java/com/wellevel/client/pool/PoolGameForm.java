/*
 * Runs one pool table on the client. createBoard builds a ScratchGame engine and stores it on the
 * form, and every later step fetches that engine back from the form's attributes. Inbound server
 * calls (showDialog, onPlayerMoved, showShot, onMoveResult) load or replay shot data on the engine
 * and drive the seat clocks. The engine calls back through onShotChanged, onShotEnd and
 * processMove, whose data is sent to the server through the PoolGameController callback. endGame
 * disables the engine and setPlayers enables it again, and the current player's index is shared
 * between turns through a form attribute.
 */
package com.wellevel.client.pool;

import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.game.play.pool.PoolEndEvent;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.MouseListener.MouseAction;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.sim.PoolTable.BallColor;
import com.wellevel.pool.sim.ScratchGame;
import com.wellevel.pool.sim.ShotSession;

import java.util.Collection;

/**
 * Client view of one pool table. Server callbacks look up the room's form by "FORM_PLAY_ROOM#"
 * plus roomId and do nothing when it is gone. UI work is handed to the engine's postEvent.
 */
public class PoolGameForm extends AbstractPlayRoom implements ShotSession.ShotListener, ShotSession.ShotHandler, ClientCore.MouseListener
{
    public PoolGameForm(ClientCore gui, SessionController client, GameFormBase callback, Integer gameId, Misc player, String ground)
    {
        super(gui, client, callback, gameId, player, ground);
    }

    @Override
    protected Image getProperties()
    {
        return gui.getImage("pool");
    }

    @Override
    protected ButtonLabel.AdSection getAdSection()
    {
        return ButtonLabel.AdSection.POOL;
    }

    /**
     * A fixed limit handed to the base class; every pool room gets 25, whoever is playing.
     */
    @Override
    protected Integer getTimeLimit()
    {
        return 25;
    }

    @Override
    protected void onFormCreated()
    {
        // Registers the four pool_ names with the form's tracker once the form exists; the same
        // helper is handed to the engine in createBoard.
        Tracker tracker = getSoundHelper(form);
        tracker.trackScreen("pool_stick");
        tracker.trackScreen("pool_cushion");
        tracker.trackScreen("pool_ball");
        tracker.trackScreen("pool_pocket");
    }

    /**
     * Maps the engine's four ball colours onto UI colours. Any other BallColor value leaves result
     * null, and a null argument makes the switch throw NullPointerException.
     */
    private Color toPieceColor(BallColor ballColor)
    {
        Color result = null;
        switch (ballColor)
        {
            case WHITE:
                result = Color.WHITE;
                break;
            case BLACK:
                result = Color.BLACK;
                break;
            case RED:
                result = Color.RED;
                break;
            case BLUE:
                result = Color.BLUE;
                break;
        }
        return result;
    }

    @Override
    protected Color getSeatColor(Integer playerNum)
    {
        // Takes the engine's saved state, turns its ball-colour collection into an array and picks
        // the entry at playerNum, so seat 1 gets the second colour in iteration order. An index
        // past the end throws ArrayIndexOutOfBoundsException. This reads the form field directly,
        // so createBoard must already have stored the engine.
        return toPieceColor((BallColor)getEngine(form).saveState().getBallColors().toArray()[playerNum.intValue()]);
    }

    @Override
    protected ImageFitControl createBoard()
    {
        // The engine is reset before the board control is sized from its meter width and height,
        // and before it is stored on the form.
        ShotSession engine = new ScratchGame(gui, getSoundHelper(form));
        engine.reset(0);

        // the engine is stored on the form so later callbacks can look it up
        form.getAttributes().put("GAME_ENGINE", engine);
        ImageFitControl imageFit = gui.createImageFitControl(ImageFitControl.FitMode.CROP, engine.getMeter(), engine.getMeterWidth(), engine.getMeterHeight());
        imageFit.lock();
        imageFit.refresh();
        // Touch events on the board arrive in onMouse.
        imageFit.setMouseListener(this);
        return imageFit;
    }

    /**
     * Returns null when no engine has been stored on the given control, and every caller would
     * then throw NullPointerException.
     */
    private ShotSession getEngine(Control form)
    {
        return (ShotSession)form.getAttributes().get("GAME_ENGINE");
    }

    public void showDialog(ShotResult result)
    {
        // Applies a full ShotResult snapshot: the engine state is loaded and the board redrawn,
        // then the clock labels and seat colours are set by position.
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    getEngine(playForm).loadState(result);
                    ((ImageFitControl) playForm.getComponent("DRA_GAME")).refresh();
                    // The n-th moved-ball value goes to seat n's clock label; with getMovedBalls()
                    // = [12, 7], seat 0 shows 12 and seat 1 shows 7.
                    Integer index = 0;
                    for (Integer ball : result.getMovedBalls())
                    {
                        updateClockLabel(playForm, index, ball);
                        index++;
                    }
                    // Seat colours follow the same positional rule, each passed through
                    // toPieceColor, so a colour it does not map gives that seat a null colour.
                    Integer colorIndex = 0;
                    for (BallColor ballColor : result.getBallColors())
                    {
                        Color color = toPieceColor(ballColor);
                        setPlayerColor(colorIndex, color);
                        colorIndex++;
                    }
                }
            });
        }
    }

    public void onPlayerMoved(Integer playerIndex, ShotState shot, Integer ball)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    ImageFitControl imageFit = (ImageFitControl)playForm.getComponent("DRA_GAME");
                    // This form is passed as the shot listener. The player number saved below is
                    // what onShotEnd later reads back; until it is set, onShotEnd sends null.
                    getEngine(playForm).begin(PoolGameForm.this, shot);
                    imageFit.refresh();
                    playForm.getAttributes().put("PLAYING_PLAYER_NUM", playerIndex);
                    startClock(playForm, playerIndex, ball, true);
                    playForm.clickIfEnabled();
                }
            });
        }
    }

    public void showShot(ShotState shot)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    ShotSession engine = getEngine(playForm);
                    // Applies a state received as ON_MOVE_UPDATED, which is the message
                    // onShotChanged produces on the sending side, and makes the meter visible so
                    // the change is shown.
                    engine.setState(shot);
                    engine.setMeterVisible(true);
                    ((ImageFitControl) playForm.getComponent("DRA_GAME")).refresh();
                }
            });
        }
    }

    public void onMoveResult(Integer playerIndex, ShotState shot, Integer ball, Boolean keepListener)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            ShotSession engine = getEngine(playForm);
            engine.postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    ImageFitControl imageFit = (ImageFitControl)playForm.getComponent("DRA_GAME");
                    // The aim overlay is hidden and the clock is stopped before the shot is replayed on
                    // the board.
                    engine.setMeterVisible(false);
                    imageFit.refresh();
                    clearPlayerHighlights();
                    stopClock();
                    // After the clock stops, the shooter's label is set to the ball value carried
                    // by ON_MOVE_PLAYED.
                    updateClockLabel(playForm, playerIndex, ball);
                    // The engine is read from the attribute again when the callback runs, whereas
                    // engine above was read when the callback was queued.
                    ShotSession activeEngine = getEngine(playForm);
                    // When keepListener is false, startShot receives null instead of this form.
                    PoolGameForm listener = keepListener ? PoolGameForm.this : null;
                    activeEngine.startShot(shot, imageFit, listener);
                }
            });
        }
    }

    /**
     * ShotHandler callback: the computed result goes out as ON_MOVE_APPLIED through the callback,
     * which must be a PoolGameController or the cast throws ClassCastException.
     */
    @Override
    public void processMove(ShotResult result)
    {
        ((PoolGameController)callback).sendMoveApplied(player, roomId, result);
    }

    /**
     * Sent straight away for each change, without postEvent and without checking that the room
     * form still exists.
     */
    @Override
    public void onShotChanged(ShotState shot)
    {
        ((PoolGameController)callback).sendMoveUpdate(player, roomId, shot);
    }

    /**
     * Unlike onShotChanged, the send is queued through postEvent and is skipped when the room form
     * is gone.
     */
    @Override
    public void onShotEnd(ShotState shot)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    clearPlayerHighlights();
                    // The clock is stopped before its value is read, so the value sent as ball is
                    // the one left at that moment.
                    stopClock();
                    Integer playerIndex = (Integer) playForm.getAttributes().get("PLAYING_PLAYER_NUM");
                    Integer clockValue = getClockValue(playForm, playerIndex);
                    ((PoolGameController) callback).sendMovePlayed(player, roomId, playerIndex, shot, clockValue);
                }
            });
        }
    }

    @Override
    protected String describeResult(BoardEvent boardEvent)
    {
        // Stays null when the room form is gone or the event has no reason. A win yields an empty
        // string, a black-ball scratch loss yields its translated text, and any other reason
        // throws RuntimeException.
        String description = null;
        if (gui.getComponent("FORM_PLAY_ROOM#" + roomId) != null)
        {
            // A BoardEvent that is not a PoolEndEvent throws ClassCastException here.
            PoolEndEvent event = (PoolEndEvent)boardEvent;
            if (event.getReason() != null)
            {
                switch (event.getReason())
                {
                    case GAME_OVER_WIN:
                        description = "";
                        break;
                    case GAME_OVER_LOSE_SCRATCHED_BLACK:
                        description = Translations.translate("FRM_POOL:GAME_OVER_LOSE_SCRATCHED_BLACK");
                        break;
                    default:
                        throw new RuntimeException("no valid reason to end pool game");
                }
            }
        }
        return description;
    }

    @Override
    public void endGame(final BoardEvent event)
    {
        // If the room form is gone, neither the engine shutdown nor the base endGame runs.
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            ShotSession engine = getEngine(playForm);
            // The engine is shut down right away, before the base end-of-game handling is queued
            // through postEvent.
            engine.setEnabled(false);
            engine.hideMeter();
            engine.end();
            engine.stopShot();
            engine.postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    PoolGameForm.super.endGame(event);
                }
            });
        }
    }

    @Override
    public void setPlayers(final Collection<String> players)
    {
        Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form != null)
        {
            ShotSession engine = getEngine(form);
            engine.postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    // Turns the engine back on after endGame disabled it, before the base class
                    // applies the player list, both in the same queued step.
                    engine.setEnabled(true);
                    PoolGameForm.super.setPlayers(players);
                }
            });
        }
    }

    @Override
    public void startPlayerClock(final Integer playerIndex, final Integer seconds)
    {
        // Same queued pattern as the other callbacks: redraw first, then the base clock start;
        // nothing happens if the room form is gone.
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).postEvent(new ButtonLabel.Callback() {
                @Override
                public void execute()
                {
                    ((ImageFitControl) playForm.getComponent("DRA_GAME")).refresh();
                    PoolGameForm.super.startPlayerClock(playerIndex, seconds);
                }
            });
        }
    }

    /**
     * Uses the form field rather than a lookup by room id, and hands the action and coordinates to
     * the engine unchanged.
     */
    @Override
    public void onMouse(UiComponent component, MouseAction action, Double x, Double y)
    {
        // The board is repainted only when handleEvent returns true.
        if (getEngine(form).handleEvent(action, x, y) == true)
        {
            ((ImageFitControl)form.getComponent("DRA_GAME")).refresh();
        }
    }
}
