package com.wellevel.shared.modules.user.settings;

import com.wellevel.common.protocol.user.settings.types.Visibility;

import java.io.Serializable;

/**
 * From whom one kind of request is accepted, and whether the user asked to be left alone.
 */
public class AcceptState implements Serializable {
	private Visibility visibility;
	private Boolean leaveAlone;

	public AcceptState(Visibility visibility, Boolean leaveAlone) {
		this.visibility = visibility;
		this.leaveAlone = leaveAlone;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public Boolean isLeaveAlone() {
		return leaveAlone;
	}

	public void setLeaveAlone(Boolean leaveAlone) {
		this.leaveAlone = leaveAlone;
	}
}
