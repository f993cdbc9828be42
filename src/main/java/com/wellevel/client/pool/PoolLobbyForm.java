/*
 * Dispatches pool lobby and room events to game forms. Each callback builds a new PoolGameForm,
 * with the room id passed as the ground argument, and forwards the call. That form then finds the
 * open play-room control by room id, so the engine and turn state kept in that control's
 * attributes carry over between calls. Room lists use PoolRoomForm, and the session controller
 * from the constructor is kept because both factories need it.
 */
package com.wellevel.client.pool;

import com.wellevel.common.game.play.pool.PoolMessageListener;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class PoolLobbyForm extends RoomDispatcher implements ClientListener, PoolMessageListener
{
    private SessionController sessionController;

    /**
     * Passed to the room list panel as its ground argument.
     */
    protected String getFormName()
    {
        return "FORM_LOBBY_POOL";
    }

    @Override
    protected PlayRoomListPanel createListPanel(Misc player)
    {
        return new PoolRoomForm(ui, sessionController, controller, player, getFormName(), false);
    }

    @Override
    protected AbstractPlayRoom createPanel(Misc player, String ground)
    {
        return createPoolGameForm(player, ground);
    }

    @Override
    protected ButtonLabel.AdSection getRoomKind()
    {
        return ButtonLabel.AdSection.POOL;
    }

    public PoolLobbyForm(ClientCore gui, SessionController client, GameFormBase callback)
    {
        super(gui, client, callback);
        this.sessionController = client;
    }

    /**
     * Every game form gets the pool GAME_ID and the lobby's controller as callback, and
     * PoolGameForm casts that callback to PoolGameController when sending.
     */
    private PoolGameForm createPoolGameForm(Misc player, String ground)
    {
        return new PoolGameForm(ui, sessionController, controller, PoolMessageListener.GAME_ID, player, ground);
    }

    @Override
    public void onRoomJoined(Misc player, String roomId, Boolean active)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        // Form-ready is reported only when openRoom returns true; otherwise the join sends no
        // reply.
        if (form.openRoom() == true)
        {
            controller.sendFormReady(player, roomId, active);
        }
    }

    @Override
    public void onGameStart(Misc player, String roomId, Collection<String> players)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        // setPlayers also enables the engine again after a previous endGame turned it off.
        form.setPlayers(players);
    }

    public void showDialog(Misc player, String roomId, ShotResult result)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        form.showDialog(result);
    }

    public void onPlayerMoved(Misc player, String roomId, Integer playerIndex, ShotState shot, Integer ball)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        form.onPlayerMoved(playerIndex, shot, ball);
    }

    public void showShot(Misc player, String roomId, ShotState shot)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        form.showShot(shot);
    }

    public void onMoveResult(Misc player, String roomId, Integer playerIndex, ShotState shot, Integer ball, Boolean keepListener)
    {
        PoolGameForm form = createPoolGameForm(player, roomId);
        form.onMoveResult(playerIndex, shot, ball, keepListener);
    }
}
