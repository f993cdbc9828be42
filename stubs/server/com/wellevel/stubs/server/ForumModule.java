// Stand-in for the real game server's FORUM module (outside this project), not a rebuilt one: the
// forum tree administrators build (empty at first; ButtonLabel.isAdmin levels change it), the topics and posts users write, and what
// moderators do to them, kept in memory.
// Messages are read and written through the client's own ForumMessage, in the order its
// ForumMessageHandler uses.
package com.wellevel.stubs.server;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.service.forum.protocol.ForumMessage;
import com.wellevel.common.service.forum.protocol.ForumProtocol.ForumCommand;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostAction;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostResult;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ForumModule implements GameServer.ModuleHandler {

	/** Topics and posts a page holds: a plain value, the real server's is not known. */
	static final int PAGE_SIZE = 10;

	/** A created forum and the id of the forum it is under (null at the top). */
	private static class Forum {
		private ForumInfo info;
		private Long parentId;

		Forum(ForumInfo info, Long parentId) {
			this.info = info;
			this.parentId = parentId;
		}
	}

	/** A topic: its forum, subject and posts (the first is the opening post). */
	private static class Topic {
		private final Long id;
		private Long forumId;
		private final String subject;
		private Boolean locked = false;
		private Boolean deleted = false;
		private final List<Post> posts = new CopyOnWriteArrayList<>();

		Topic(Long id, Long forumId, String subject) {
			this.id = id;
			this.forumId = forumId;
			this.subject = subject;
		}
	}

	/** A post as the client sent it, with the id, author and dates the server gives it. */
	private static class Post {
		private PostData data;
		private final Topic topic;
		private Boolean deleted = false;

		Post(PostData data, Topic topic) {
			this.data = data;
			this.topic = topic;
		}
	}

	/** What a moderator did to a topic or a post, and its cancellation. */
	private static class Moderation {
		private final Long forumId;
		private final Date when = new Date();
		private final Contact moderator;
		private final String team;
		private final ModerationType type;
		private final BanReason reason;
		private final Topic topic;
		private final Post post;
		private Date canceledAt;
		private Contact canceledBy;
		private String cancelReason;

		Moderation(Contact moderator, String team, ModerationType type, BanReason reason, Topic topic, Post post) {
			this.forumId = topic.forumId;
			this.moderator = moderator;
			this.team = team;
			this.type = type;
			this.reason = reason;
			this.topic = topic;
			this.post = post;
		}
	}

	/** The root of the tree has no id; the client labels it itself. */
	private static final ForumInfo ROOT = new ForumInfo(null, null, null, false, false, 0);

	private final List<Forum> forums = new CopyOnWriteArrayList<>();
	private final List<Topic> topics = new CopyOnWriteArrayList<>();
	/** Moderations, the latest first. */
	private final List<Moderation> moderations = new CopyOnWriteArrayList<>();
	private final AtomicLong lastId = new AtomicLong();
	private final ModeratorModule moderators;

	public ForumModule(ModeratorModule moderators) {
		this.moderators = moderators;
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		ForumMessage request = new ForumMessage(message);
		ForumCommand command = request.getEnum(ForumCommand.class);

		if (connection.getUser() == null && command != ForumCommand.USE_GET_FORUM_TREE) {
			GameServer.log("session " + connection.getSessionId() + ": ignored FORUM " + command + " before login");
			return;
		}
		switch (command) {
		case USE_GET_FORUM_TREE:
			sendTree(connection);
			break;
		case USE_GET_FORUM_TOPICS:
			sendTopics(connection, request.getForumInfo(), request.getInt());
			break;
		case USE_GET_FORUM_POSTS:
			sendPosts(connection, topic(request.getTopicInfo().getId()), request.getInt());
			break;
		case USE_FORUM_WRITE_POST:
			write(connection, request.getForumInfo(), request.getTopicInfo(), request.getEnum(PostAction.class), request.getString(), request.getPostData());
			break;
		case ADM_CREATE_FORUM:
		case ADM_UPDATE_FORUM:
		case ADM_DELETE_FORUM:
		case ADM_MOVE_FORUM:
		case ADM_MOVE_FORUM_CONTENT:
			// the params come first; the level the server knows is the one that counts
			request.readForumService();
			if (ButtonLabel.isAdmin(moderators.level(connection.getUser().getName()))) {
				administrate(connection, command, request.getForumInfo(), command == ForumCommand.ADM_UPDATE_FORUM || command == ForumCommand.ADM_DELETE_FORUM ? null : request.getForumInfo());
				// the client asks for no tree after a change: the changed one is sent
				sendTree(connection);
			}
			break;
		default:
			if (command.name().startsWith("MOD_") && moderators.params(connection.getUser().getName()) != null) {
				// the moderator's params come first; the level the server knows is the one that counts
				request.readForumService();
				moderate(connection, command, request);
			} else {
				GameServer.log("session " + connection.getSessionId() + ": ignored FORUM " + command);
			}
		}
	}

	/** The administrator's changes to the tree; the second forum is the parent or the target (null: the top). */
	private void administrate(GameServer.Connection connection, ForumCommand command, ForumInfo asked, ForumInfo other) {
		Forum forum = asked.getId() == null ? null : forum(asked.getId());
		Long otherId = other == null ? null : other.getId();

		if (forum == null && command != ForumCommand.ADM_CREATE_FORUM) {
			GameServer.log("session " + connection.getSessionId() + ": the top forum stays as it is");
			return;
		}
		switch (command) {
		case ADM_CREATE_FORUM:
			forums.add(new Forum(new ForumInfo(lastId.incrementAndGet(), asked.getName(), asked.getDescription(), asked.getCanCreateTopic(), asked.getModeratorsOnly(), asked.getSortValue()), otherId));
			break;
		case ADM_UPDATE_FORUM:
			forum.info = asked;
			break;
		case ADM_DELETE_FORUM: {
			boolean empty = true;
			for (Forum child : forums) {
				empty &= !asked.getId().equals(child.parentId);
			}
			for (Topic topic : topics) {
				empty &= !asked.getId().equals(topic.forumId);
			}
			if (empty) {
				forums.remove(forum);
			} else {
				ForumMessage answer = new ForumMessage();
				answer.addEnum(ForumEvents.EventType.ADM_ON_DELETE_FORUM_REFUSED);
				answer.add(asked);
				answer.addEnum(ForumEvents.CantDeleteReason.FORUM_IS_NOT_EMPTY);
				connection.send(answer);
			}
			break;
		}
		case ADM_MOVE_FORUM:
			forum.parentId = otherId;
			break;
		default:
			// a forum's content is its topics; the forums under it stay
			for (Topic topic : topics) {
				if (asked.getId().equals(topic.forumId) && otherId != null) {
					topic.forumId = otherId;
				}
			}
		}
	}

	/** The moderator commands; the params are read already. */
	private void moderate(GameServer.Connection connection, ForumCommand command, ForumMessage request) {
		Contact me = connection.getUser();

		switch (command) {
		case MOD_MOVE_TOPIC: {
			Topic topic = topic(request.getLong());
			Forum target = forum(request.getLong());
			boolean done = topic != null && !topic.deleted && target != null;
			if (done) {
				topic.forumId = target.info.getId();
				moderations.add(0, new Moderation(me, moderators.team(me.getName()), ModerationType.MOVE_TOPIC, null, topic, null));
			}
			answer(connection, done);
			break;
		}
		case MOD_LOCK_TOPIC:
		case MOD_DELETE_TOPIC: {
			BanReason reason = request.getEnum(BanReason.class);
			Topic topic = topic(request.getLong());
			boolean lock = command == ForumCommand.MOD_LOCK_TOPIC;
			// a topic already locked, or gone, can't be so again
			boolean done = topic != null && !topic.deleted && !(lock && topic.locked);
			if (done) {
				topic.locked |= lock;
				topic.deleted = !lock;
				moderations.add(0, new Moderation(me, moderators.team(me.getName()), lock ? ModerationType.LOCK_TOPIC : ModerationType.DELETE_TOPIC, reason, topic, null));
			}
			answer(connection, done);
			break;
		}
		case MOD_DELETE_POST: {
			BanReason reason = request.getEnum(BanReason.class);
			Post post = post(request.getLong());
			boolean done = post != null && !post.deleted && !post.topic.deleted;
			if (done) {
				post.deleted = true;
				moderations.add(0, new Moderation(me, moderators.team(me.getName()), ModerationType.DELETE_POST, reason, post.topic, post));
			}
			answer(connection, done);
			break;
		}
		case MOD_GET_FORUM_MODERATIONS_LIST_FILTERS:
			sendFilters(connection);
			break;
		case MOD_GET_FORUM_MODERATIONS_LIST:
			sendModerations(connection, request.getInt(), request.readNullMarker() ? null : new FilterOption(request.getLong(), request.getString(), request.getString(), request.getString()));
			break;
		case MOD_CANCEL_LOCK_TOPIC:
		case MOD_CANCEL_DELETE_TOPIC:
		case MOD_CANCEL_DELETE_POST: {
			// the forum of the moderation, the reason, then the topic or post; no answer is read
			request.getLong();
			String reason = request.getString();
			Long id = request.getLong();
			ModerationType type = command == ForumCommand.MOD_CANCEL_LOCK_TOPIC ? ModerationType.LOCK_TOPIC : command == ForumCommand.MOD_CANCEL_DELETE_TOPIC ? ModerationType.DELETE_TOPIC : ModerationType.DELETE_POST;
			for (Moderation moderation : moderations) {
				Long target = moderation.post != null ? moderation.post.data.getId() : moderation.topic.id;
				if (moderation.type == type && target.equals(id) && moderation.canceledAt == null) {
					moderation.canceledAt = new Date();
					moderation.canceledBy = me;
					moderation.cancelReason = reason;
					moderation.topic.locked &= type != ModerationType.LOCK_TOPIC;
					moderation.topic.deleted &= type != ModerationType.DELETE_TOPIC;
					if (moderation.post != null) {
						moderation.post.deleted = false;
					}
					break;
				}
			}
			break;
		}
		case MOD_GET_MODERATED_POST: {
			Post post = post(request.getLong());
			if (post != null) {
				ForumMessage answer = new ForumMessage();
				answer.addEnum(ForumEvents.EventType.MOD_ON_MODERATED_POST_RECEIVED);
				answer.add(post.data);
				connection.send(answer);
			}
			break;
		}
		case MOD_GET_MODERATED_TOPIC: {
			// the moderator sees every post, the deleted ones too
			Topic topic = topic(request.getLong());
			Integer page = request.getInt();
			if (topic != null) {
				List<Post> posts = new ArrayList<>(topic.posts);
				ForumMessage answer = new ForumMessage();
				answer.addEnum(ForumEvents.EventType.MOD_ON_MODERATED_TOPIC_RECEIVED);
				answer.addInt(page);
				answer.add(info(topic));
				writePostPage(answer, posts, page);
				connection.send(answer);
			}
			break;
		}
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored FORUM " + command);
		}
	}

	/** Done or not: the client shows a message only when not. */
	private static void answer(GameServer.Connection connection, boolean done) {
		ForumMessage answer = new ForumMessage();
		answer.addEnum(ForumEvents.EventType.MOD_ON_MODERATE_FORUM_RESPONSE);
		answer.addBoolean(done);
		connection.send(answer);
	}

	/** One filter per team (no team id: the client labels it with the team), then one per moderator. */
	private void sendFilters(GameServer.Connection connection) {
		ForumMessage answer = new ForumMessage();
		List<FilterOption> filters = moderators.filters();

		answer.addEnum(ForumEvents.EventType.MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED);
		answer.addNullMarker(filters);
		answer.addInt(filters.size());
		for (FilterOption filter : filters) {
			answer.add(filter);
		}
		connection.send(answer);
	}

	private void sendModerations(GameServer.Connection connection, Integer page, FilterOption filter) {
		List<Moderation> found = new ArrayList<>();
		for (Moderation moderation : moderations) {
			if (filter == null || (filter.getTeamId() == null ? filter.getTeamName().equals(moderation.team) : filter.getName().equals(moderation.moderator.getName()))) {
				found.add(moderation);
			}
		}
		List<Moderation> onPage = page(found, page);
		ForumMessage answer = new ForumMessage();

		answer.addEnum(ForumEvents.EventType.MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED);
		answer.addInt(page);
		answer.addNullMarker(found);
		answer.addInt(pageCount(found));
		answer.addNullMarker(onPage);
		answer.addInt(onPage.size());
		for (Moderation moderation : onPage) {
			answer.addNullMarker(moderation);
			answer.addLong(moderation.forumId);
			answer.addDate(moderation.when);
			answer.addContact(moderation.moderator);
			answer.addString(moderation.team);
			answer.addEnum(moderation.type);
			answer.addEnum(moderation.reason);
			// a post's moderation names the post only
			answer.addLong(moderation.post == null ? moderation.topic.id : null);
			answer.addLong(moderation.post == null ? null : moderation.post.data.getId());
			answer.addDate(moderation.canceledAt);
			answer.addContact(moderation.canceledBy);
			answer.addString(moderation.cancelReason);
		}
		connection.send(answer);
	}

	/** How many forum moderations the moderator did since the time, for the statistics. */
	int count(String moderator, long since) {
		int count = 0;
		for (Moderation moderation : moderations) {
			count += moderation.moderator.getName().equals(moderator) && moderation.when.getTime() >= since ? 1 : 0;
		}
		return count;
	}

	private void sendTree(GameServer.Connection connection) {
		ForumMessage answer = new ForumMessage();

		answer.addEnum(ForumEvents.EventType.USE_ON_FORUM_TREE_RECEIVED);
		writeNode(answer, ROOT, connection.getUser() != null && moderators.params(connection.getUser().getName()) != null);
		connection.send(answer);
	}

	/** A node: its forum, then its children by sort value, each written the same way; moderators' forums only to moderators. */
	private void writeNode(ForumMessage answer, ForumInfo forum, boolean staff) {
		List<ForumInfo> children = new ArrayList<>();

		for (Forum child : forums) {
			if ((forum.getId() == null ? child.parentId == null : forum.getId().equals(child.parentId)) && (staff || !Boolean.TRUE.equals(child.info.getModeratorsOnly()))) {
				children.add(child.info);
			}
		}
		children.sort(Comparator.comparing(ForumInfo::getSortValue, Comparator.nullsFirst(Comparator.naturalOrder())));
		answer.addNullMarker(forum);
		answer.add(forum);
		answer.addNullMarker(children);
		answer.addInt(children.size());
		for (ForumInfo child : children) {
			writeNode(answer, child, staff);
		}
	}

	private Forum forum(Long id) {
		for (Forum forum : forums) {
			if (forum.info.getId().equals(id)) {
				return forum;
			}
		}
		return null;
	}

	private Topic topic(Long id) {
		for (Topic topic : topics) {
			if (topic.id.equals(id)) {
				return topic;
			}
		}
		return null;
	}

	private Post post(Long id) {
		for (Topic topic : topics) {
			for (Post post : topic.posts) {
				if (post.data.getId().equals(id)) {
					return post;
				}
			}
		}
		return null;
	}

	private static List<Post> shown(Topic topic) {
		List<Post> shown = new ArrayList<>();
		for (Post post : topic.posts) {
			if (!post.deleted) {
				shown.add(post);
			}
		}
		return shown;
	}

	/** What the client shows of a topic; the reply count is the count of its posts, the first one too. */
	private TopicInfo info(Topic topic) {
		Forum forum = forum(topic.forumId);
		List<Post> posts = shown(topic);
		PostData first = topic.posts.get(0).data;
		PostData last = posts.isEmpty() ? first : posts.get(posts.size() - 1).data;

		return new TopicInfo(topic.id, forum == null ? null : forum.info.getName(), topic.subject, first.getAuthor(), posts.size(), last.getCreated(), posts.size() > 1 ? last.getAuthor() : null, topic.locked);
	}

	/** One forum's topics, or with no forum the topics the user wrote in; the latest post first. */
	private void sendTopics(GameServer.Connection connection, ForumInfo forum, Integer page) {
		String me = connection.getUser().getName();
		List<Topic> found = new ArrayList<>();

		for (Topic topic : topics) {
			boolean mine = false;
			for (Post post : shown(topic)) {
				mine |= post.data.getAuthor().getName().equals(me);
			}
			if (!topic.deleted && (forum == null ? mine : forum.getId().equals(topic.forumId))) {
				found.add(topic);
			}
		}
		// post ids grow with each post: the highest is the latest
		found.sort(Comparator.comparing((Topic topic) -> topic.posts.get(topic.posts.size() - 1).data.getId()).reversed());
		List<TopicInfo> onPage = new ArrayList<>();
		for (Topic topic : page(found, page)) {
			onPage.add(info(topic));
		}
		ForumMessage answer = new ForumMessage();

		answer.addEnum(ForumEvents.EventType.USE_ON_FORUM_TOPICS_RECEIVED);
		answer.add(forum);
		answer.addInt(page);
		answer.addNullMarker(found);
		answer.addInt(pageCount(found));
		answer.addNullMarker(onPage);
		answer.addInt(onPage.size());
		for (TopicInfo topic : onPage) {
			answer.add(topic);
		}
		connection.send(answer);
	}

	private void sendPosts(GameServer.Connection connection, Topic topic, Integer page) {
		if (topic == null || topic.deleted) {
			GameServer.log("session " + connection.getSessionId() + ": no topic to read");
			return;
		}
		ForumMessage answer = new ForumMessage();

		answer.addEnum(ForumEvents.EventType.USE_ON_FORUM_POSTS_RECEIVED);
		answer.add(info(topic));
		answer.addInt(page);
		writePostPage(answer, shown(topic), page);
		connection.send(answer);
	}

	/** A page of posts: the page count, then the posts of the page. */
	static void writePostPage(ForumMessage answer, List<Post> posts, Integer page) {
		List<Post> onPage = page(posts, page);

		answer.addNullMarker(posts);
		answer.addInt(pageCount(posts));
		answer.addNullMarker(onPage);
		answer.addInt(onPage.size());
		for (Post post : onPage) {
			answer.add(post.data);
		}
	}

	static int pageCount(List<?> items) {
		return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	static <T> List<T> page(List<T> items, Integer page) {
		int from = Math.min(items.size(), Math.max(0, page) * PAGE_SIZE);
		return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
	}

	/** A new topic in a forum, a reply to a topic, or a change to one's own post. */
	private void write(GameServer.Connection connection, ForumInfo forumInfo, TopicInfo topicInfo, PostAction action, String subject, PostData sent) {
		Contact me = connection.getUser();
		Date now = new Date();
		Topic topic = topicInfo == null ? null : topic(topicInfo.getId());
		PostResult result = PostResult.OK;

		switch (action) {
		case NEW_TOPIC:
			topic = new Topic(lastId.incrementAndGet(), forumInfo.getId(), subject);
			topic.posts.add(new Post(new PostData(lastId.incrementAndGet(), me, now, null, sent.getMessage(), sent.getAttachmentType(), sent.getAttachmentLink(), sent.getImageData()), topic));
			topics.add(topic);
			break;
		case REPLY:
			if (topic.locked) {
				result = PostResult.ERROR_TOPIC_LOCKED;
			} else {
				topic.posts.add(new Post(new PostData(lastId.incrementAndGet(), me, now, null, sent.getMessage(), sent.getAttachmentType(), sent.getAttachmentLink(), sent.getImageData()), topic));
			}
			break;
		case EDIT_POST:
			for (Post post : topic.posts) {
				if (post.data.getId().equals(sent.getId()) && post.data.getAuthor().getName().equals(me.getName())) {
					post.data = new PostData(sent.getId(), me, post.data.getCreated(), now, sent.getMessage(), sent.getAttachmentType(), sent.getAttachmentLink(), sent.getImageData());
				}
			}
			break;
		}
		ForumMessage answer = new ForumMessage();

		answer.addEnum(ForumEvents.EventType.USE_ON_FORUM_WRITE_POST_SENT);
		answer.add(info(topic));
		answer.addEnum(action);
		answer.addEnum(result);
		connection.send(answer);
	}
}
