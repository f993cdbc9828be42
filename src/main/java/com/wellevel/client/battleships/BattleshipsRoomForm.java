/*
 * Room list panel for Battleships: it fills the base class's image and section hooks with the
 * battleships image and AdSection.BATTLESHIPS. The lobby builds it with its own form id as the
 * title.
 */
package com.wellevel.client.battleships;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.misc.Misc;

public class BattleshipsRoomForm extends PlayRoomListPanel {

	@Override
	protected Image newOutgoingMessage() {
		return ui.getImage("battleships");
	}

	@Override
	protected AdSection getTimeLimit() {
		return AdSection.BATTLESHIPS;
	}

	public BattleshipsRoomForm(ClientCore gui, SessionController session, RoomControllerBase controller, Misc misc, String title, Boolean isPractice) {
		super(gui, session, controller, misc, title, isPractice);
	}
}
