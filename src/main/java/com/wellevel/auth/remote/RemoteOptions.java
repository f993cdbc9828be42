/*
 * Callback interface for connect, disconnect and debug-text events, each receiving the Misc
 * source.
 */
package com.wellevel.auth.remote;

import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ClientListener;

public interface RemoteOptions extends ClientListener
{
	static enum RemoteOption
	{
		;
	}
	
	void onConnected(Misc source);
	
	void onDisconnected(Misc source);
	
	void onDebug(Misc source, String text);
}
