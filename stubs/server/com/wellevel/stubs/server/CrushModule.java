// Stand-in for the real game server's CRUSH module (outside this project), not a rebuilt one: the
// crushes each user has declared, kept in memory. A user's crush list holds the crushes that are
// mutual (the other side learns of a crush only then); when one becomes mutual, both are sent their
// list. Messages are read and written through the client's own CrushMessage, in the order its
// CrushController reads them.
package com.wellevel.stubs.server;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.modules.social.crush.CrushCallbacks.Kind;
import com.wellevel.shared.modules.social.crush.CrushMessage;
import com.wellevel.shared.modules.social.crush.CrushRequests.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrushModule implements GameServer.ModuleHandler {

	/** The real server's limit and page size are its own rules; these are the stand-in's. */
	private static final int CRUSH_LIMIT = 10;
	private static final int PAGE_SIZE = 10;

	/** One declared crush: on whom, and when. */
	private static class Crush {
		private final Date time;
		private final Contact user;

		Crush(Contact user) {
			this(user, new Date());
		}

		Crush(Contact user, Date time) {
			this.user = user;
			this.time = time;
		}
	}

	/** Each user's crushes, newest last, by login name. */
	private final Map<String, List<Crush>> crushes = new ConcurrentHashMap<>();

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		CrushMessage request = new CrushMessage(message);
		Type type = request.readType(Type.class);
		Contact me = connection.getUser();

		if (type == null || me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a CRUSH message");
			return;
		}
		List<Crush> mine = crushes.computeIfAbsent(me.getName(), name -> new CopyOnWriteArrayList<>());
		CrushMessage answer = new CrushMessage();

		switch (type) {
		case GET_CRUSH_LIST:
			connection.send(list(me, request.readInteger()));
			return;
		case GET_CRUSH_PARAMS: {
			Contact contact = request.readContact();

			answer.addEnum(Kind.ON_CRUSH_PARAMS_RECEIVED);
			answer.addContact(contact);
			answer.addNullMarker(answer);
			answer.addBoolean(find(mine, contact) != null);
			answer.addInt(CRUSH_LIMIT);
			answer.addInt(mine.size());
			break;
		}
		case CRUSH: {
			Contact contact = request.readContact();

			if (contact != null && find(mine, contact) == null && mine.size() < CRUSH_LIMIT) {
				mine.add(new Crush(contact));
				if (find(crushes.getOrDefault(contact.getName(), new ArrayList<>()), me) != null) {
					GameServer.Connection other = connection.find(contact.getName());

					connection.send(list(me, 0));
					if (other != null) {
						other.send(list(other.getUser(), 0));
					}
				}
			}
			return;
		}
		}
		connection.send(answer);
	}

	/** ON_CRUSH_LIST_RECEIVED: the page of the user's mutual crushes, newest first. */
	private CrushMessage list(Contact me, Integer page) {
		List<Crush> mutual = new ArrayList<>();

		for (Crush crush : crushes.getOrDefault(me.getName(), new ArrayList<>())) {
			Crush theirs = find(crushes.getOrDefault(crush.user.getName(), new ArrayList<>()), me);

			if (theirs != null) {
				mutual.add(0, theirs.time.after(crush.time) ? new Crush(crush.user, theirs.time) : crush);
			}
		}
		int from = Math.min(page * PAGE_SIZE, mutual.size());
		List<Crush> shown = mutual.subList(from, Math.min(from + PAGE_SIZE, mutual.size()));
		CrushMessage answer = new CrushMessage();

		answer.addEnum(Kind.ON_CRUSH_LIST_RECEIVED);
		answer.addInt(page);
		answer.addNullMarker(shown);
		answer.addNullMarker(shown);
		answer.addInt(shown.size());
		for (Crush crush : shown) {
			answer.addNullMarker(crush);
			answer.addDate(crush.time);
			answer.addContact(crush.user);
		}
		answer.addInt((mutual.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return answer;
	}

	private static Crush find(List<Crush> crushes, Contact user) {
		for (Crush crush : crushes) {
			if (crush.user.equals(user)) {
				return crush;
			}
		}
		return null;
	}
}
