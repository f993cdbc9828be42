/*
 * Converts login data to and from a ServiceBase message. The addValue overloads write an
 * AuthRecord, LoginSession or UserProfile through a null flag, followed by their fields.
 * readRecord and readSession read those fields in the same order, so every reader must mirror its
 * writer's sequence of types.
 */
package com.wellevel.auth.login;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.common.i18n.Translations;
import java.util.Date;

public class UserState extends ServiceBase
{
	/**
	 * Built from an incoming NetMessage, for use with the read methods.
	 */
	public UserState(NetMessage aMessage)
	{
		super(aMessage);
	}
	
	/**
	 * Starts a message for the ButtonLabel.AdSection.USER section, for use with addValue.
	 */
	public UserState()
	{
		super(ButtonLabel.AdSection.USER);
	}
	
	
	public void addValue(AuthRecord aRecord)
	{
		if (!writeNullFlag(aRecord))
		{
			writeString(aRecord.getName());
			writeString(aRecord.getSecret());
			writeString(aRecord.getCode());
			writeEnum(aRecord.getSession());
			writeDate(aRecord.getCreated());
		}
	}
	
	/**
	 * Mirrors addValue(AuthRecord) by reading three strings, a placement enum and a date, and
	 * returns null when the null flag is set.
	 */
	public AuthRecord readRecord()
	{
		AuthRecord
			result = null;
		
		if (!readNullFlag())
		{
			String
				username,
				externalId,
				token;
			ButtonLabel.AdPlacement
				platform;
			Date
				stamp;
	
			username = readString();
			externalId = readString();
			token = readString();
			platform = readEnum(ButtonLabel.AdPlacement.class);
			stamp = readDate();
			
			result = new AuthRecord(username, externalId, token, platform, stamp);
		}
		
		return result;
	}
	
	/**
	 * Locals are passed by position, so the second and third strings become the token and address
	 * and the long becomes the timestamp.
	 */
	public LoginSession readSession()
	{
		LoginSession
			result = null;
		
		if (!readNullFlag())
		{
			String key = readString();
			ButtonLabel.Platform platform = readEnum(ButtonLabel.Platform.class);
			String login = readString();
			String password = readString();
			Translations.Language language = readEnum(Translations.Language.class);
			Long moderationId = readLong();
			
			result = new LoginSession(key, platform, login, password, language, moderationId);
		}
		
		return result;
	}
	
	public void addValue(LoginSession aSession)
	{
		if (!writeNullFlag(aSession))
		{
			writeString(aSession.getKey());
			writeEnum(aSession.getStatus());
			writeString(aSession.getToken());
			writeString(aSession.getAddress());
			writeEnum(aSession.getLevel());
			writeLong(aSession.getTimestamp());
		}
	}
	
	/**
	 * Writes the id and then 14 strings; there is no matching reader among these methods.
	 */
	public void addValue(UserProfile aProfile)
	{
		if (!writeNullFlag(aProfile))
		{
			writeInteger(aProfile.getUserId());
			writeString(aProfile.getLogin());
			writeString(aProfile.getPassword());
			writeString(aProfile.getEmail());
			writeString(aProfile.getNickname());
			writeString(aProfile.getGender());
			writeString(aProfile.getBirthdate());
			writeString(aProfile.getCountry());
			writeString(aProfile.getCity());
			writeString(aProfile.getFirstName());
			writeString(aProfile.getLastName());
			writeString(aProfile.getAvatar());
			writeString(aProfile.getPhone());
			writeString(aProfile.getLanguage());
			writeString(aProfile.getTimezone());
		}
	}
}
