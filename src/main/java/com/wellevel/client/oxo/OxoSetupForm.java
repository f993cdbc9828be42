/*
 * Room-list panel for this game: it gives PlayRoomListPanel the "oxo" image and the OXO ad
 * section, and passes its constructor arguments straight through.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.pool.math.ButtonLabel;

public class OxoSetupForm extends PlayRoomListPanel {
    @Override
    protected Image newOutgoingMessage() {
        return this.ui.getImage("oxo");
    }

    @Override
    protected ButtonLabel.AdSection getTimeLimit() {
        return ButtonLabel.AdSection.OXO;
    }

    /**
     * OxoLobby passes false for remove.
     */
    public OxoSetupForm(ClientCore gui, SessionController client, RoomControllerBase controller, Misc misc, String formName, Boolean remove) {
        super(gui, client, controller, misc, formName, remove);
    }
}
