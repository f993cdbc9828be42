/*
 * Supplies the checkers image and AdSection.CHECKERS to the shared room-list panel; everything
 * else comes from PlayRoomListPanel.
 */
package com.wellevel.client.checkers;

import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ButtonLabel.AdSection;

public class CheckersRoomScreen extends PlayRoomListPanel {

    /**
     * Returns the same checkers image that the game screen uses in getProperties.
     */
    @Override
    protected Image newOutgoingMessage() {
        return (ui.getImage("checkers"));
    }

    @Override
    protected AdSection getTimeLimit() {
        return AdSection.CHECKERS;
    }

    /**
     * All arguments pass unchanged to PlayRoomListPanel.
     */
    public CheckersRoomScreen(
            ClientCore api,
            SessionController gate,
            RoomControllerBase controller,
            Misc player,
            String formName,
            Boolean simplified) {
        super(api, gate, controller, player, formName, simplified);
    }
}
