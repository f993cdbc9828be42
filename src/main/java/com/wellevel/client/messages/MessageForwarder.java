/*
 * Receives remote-option callbacks for the dispatcher: connect and disconnect do nothing, and
 * debug text is passed back to MessageDispatcher.sendDebug, which sends it to the server through
 * the session controller. Only the context and the dispatcher are kept, and the controller
 * argument is not stored.
 */
package com.wellevel.client.messages;

import com.wellevel.common.misc.Misc;
import com.wellevel.auth.remote.RemoteOptions;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;

public class MessageForwarder implements RemoteOptions {

	private ClientCore context;
	private MessageDispatcher dispatcher;

	public MessageForwarder(ClientCore context, SessionController client, MessageDispatcher dispatcher) {
		this.context = context;
		this.dispatcher = dispatcher;
	}

	@Override
	public void onConnected(Misc source) {
		//empty
	}

	@Override
	public void onDisconnected(Misc source) {
		//empty
	}

	@Override
	public void onDebug(Misc source, String text) {
		// The dispatcher here is the one that created this forwarder and passed itself in.
		dispatcher.sendDebug(source, text);
	}
}
