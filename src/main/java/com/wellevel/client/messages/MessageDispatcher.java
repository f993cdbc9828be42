/*
 * Handles remote-debug traffic for a session. It creates a MessageForwarder that points back to
 * itself, exposes that forwarder as the client listener and passes connect and disconnect events
 * to it. handleMessage decodes an incoming message's option, while sendDebug builds an outgoing
 * debug message and sends it through the session controller.
 */
package com.wellevel.client.messages;

import com.wellevel.common.misc.Misc;
import com.wellevel.auth.remote.RemoteDebug;
import com.wellevel.auth.remote.RemoteOptions.RemoteOption;
import com.wellevel.auth.remote.RemoteSession;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

public class MessageDispatcher implements RemoteDebug,
ChatListener {

	private SessionController client;
	private MessageForwarder forwarder;

	public MessageDispatcher(ClientCore context, SessionController client) {
		this.client = client;
		// Passing this lets the forwarder call sendDebug back.
		this.forwarder = new MessageForwarder(context, client, this);
	}

	@Override
	public ClientListener getClient() {
		return forwarder;
	}

	@Override
	public void onConnect(Misc source) {
		forwarder.onConnected(source);
	}

	@Override
	public void onDisconnect(Misc source) {
		forwarder.onDisconnected(source);
	}

	public void handleMessage(Misc source, NetMessage message) {
		RemoteSession msg = new RemoteSession(message);
		RemoteOption option = msg.readEnum(RemoteOption.class);
		// RemoteOption names no option, so every option the server sends reads as null
		if (option == null) {
			System.err.println("Unhandled REMOTEDEBUG message");
			return;
		}
		switch (option) {
		// Any decoded option reaches this default branch, which logs it and ends the process with
		// status 1.
		default:
			System.err.println("Unhandled message " + option.toString());
			System.exit(1);
		}
	}

	public void sendDebug(Misc source, String text) {
		RemoteSession msg = new RemoteSession();

		// The message carries the debug marker followed by the text; the source argument is not
		// used.
		msg.addOption(DebugMode.REMOTE_DEBUG);
		msg.addText(text);

		client.send(msg);
	}
}
