// Stand-in for the real game server's FORUM module (outside this project), not a rebuilt one: the
// forum tree, holding the forums administrators create (none at first), kept in memory. Topics, posts
// and moderation are not answered. Messages are read and written through the client's own
// ForumMessage, in the order its ForumMessageHandler uses.
package com.wellevel.stubs.server;

import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.service.forum.protocol.ForumMessage;
import com.wellevel.common.service.forum.protocol.ForumProtocol.ForumCommand;
import com.wellevel.net.events.NetMessage;
import com.wellevel.shared.protocol.functions.forum.ForumEvents;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ForumModule implements GameServer.ModuleHandler {

	/** A created forum and the id of the forum it is under (null at the top). */
	private static class Forum {
		private final ForumInfo info;
		private final Long parentId;

		Forum(ForumInfo info, Long parentId) {
			this.info = info;
			this.parentId = parentId;
		}
	}

	/** The root of the tree has no id; the client labels it itself. */
	private static final ForumInfo ROOT = new ForumInfo(null, null, null, false, false, 0);

	private final List<Forum> forums = new CopyOnWriteArrayList<>();
	private final AtomicLong lastId = new AtomicLong();

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		ForumMessage request = new ForumMessage(message);
		ForumCommand command = request.getEnum(ForumCommand.class);

		if (command == ForumCommand.USE_GET_FORUM_TREE) {
			ForumMessage answer = new ForumMessage();

			answer.addEnum(ForumEvents.EventType.USE_ON_FORUM_TREE_RECEIVED);
			writeNode(answer, ROOT);
			connection.send(answer);
		} else if (command == ForumCommand.ADM_CREATE_FORUM && connection.getUser() != null) {
			// the administrator's role (the ForumService first) is the real server's to check
			request.readForumService();
			ForumInfo asked = request.getForumInfo();
			ForumInfo parent = request.getForumInfo();

			forums.add(new Forum(new ForumInfo(lastId.incrementAndGet(), asked.getName(), asked.getDescription(), asked.getCanCreateTopic(), asked.getModeratorsOnly(), asked.getSortValue()), parent == null ? null : parent.getId()));
		} else {
			GameServer.log("session " + connection.getSessionId() + ": ignored FORUM " + command);
		}
	}

	/** A node: its forum, then its children, each written the same way. */
	private void writeNode(ForumMessage answer, ForumInfo forum) {
		List<ForumInfo> children = new ArrayList<>();

		for (Forum child : forums) {
			if (forum.getId() == null ? child.parentId == null : forum.getId().equals(child.parentId)) {
				children.add(child.info);
			}
		}
		answer.addNullMarker(forum);
		answer.add(forum);
		answer.addNullMarker(children);
		answer.addInt(children.size());
		for (ForumInfo child : children) {
			writeNode(answer, child);
		}
	}
}
