package com.wellevel.common.protocol.services.moderator;

import java.io.Serializable;

/**
 * The lowest client version allowed for one app; a null version means none.
 */
public class VersionRequirement implements Serializable {

	private String code;
	private Integer version;

	public VersionRequirement(String code, Integer version) {
		this.code = code;
		this.version = version;
	}

	public String getCode() {
		return code;
	}

	public Integer getVersion() {
		return version;
	}

}
