/*
 * Adds a DebugMode enum whose only constant is REMOTE_DEBUG to ClientListener.
 */
package com.wellevel.auth.remote;

import com.wellevel.pool.math.ClientListener;

public interface RemoteDebug extends ClientListener
{
	static enum DebugMode
	{
		REMOTE_DEBUG
	}
}
