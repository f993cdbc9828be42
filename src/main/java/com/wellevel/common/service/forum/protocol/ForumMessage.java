/*
 * Writes and reads forum records (forum info, forum trees, topics, posts, filter options and
 * moderation items) and pages that pair a page count with a collection. Each add overload and its
 * matching get method must list the fields in the same sequence. Readers pass getX calls straight
 * as constructor arguments, and Java evaluates arguments left to right, so the argument order is
 * the order on the wire.
 */
package com.wellevel.common.service.forum.protocol;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.core.forum.model.types.AttachmentType;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.protocol.functions.forum.TopicPage;

import java.util.Collection;

/**
 * A message of the FORUM module. Each object is a null marker followed by its fields, read in the
 * order they are written.
 */
public class ForumMessage extends ServiceBase {

	public ForumMessage(NetMessage incoming) {
		super(incoming);
	}

	public ForumMessage() {
		super(ButtonLabel.AdSection.FORUM);
	}

	public void add(ForumInfo forum) {
		if (!addNullMarker(forum)) {
			addLong(forum.getId());
			addString(forum.getName());
			addString(forum.getDescription());
			addBoolean(forum.getCanCreateTopic());
			addBoolean(forum.getModeratorsOnly());
			addInt(forum.getSortValue());
		}
	}

	/**
	 * Reads the six fields that add(ForumInfo) writes: id, name, description, create-topic flag,
	 * moderators-only flag and sort value.
	 */
	public ForumInfo getForumInfo() {
		if (!readNullMarker()) {
			return new ForumInfo(getLong(), getString(), getString(), getBoolean(), getBoolean(), getInt());
		}
		return null;
	}

	/**
	 * A tree node is a marker, its ForumInfo (which has its own marker), then a collection of
	 * child nodes, each read by calling this method again. The nesting depth on the wire therefore
	 * sets the recursion depth.
	 */
	public ForumNode getForumTree() {
		if (!readNullMarker()) {
			ForumInfo forum = getForumInfo();
			Collection<ForumNode> children = getCollection(new ItemFactory<ForumNode>() {
				@Override
				public ForumNode create() {
					return getForumTree();
				}
			});
			return new ForumNode(forum, children);
		}
		return null;
	}

	/**
	 * The author and the last post author are both written with addContact. The order matches the
	 * TopicInfo constructor that getTopicInfo builds.
	 */
	public void add(TopicInfo topic) {
		if (!addNullMarker(topic)) {
			addLong(topic.getId());
			addString(topic.getForumName());
			addString(topic.getSubject());
			addContact(topic.getAuthor());
			addInt(topic.getReplyCount());
			addDate(topic.getLastPostDate());
			addContact(topic.getLastPostAuthor());
			addBoolean(topic.isLocked());
		}
	}

	public TopicInfo getTopicInfo() {
		if (!readNullMarker()) {
			return new TopicInfo(getLong(), getString(), getString(), getContact(), getInt(), getDate(), getContact(), getBoolean());
		}
		return null;
	}

	/**
	 * Unlike the profile module's SearchResultPage, the page count here comes before the items.
	 */
	public TopicPage getTopicPage() {
		if (!readNullMarker()) {
			Integer pageCount = getInt();
			Collection<TopicInfo> topics = getCollection(new ItemFactory<TopicInfo>() {
				@Override
				public TopicInfo create() {
					return getTopicInfo();
				}
			});
			return new TopicPage(pageCount, topics);
		}
		return null;
	}

	/**
	 * The created date comes before the edited date, and getPostData reads them back in that
	 * order. Swapping them on one side would silently exchange the two dates.
	 */
	public void add(PostData post) {
		if (!addNullMarker(post)) {
			addLong(post.getId());
			addContact(post.getAuthor());
			addDate(post.getCreated());
			addDate(post.getEditedDate());
			addString(post.getMessage());
			addEnum(post.getAttachmentType());
			addString(post.getAttachmentLink());
			addBytes(post.getImageData());
		}
	}

	public PostData getPostData() {
		if (!readNullMarker()) {
			return new PostData(getLong(), getContact(), getDate(), getDate(), getString(), getEnum(AttachmentType.class), getString(), getBytes());
		}
		return null;
	}

	public PostPage getPostPage() {
		if (!readNullMarker()) {
			Integer pageCount = getInt();
			Collection<PostData> posts = getCollection(new ItemFactory<PostData>() {
				@Override
				public PostData create() {
					return getPostData();
				}
			});
			return new PostPage(pageCount, posts);
		}
		return null;
	}

	/**
	 * Writes team id, tag, name and team name, which getFilter reads back into the FilterOption
	 * constructor in the same order.
	 */
	public void add(FilterOption filter) {
		if (!addNullMarker(filter)) {
			addLong(filter.getTeamId());
			addString(filter.getTag());
			addString(filter.getName());
			addString(filter.getTeamName());
		}
	}

	private FilterOption getFilter() {
		if (!readNullMarker()) {
			return new FilterOption(getLong(), getString(), getString(), getString());
		}
		return null;
	}

	public Collection<FilterOption> getFilters() {
		return getCollection(new ItemFactory<FilterOption>() {
			@Override
			public FilterOption create() {
				return getFilter();
			}
		});
	}

	/**
	 * Eleven fields follow the marker: a long, a date, a contact, a string, a ModerationType, a
	 * BanReason, two longs, a date, a contact and a string.
	 */
	private ModerationItem getModerationItem() {
		if (!readNullMarker()) {
			return new ModerationItem(getLong(), getDate(), getContact(), getString(), getEnum(ModerationType.class), getEnum(BanReason.class),
					getLong(), getLong(), getDate(), getContact(), getString());
		}
		return null;
	}

	/**
	 * The page count comes first, then the items, each decoded by getModerationItem, the same
	 * layout as the topic and post pages.
	 */
	public ModerationsPage getModerationsPage() {
		if (!readNullMarker()) {
			Integer pageCount = getInt();
			Collection<ModerationItem> items = getCollection(new ItemFactory<ModerationItem>() {
				@Override
				public ModerationItem create() {
					return getModerationItem();
				}
			});
			return new ModerationsPage(pageCount, items);
		}
		return null;
	}
}
