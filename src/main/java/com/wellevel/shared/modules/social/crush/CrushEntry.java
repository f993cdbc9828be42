package com.wellevel.shared.modules.social.crush;

import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Date;

/**
 * One crush: when it was given and by whom.
 */
public class CrushEntry implements Serializable {
	private Date time;
	private Contact user;

	public CrushEntry(Date time, Contact user) {
		this.time = time;
		this.user = user;
	}

	public Date getTime() {
		return time;
	}

	public Contact getUser() {
		return user;
	}
}
