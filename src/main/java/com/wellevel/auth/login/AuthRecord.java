/*
 * Holds one authentication record: a login, an external id, a token, a placement value and a
 * creation time, all set by the constructor. Only the name can be changed afterwards, and
 * UserState writes and reads these fields in constructor order.
 */
package com.wellevel.auth.login;

import com.wellevel.pool.math.ButtonLabel;
import java.util.Date;

public class AuthRecord
{
	private String
		name,
		secret,
		code;
	private ButtonLabel.AdPlacement
		session;
	private Date
		created;
	
	public AuthRecord(String aLogin, String anExternalId, String aToken, ButtonLabel.AdPlacement aPlatform, Date aTimestamp)
	{
		name = aLogin;
		secret = anExternalId;
		code = aToken;
		session = aPlatform;
		created = aTimestamp;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String aUsername)
	{
		name = aUsername;
	}
	
	public String getSecret()
	{
		return secret;
	}

	public String getCode()
	{
		return code;
	}

	public ButtonLabel.AdPlacement getSession()
	{
		return session;
	}

	public Date getCreated()
	{
		return created;
	}
}
