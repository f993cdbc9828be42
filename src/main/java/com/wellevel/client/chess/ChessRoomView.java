/*
 * Chess version of the room list panel: it supplies the chess image and the CHESS ad section to
 * PlayRoomListPanel and passes every constructor argument through unchanged.
 */
package com.wellevel.client.chess;

import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.pool.math.ButtonLabel;

public class ChessRoomView extends PlayRoomListPanel {
	@Override
	protected Image newOutgoingMessage() {
		return ui.getImage("chess");
	}
	@Override
	protected ButtonLabel.AdSection getTimeLimit() {
		return ButtonLabel.AdSection.CHESS;
	}
	/**
	 * Built by ChessLobbyForm.createListPanel, which passes the lobby form name as roomId and
	 * false for isPlayParameterRequired.
	 */
	public ChessRoomView(ClientCore ui, SessionController session, RoomControllerBase parentForm, Misc owner, String roomId,
			Boolean isPlayParameterRequired) {
		super(ui, session, parentForm, owner, roomId, isPlayParameterRequired);
	}
}
