/*
 * Declares the callbacks a forum client implements to receive decoded server events, together with
 * the enums those events carry. Every callback takes the Misc forum as its first argument. Because
 * the enums travel by ordinal, inserting or reordering a constant shifts every later value, so new
 * constants belong at the end. The page callbacks pair a page number with a TopicPage or PostPage
 * that also gives the page count.
 */
package com.wellevel.shared.protocol.functions.forum;

import com.wellevel.common.misc.Misc;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.service.forum.protocol.ModerationsPage;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.model.forum.post.TopicInfo;

import java.util.Collection;

/**
 * The receiver of the decoded forum events, and the forum event and result kinds. The enums travel
 * as ordinals, so their order is shared with the server.
 */
public interface ForumEvents extends ClientListener {

	/**
	 * Forum texts are written in bbcode.
	 */
	public static final Boolean TEXT_FORMAT = true;

	/**
	 * The ordinal is the value on the wire: for example, USE_ON_FORUM_POSTS_RECEIVED is 2 and
	 * MOD_ON_MODERATED_TOPIC_RECEIVED is 9.
	 */
	public enum EventType {
		USE_ON_FORUM_TREE_RECEIVED,
		USE_ON_FORUM_TOPICS_RECEIVED,
		USE_ON_FORUM_POSTS_RECEIVED,
		USE_ON_FORUM_WRITE_POST_SENT,
		ADM_ON_DELETE_FORUM_REFUSED,
		MOD_ON_MODERATE_FORUM_RESPONSE,
		MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED,
		MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED,
		MOD_ON_MODERATED_POST_RECEIVED,
		MOD_ON_MODERATED_TOPIC_RECEIVED
	}

	public enum PostAction {
		NEW_TOPIC,
		REPLY,
		EDIT_POST
	}

	/**
	 * Handed to openPostEditor together with the PostAction it answers.
	 */
	public enum PostResult {
		OK,
		ERROR_TOPIC_LOCKED,
		ERROR_TOO_MANY_MESSAGES
	}

	/**
	 * Only one reason exists, at ordinal 0, and any new reason must be appended after it.
	 */
	public enum CantDeleteReason {
		FORUM_IS_NOT_EMPTY
	}

	public void onForumLoaded(Misc forum);

	public void onForumClosed(Misc forum);

	public void showDeleteForumError(Misc forum, ForumInfo forumInfo, CantDeleteReason reason);

	public void openForum(Misc forum, ForumNode tree);

	/**
	 * pageNum is the page that was loaded, while page.getPageCount() tells how many pages exist in
	 * all.
	 */
	public void loadTopicPage(Misc forum, ForumInfo forumInfo, Integer pageNum, TopicPage page);

	public void loadReadPage(Misc forum, TopicInfo topic, Integer pageNum, PostPage page);

	public void openPostEditor(Misc forum, TopicInfo topic, PostAction action, PostResult result);

	public void checkModerationResponse(Misc forum, Boolean success);

	public void loadModerators(Misc forum, Collection<FilterOption> options);

	public void loadModerationsPage(Misc forum, Integer pageNum, ModerationsPage list);

	public void deletePost(Misc forum, PostData post);

	public void showTopicPage(Misc forum, Integer pageNum, TopicInfo topic, PostPage page);
}
