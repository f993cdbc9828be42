/*
 * Declares the admin operations a client can call. Each method takes the session and a
 * ForumService value, plus the option key, contact, report name, versions or text it acts on. The
 * Request enum has one constant per method, in the same sequence as the methods. String options
 * are keyed by OptionKey and boolean options by LogMode.
 */
package com.wellevel.common.protocol.services.moderator;

import com.wellevel.common.misc.Misc;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.LogMode;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

/**
 * The admin requests a client sends. The Request constants travel as ordinals, so their order is
 * shared with the server.
 */
public interface ModeratorMessages {

	/**
	 * The constants follow the method order below. Appending a new request after BROADCAST_MESSAGE
	 * keeps every earlier ordinal, while inserting one earlier shifts them.
	 */
	public enum Request {
		GET_OPTION_STRING,
		SET_OPTION_STRING,
		GET_OPTION_BOOLEAN,
		SET_OPTION_BOOLEAN,
		FORCE_DISCONNECT,
		GET_ADMIN_REPORTS_NAMES,
		GET_ADMIN_REPORT_DATA,
		EXPLICIT_GC,
		GET_MINIMUM_REQUIRED_VERSIONS,
		SET_MINIMUM_REQUIRED_VERSIONS,
		BROADCAST_MESSAGE
	}

	public void requestOptionString(Misc session, ForumService params, OptionKey key);

	public void setOptionString(Misc session, ForumService params, OptionKey key, String parameter);

	/**
	 * Boolean options are keyed by LogMode, not OptionKey, so the get and set pair for booleans
	 * uses a different key enum from the string pair.
	 */
	public void requestOptionBoolean(Misc session, ForumService params, LogMode key);

	public void setOptionBoolean(Misc session, ForumService params, LogMode key, Boolean value);

	public void forceDisconnect(Misc session, ForumService params, Contact contact);

	public void requestAdminReportNames(Misc session, ForumService params);

	public void requestAdminReportData(Misc session, ForumService params, String name);

	public void requestExplicitGc(Misc session, ForumService params);

	public void requestMinimumRequiredVersions(Misc session, ForumService params);

	public void setMinimumRequiredVersions(Misc session, ForumService params, Collection<VersionRequirement> versions);

	/**
	 * Takes a Contact as well as the text.
	 */
	public void broadcastMessage(Misc session, ForumService params, String text, Contact contact);
}
