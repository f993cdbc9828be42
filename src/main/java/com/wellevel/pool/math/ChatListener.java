/*
 * Receives a session's connect, disconnect and incoming NetMessage events, and exposes its
 * ClientListener.
 */
package com.wellevel.pool.math;

import com.wellevel.common.misc.Misc;
import com.wellevel.net.events.NetMessage;

public interface ChatListener{
	public ClientListener getClient();
	public void onConnect(Misc session);
	public void onDisconnect(Misc session);
	public void handleMessage(Misc session, NetMessage message);
}
