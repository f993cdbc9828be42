package com.wellevel.common.protocol.user.userlist.data;

/**
 * Events the user-list module receives, written as their ordinal.
 */
public enum UserlistEvent {
	ON_USERLIST_RECEIVED,
	ON_USERLIST_ADD_DENIED,
	ON_OPEN_WINDOW
}
