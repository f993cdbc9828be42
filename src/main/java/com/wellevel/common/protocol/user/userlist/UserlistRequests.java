package com.wellevel.common.protocol.user.userlist;

import com.wellevel.pool.math.ClientListener;

/**
 * Requests the user-list module sends, written as their ordinal.
 */
public interface UserlistRequests extends ClientListener {
	public enum RequestType {
		GET_USERLIST,
		ADD_TO_USERLIST,
		REMOVE_FROM_USERLIST,
		ACCEPT_PENDING
	}
}
