// Stand-in for the real game server's USERLIST module (outside this project), not a rebuilt one: each
// user's buddies, bookies and ignored users, kept in memory. A buddy is asked first (pending on both
// sides until accepted); bookies and ignored users are added at once. Messages are read and written
// through the client's own UserlistMessage, in the order its UserlistHandler reads them.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.user.userlist.data.UserlistEvent;
import com.wellevel.common.protocol.user.userlist.UserlistMessage;
import com.wellevel.common.protocol.user.userlist.UserlistRequests.RequestType;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Reason;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Status;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserlistModule implements GameServer.ModuleHandler {

	/** The real server's list length limit is its own rule; this one is the stand-in's. */
	private static final int MAX_LENGTH = 50;

	/** One user on a list, and when it was put there. */
	private static class Entry {
		private final Contact contact;
		private final Date dateAdded = new Date();

		Entry(Contact contact) {
			this.contact = contact;
		}
	}

	/** By login name: the user's lists, each by relation and status, holding entries by login name. */
	private final Map<String, Map<String, Map<String, Entry>>> lists = new ConcurrentHashMap<>();
	/** The connection each user last logged in on, told when another user changes a shared list. */
	private final Map<String, GameServer.Connection> connections = new ConcurrentHashMap<>();

	/** The client asks for no list at start, yet its nickname pickers read the lists: all are pushed at login. */
	@Override
	public void onLogin(GameServer.Connection connection) {
		connections.put(connection.getUser().getName(), connection);
		for (Relation relation : Relation.values()) {
			sendLists(connection, connection.getUser(), relation);
		}
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		UserlistMessage request = new UserlistMessage(message);
		RequestType type = request.readEnum(RequestType.class);
		Contact me = connection.getUser();

		if (type == null || me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a USERLIST message");
			return;
		}
		Relation relation = request.readEnum(Relation.class);

		if (type == RequestType.GET_USERLIST) {
			sendList(connection, me, relation, request.readEnum(Status.class));
			return;
		}
		Contact other = request.readUserRef();

		switch (type) {
		case ADD_TO_USERLIST: {
			Status status = relation == Relation.BUDDY ? Status.PENDING_SENT : Status.ACCEPTED;

			if (list(me, relation, status).size() >= MAX_LENGTH) {
				UserlistMessage answer = new UserlistMessage();

				answer.write(UserlistEvent.ON_USERLIST_ADD_DENIED);
				answer.write(relation);
				answer.write(status);
				answer.write(other);
				answer.write(Reason.MAX_USERLIST_LIST_LENGTH);
				connection.send(answer);
				return;
			}
			if (relation == Relation.BUDDY) {
				list(me, relation, Status.PENDING_SENT).put(other.getName(), new Entry(other));
				list(other, relation, Status.PENDING_RECEIVED).put(me.getName(), new Entry(me));
			} else {
				list(me, relation, Status.ACCEPTED).put(other.getName(), new Entry(other));
			}
			break;
		}
		case REMOVE_FROM_USERLIST:
			for (Status status : Status.values()) {
				list(me, relation, status).remove(other.getName());
				if (relation == Relation.BUDDY) {
					list(other, relation, status).remove(me.getName());
				}
			}
			break;
		case ACCEPT_PENDING:
			if (list(me, relation, Status.PENDING_RECEIVED).remove(other.getName()) != null) {
				list(other, relation, Status.PENDING_SENT).remove(me.getName());
				list(me, relation, Status.ACCEPTED).put(other.getName(), new Entry(other));
				list(other, relation, Status.ACCEPTED).put(me.getName(), new Entry(me));
			}
			break;
		default:
			return;
		}
		sendLists(connection, me, relation);
		if (relation == Relation.BUDDY) {
			GameServer.Connection otherConnection = connections.get(other.getName());

			if (otherConnection != null && other.equals(otherConnection.getUser())) {
				sendLists(otherConnection, other, relation);
			}
		}
	}

	/** Whether the named user's accepted list of the relation holds the other user. */
	Boolean holds(String name, Relation relation, Contact other) {
		Map<String, Map<String, Entry>> mine = lists.get(name);
		Map<String, Entry> accepted = mine == null ? null : mine.get(relation + "/" + Status.ACCEPTED);

		return accepted != null && other != null && accepted.containsKey(other.getName());
	}

	private Map<String, Entry> list(Contact user, Relation relation, Status status) {
		return lists.computeIfAbsent(user.getName(), name -> new ConcurrentHashMap<>()).computeIfAbsent(relation + "/" + status, key -> Collections.synchronizedMap(new LinkedHashMap<>()));
	}

	/** Only the statuses the relation has: bookies and ignored users are never pending (ButtonLabel.isWithoutConfirmation). */
	private void sendLists(GameServer.Connection connection, Contact user, Relation relation) {
		for (Status status : Status.values()) {
			if (status == Status.ACCEPTED || !ButtonLabel.isWithoutConfirmation(relation)) {
				sendList(connection, user, relation, status);
			}
		}
	}

	private void sendList(GameServer.Connection connection, Contact user, Relation relation, Status status) {
		Map<String, Entry> entries = list(user, relation, status);
		UserlistMessage answer = new UserlistMessage();

		answer.write(UserlistEvent.ON_USERLIST_RECEIVED);
		answer.write(relation);
		answer.write(status);
		synchronized (entries) {
			answer.addNullMarker(entries);
			answer.addInt(entries.size());
			for (Entry entry : entries.values()) {
				answer.addNullMarker(entry);
				answer.addContact(entry.contact);
				answer.addDate(entry.dateAdded);
			}
		}
		connection.send(answer);
	}
}
