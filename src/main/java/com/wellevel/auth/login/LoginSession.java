/*
 * Holds one login session: a receptor key, a platform, a token, an IP address, a language and a
 * timestamp, set only by the constructor. UserState writes the fields in getter order and reads
 * them back in the same order to rebuild an instance.
 */
package com.wellevel.auth.login;

import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel;

public class LoginSession
{
	private String
		key;
	private ButtonLabel.Platform
		status;
	private String
		token,
		address;
	private Translations.Language
		level;
	/**
	 * Boxed Long, filled by UserState.readSession from readLong and written back with writeLong.
	 */
	private Long
		timestamp;
	
	public LoginSession(String aReceptorKey, ButtonLabel.Platform aChannel, String aToken, String anIpAddress, Translations.Language aLanguage, Long aTimestamp)
	{
		key = aReceptorKey;
		status = aChannel;
		token = aToken;
		address = anIpAddress;
		level = aLanguage;
		timestamp = aTimestamp;
	}
	
	public String getKey()
	{
		return key;
	}

	public ButtonLabel.Platform getStatus()
	{
		return status;
	}

	public String getToken()
	{
		return token;
	}

	public String getAddress()
	{
		return address;
	}

	public Translations.Language getLevel()
	{
		return level;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}
}
