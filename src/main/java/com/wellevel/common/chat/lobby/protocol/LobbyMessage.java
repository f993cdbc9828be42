/*
 * Chat-room message: one constructor wraps a received NetMessage, and the other starts an outgoing
 * message for the CHAT section with a room flag.
 */
package com.wellevel.common.chat.lobby.protocol;

import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

/**
 * A message of the chat-room module (CHAT).
 */
public class LobbyMessage extends RoomMessage {
	public LobbyMessage(NetMessage message) {
		super(message);
	}

	public LobbyMessage(Boolean roomFlag) {
		super(ButtonLabel.AdSection.CHAT, roomFlag);
	}
}
