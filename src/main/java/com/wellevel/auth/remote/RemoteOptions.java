package com.wellevel.auth.remote;

import com.wellevel.pool.math.ClientListener;

public interface RemoteOptions extends ClientListener
{
	static enum RemoteOption
	{
		;
	}
}
