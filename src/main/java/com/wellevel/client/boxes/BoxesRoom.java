/*
 * Gives the Boxes lobby list panel its image, which newOutgoingMessage returns, and its ad
 * section, which getTimeLimit returns, and passes everything else to PlayRoomListPanel.
 */
package com.wellevel.client.boxes;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.misc.Misc;

public class BoxesRoom extends PlayRoomListPanel {
	
	@Override
	protected Image newOutgoingMessage() {
		// Same "boxes" image as BoxesPlayRoom.getProperties.
		return ui.getImage("boxes");
	}

	@Override
	protected ButtonLabel.AdSection getTimeLimit() {
		// Same section as BoxesLobby.getRoomKind and BoxesPlayRoom.getAdSection.
		return ButtonLabel.AdSection.BOXES;
	}
	
	public BoxesRoom(ClientCore gui, SessionController session, RoomControllerBase controller, 
			Misc channel, String currentSubscription, Boolean autoJoin) {
		super(gui, session, controller, channel, currentSubscription, autoJoin);	
	}
}
