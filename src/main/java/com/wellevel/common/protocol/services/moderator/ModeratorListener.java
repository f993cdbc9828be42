package com.wellevel.common.protocol.services.moderator;

import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

/**
 * The receiver of the decoded admin events, and the admin event, option and log kinds. The enums
 * travel as ordinals, so their order is shared with the server.
 */
public interface ModeratorListener extends ClientListener {

	public enum MessageType {
		ON_OPTION_STRING_RECEIVED,
		ON_OPTION_BOOLEAN_RECEIVED,
		ON_ADMIN_REPORTS_LIST_RECEIVED,
		ON_ADMIN_REPORT_DATA_RECEIVED,
		ON_EXPLICIT_GC_DONE,
		ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED,
		ON_MESSAGE_BROADCASTED
	}

	public enum OptionKey {
		FORBIDDEN_ROOM_NAMES,
		OFFICIAL_CHATROOMS,
		TOS
	}

	public enum LogMode {
		LOG_SESSIONS_TO_DB,
		LOG_SESSIONS_TO_STDOUT,
		LOG_CRASH_REPORTS
	}

	public void onSessionOpened(Misc session);

	public void onSessionClosed(Misc session);

	public void onOptionStringReceived2(Misc session, OptionKey option, String text);

	public void onStringsReceived(Misc session, Collection<String> names);

	public void onAdminReportDataReceived(Misc session, Collection<Collection<String>> data, Long time);

	public void onOptionBooleanReceived(Misc session, LogMode mode, Boolean value);

	public void onExplicitGcDone(Misc session, Long interval);

	public void onMinimumRequiredVersionsReceived(Misc session, Collection<VersionRequirement> versions);

	public void onMessageBroadcasted(Misc session, String message);
}
