package com.wellevel.client.pool;

import com.wellevel.common.game.play.board.message.BoardEvent;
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
import com.wellevel.common.game.play.pool.sim.ShotSession;

import java.util.Collection;

/**
 * Client view of one pool table. Server callbacks look up the room's form by "FORM_PLAY_ROOM#"
 * plus roomId and do nothing when it is gone. UI work is handed to the engine's post.
 */
public class PoolGameForm extends AbstractPlayRoom implements ShotSession.ShotListener, ShotSession.BoardListener, ClientCore.MouseListener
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
    protected ButtonLabel.AdSection newOutgoingMessage()
    {
        return ButtonLabel.AdSection.POOL;
    }

    @Override
    protected Integer getTimeLimit()
    {
        return 25;
    }

    @Override
    protected void onFormCreated()
    {
        Tracker tracker = applySettings(form);
        tracker.trackScreen("pool_stick");
        tracker.trackScreen("pool_cushion");
        tracker.trackScreen("pool_ball");
        tracker.trackScreen("pool_pocket");
    }

    /**
     * Any ball color not listed here yields null, and a null argument makes the switch throw
     * NullPointerException.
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
    protected Color onPageChanged(Integer playerNum)
    {
        // playerNum indexes the board's ball colors in the collection's iteration order. It must
        // be from zero to size minus one, or the array access throws.
        return toPieceColor((BallColor)getEngine(form).getBoard().getBallColors().toArray()[playerNum.intValue()]);
    }

    @Override
    protected ImageFitControl createBoard()
    {
        // The engine is reset before the board control is sized from its width, height and radius,
        // and before it is stored on the form.
        ShotSession engine = new ScratchGame(gui, applySettings(form));
        engine.reset(0);

        // the engine is stored on the form so later callbacks can look it up
        form.getAttributes().put("GAME_ENGINE", engine);
        ImageFitControl imageFit = gui.createImageFit(ImageFitControl.FitMode.CROP, engine.getBoardWidth(), engine.getBoardHeight(), engine.getBoardRadius());
        imageFit.layout();
        imageFit.refresh();
        // Touch events on the board arrive in onTouch.
        imageFit.setListener(this);
        return imageFit;
    }

    private ShotSession getEngine(Control form)
    {
        return (ShotSession)form.getAttributes().get("GAME_ENGINE");
    }

    public void showDialog(ShotResult result)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    // State is loaded before the repaint. Moved balls and ball colors are then
                    // applied by position, so the first entry goes to position 0, the second to
                    // position 1.
                    getEngine(playForm).loadState(result);
                    ((ImageFitControl) playForm.getChild("DRA_GAME")).refresh();
                    Integer index = 0;
                    for (Integer ball : result.getMovedBalls())
                    {
                        updateClockLabel(playForm, index, ball);
                        index++;
                    }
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
            getEngine(playForm).post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    ImageFitControl imageFit = (ImageFitControl)playForm.getChild("DRA_GAME");
                    // This form is passed as the shot listener. The player number saved below is
                    // what startTurn later reads back; until it is set, startTurn sends null.
                    getEngine(playForm).prepareShot(PoolGameForm.this, shot);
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
            getEngine(playForm).post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    ShotSession engine = getEngine(playForm);
                    engine.setShot(shot);
                    engine.setEnabled(true);
                    ((ImageFitControl) playForm.getChild("DRA_GAME")).refresh();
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
            engine.post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    ImageFitControl imageFit = (ImageFitControl)playForm.getChild("DRA_GAME");
                    // Input is disabled and the clock is stopped before the shot is replayed on
                    // the board.
                    engine.setEnabled(false);
                    imageFit.refresh();
                    clearPlayerHighlights();
                    stopClock();
                    updateClockLabel(playForm, playerIndex, ball);
                    // This is fetched again when the task runs, so playback uses whatever engine
                    // the form holds at that time, not the one captured above.
                    ShotSession activeEngine = getEngine(playForm);
                    // When keepListener is false, playShot receives null instead of this form.
                    PoolGameForm listener = keepListener ? PoolGameForm.this : null;
                    activeEngine.playShot(shot, imageFit, listener);
                }
            });
        }
    }

    @Override
    public void onBallMoved(ShotResult result)
    {
        ((PoolGameController)callback).sendMoveApplied(player, roomId, result);
    }

    @Override
    public void onShotUpdated(ShotState shot)
    {
        ((PoolGameController)callback).sendMoveUpdate(player, roomId, shot);
    }

    @Override
    public void startTurn(ShotState shot)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    clearPlayerHighlights();
                    stopClock();
                    // PLAYING_PLAYER_NUM is stored by onPlayerMoved. The clock value goes out as
                    // the last field of the move-played message.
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
        // Returns null when the room form is gone or no reason is set, an empty string for a win,
        // and throws for any other reason.
        String description = null;
        if (gui.getComponent("FORM_PLAY_ROOM#" + roomId) != null)
        {
            // The event must be a PoolEndEvent; any other type throws ClassCastException.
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
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            ShotSession engine = getEngine(playForm);
            // The engine is shut down right away, before the base end-of-game handling is queued
            // through post.
            engine.setTurnActive(false);
            engine.clearBoard();
            engine.clearPending();
            engine.stop();
            engine.post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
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
            engine.post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    // The turn is marked active before the base class receives the players.
                    engine.setTurnActive(true);
                    PoolGameForm.super.setPlayers(players);
                }
            });
        }
    }

    @Override
    public void startPlayerClock(final Integer playerIndex, final Integer seconds)
    {
        Control playForm = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (playForm != null)
        {
            getEngine(playForm).post(new ButtonLabel.AdLabel() {
                @Override
                public void run()
                {
                    ((ImageFitControl) playForm.getChild("DRA_GAME")).refresh();
                    PoolGameForm.super.startPlayerClock(playerIndex, seconds);
                }
            });
        }
    }

    @Override
    public void onTouch(UiComponent component, MouseAction action, Double x, Double y)
    {
        // The board is repainted only when handleTouch returns true.
        if (getEngine(form).handleTouch(action, x, y) == true)
        {
            ((ImageFitControl)form.getChild("DRA_GAME")).refresh();
        }
    }
}
