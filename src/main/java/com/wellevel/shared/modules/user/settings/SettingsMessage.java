/*
 * Writes and reads an AcceptState for the USERSETTINGS section. addValue and getAcceptState mirror
 * each other: a null marker, then the visibility enum, then the leave-alone flag. Changing the
 * order on one side without the other breaks decoding.
 */
package com.wellevel.shared.modules.user.settings;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

/**
 * A message of the user-settings module (USERSETTINGS).
 */
public class SettingsMessage extends ServiceBase {
	public SettingsMessage(NetMessage message) {
		super(message);
	}

	public SettingsMessage() {
		super(ButtonLabel.AdSection.USERSETTINGS);
	}

	public void addValue(AcceptState state) {
		// The two fields are written only when addNullMarker returns false, so otherwise the
		// marker stands alone.
		if (!addNullMarker(state)) {
			addEnum(state.getVisibility());
			addBoolean(state.isLeaveAlone());
		}
	}

	public AcceptState getAcceptState() {
		if (readNullMarker()) {
			return null;
		}
		Visibility visibility = getEnum(Visibility.class);
		Boolean leaveAlone = getBoolean();
		return new AcceptState(visibility, leaveAlone);
	}
}
