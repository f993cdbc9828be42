/*
 * Declares the callbacks the user-list module makes, each tied to a session: connect and
 * disconnect, a new collection of users for one relation and status, a refused addition with its
 * reason, and a request to show a list. It also asks the listener for a title and a key for each
 * relation.
 */
package com.wellevel.shared.functions.userlist.model;

import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

/**
 * Receives the events of the user-list module (buddies, bookies and ignored users).
 */
public interface UserlistListener extends ClientListener {
	public enum Relation {
		BOOKY,
		BUDDY,
		IGGY
	}

	public enum Status {
		ACCEPTED,
		PENDING_SENT,
		PENDING_RECEIVED
	}

	public enum Reason {
		MAX_USERLIST_LIST_LENGTH
	}

	public void onConnect(Misc session);

	public void onDisconnect(Misc session);

	public void updateUserList(Misc session, Relation relation, Status status, Collection<UserEntry> users);

	public void showCantAdd(Misc session, Relation relation, Status status, Contact user, Reason reason);

	public void showUserList(Misc session, Relation relation);

	public String relationTitle(Relation relation);

	public String relationKey(Relation relation);
}
