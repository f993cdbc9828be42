/*
 * Pool variant of the room list panel: it supplies the "pool" image and the POOL ad section
 * through the base class's hooks, and its constructor passes everything else unchanged to
 * PlayRoomListPanel.
 */
package com.wellevel.client.pool;

import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.pool.math.ButtonLabel;

public class PoolRoomForm extends PlayRoomListPanel
{
    @Override
    protected Image newOutgoingMessage()
    {
        return ui.getImage("pool");
    }

    @Override
    protected ButtonLabel.AdSection getTimeLimit()
    {
        return ButtonLabel.AdSection.POOL;
    }

    public PoolRoomForm(ClientCore gui, SessionController client, RoomControllerBase callback, Misc player, String ground, Boolean highlightOpenRooms)
    {
        super(gui, client, callback, player, ground, highlightOpenRooms);
    }
}
