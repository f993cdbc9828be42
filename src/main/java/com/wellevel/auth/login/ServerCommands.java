/*
 * Declares the ClientCommand enum of login-service commands and a ten-second timeout in
 * milliseconds.
 */
package com.wellevel.auth.login;

import com.wellevel.pool.math.ClientListener;

public interface ServerCommands extends ClientListener
{
	public static enum ClientCommand
	{
		ASK_START_APP_OLD,
		LOGOUT,
		GRACIOUS_QUIT,
		REGISTER,
		LOGIN,
		GET_TOS,
		ASK_START_APP;
	}
	
	public static final Integer
		TIMEOUT_MS = 10_000;
}
