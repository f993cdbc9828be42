/*
 * Sudoku's room list panel: it passes every constructor argument unchanged to PlayRoomListPanel
 * and only supplies the "sudoku" image and the SUDOKU ad section through two overrides.
 */
package com.wellevel.client.sudoku;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.misc.Misc;

/**
 * Room list panel for Sudoku
 */
public class SudokuForm extends PlayRoomListPanel {
    @Override
    protected Image newOutgoingMessage() {
        // The image is looked up by key from the client core on each call.
        return ui.getImage("sudoku");
    }
    
    @Override
    protected AdSection getTimeLimit() {
        return AdSection.SUDOKU;
    }
    public SudokuForm(
        ClientCore ui,
        SessionController session,
        RoomControllerBase controller,
        Misc misc,
        String roomId,
        Boolean onLeave
    ) {
        super(ui, session, controller, misc, roomId, onLeave);
    }
}
