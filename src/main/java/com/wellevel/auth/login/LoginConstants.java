/*
 * Groups the enums and numeric limits used by the login flow: moderation status for forced
 * logouts, login and registration failure causes, login lifecycle events, and retry, timeout and
 * length limits. Any implementing type inherits these along with ClientListener's members.
 */
package com.wellevel.auth.login;

import com.wellevel.pool.math.ClientListener;

public interface LoginConstants extends ClientListener
{	
	public static enum ModerationStatus
	{
		MODERATION,
		// a forced logout for another cause: the client shows the cause
		NONE;
	}
		
	public static enum LoginFailure
	{
		LOGIN_ERROR,
		SERVER_IS_FULL,
		DOUBLE_CONNECTION_RETRY;
	}
	
	public static enum RegisterFailure
	{
		LOGIN_ALREADY_TAKEN,
		LOGIN_FORMAT_CHARS,
		LOGIN_FORMAT_LENGTH,
		LOGIN_FORMAT_FIRST_CHAR_LETTER,
		GENDER_NOT_SEIZURED,
		BIRTHDATE_NOT_SEIZURED,
		BIRTHDATE_TOO_YOUNG;
	}
	
	public static enum LoginEvent
	{
		START_APP,
		REGISTER_OK,
		LOGIN_OK,
		LOGIN_ERROR,
		LOGOUT_OK,
		FORCE_LOGOUT,
		REGISTER_ERROR,
		ON_TOS_RECEIVED;
	}
	
	public static final Integer
		RETRY_LIMIT = 4,
		TIMEOUT_SECONDS = 20,
		MAX_LOGIN_LENGTH = 20,
		MAX_LOGIN = 20,
		WORKER_COUNT = 4;
}
