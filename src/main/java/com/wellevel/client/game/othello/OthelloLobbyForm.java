/*
 * Adapts the shared room list panel to Othello by answering its two hooks with the OTHELLO ad
 * section and the othello image. All other behaviour comes from PlayRoomListPanel.
 */
package com.wellevel.client.game.othello;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.misc.Misc;

public class OthelloLobbyForm extends PlayRoomListPanel {

	public OthelloLobbyForm(ClientCore resources, SessionController controller, RoomControllerBase network, Misc site,
			String formName, Boolean joinable) {
		// The joinable flag is passed through unchanged. OthelloLobby creates this panel with
		// false.
		super(resources, controller, network, site, formName, joinable);
	}

	@Override
	protected AdSection getTimeLimit() {
		return AdSection.OTHELLO;
	}

	@Override
	protected Image newOutgoingMessage() {
		return ui.getImage("othello");
	}

}
