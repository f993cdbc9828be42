/*
 * Room list panel for the memory lobby that reports the MEMORY section and the GUI image named
 * "memory" through its base class hooks.
 */
package com.wellevel.client.game.memory;

import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;

public class MemoryLobbyRoomForm extends PlayRoomListPanel {
	
	public MemoryLobbyRoomForm(ClientCore gui, SessionController client, RoomControllerBase controller, Misc c, String formName, Boolean startEnabled) {
		super(gui,client,controller,c,formName,startEnabled);
	}
	
	@Override
	protected AdSection getTimeLimit() {
		return AdSection.MEMORY;
	}

	@Override
    protected Image newOutgoingMessage() {
		return ui.getImage("memory");
    }
	
}
