package com.wellevel.shared.modules.user.settings;

import com.wellevel.pool.math.ClientListener;

/**
 * Events the user-settings module receives and the settings they carry, written as their ordinal.
 */
public interface SettingsEvents extends ClientListener {
	public enum MessageType {
		ON_USER_SETTINGS_ACCEPT_RECEIVED,
		ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED
	}

	public enum AcceptSetting {
		INVITE,
		PRIVCHAT,
		MAIL,
		PRIVCHAT_ATTACHMENT_PICTURE,
		PRIVCHAT_ATTACHMENT_AUDIO
	}

	public enum UserSetting {
		SOUND_FX_ON,
		VIBRATE_WHEN_WINDOW_BLINKS,
		HIDE_TALK_BAR,
		HIDE_NOTIFICATION_BAR,
		DISABLE_SCREEN_SAVER,
		NOTIFY_CRUSH,
		CHAT_BG_BLACK
	}
}
