/*
 * Connect 4 room list panel built on PlayRoomListPanel; it only supplies the CONNECT4 ad section
 * through getTimeLimit and the "connect4" image through newOutgoingMessage, whatever the base
 * class asks those methods for.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.misc.Misc;

public class Connect4GameForm extends PlayRoomListPanel {
	public Connect4GameForm(ClientCore gui, SessionController clientFrame, RoomControllerBase parent, Misc user, String formName, Boolean autoCloseOnSessionExit) {
		super(gui, clientFrame, parent, user, formName, autoCloseOnSessionExit);
	}
	
	
	@Override
	protected ButtonLabel.AdSection getTimeLimit() {
		return ButtonLabel.AdSection.CONNECT4;
	}
	
	@Override
	protected Image newOutgoingMessage() {
		return ui.getImage("connect4");
	}
}
