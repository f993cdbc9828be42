package com.wellevel.shared.modules.user.settings;

import com.wellevel.pool.math.ClientListener;

/**
 * Commands the user-settings module sends, written as their ordinal.
 */
public interface SettingsCommands extends ClientListener {
	public enum Command {
		SET_USER_SETTINGS_ACCEPT,
		GET_USER_SETTINGS_FIELD,
		SET_USER_SETTINGS_FIELD_BOOLEAN
	}
}
