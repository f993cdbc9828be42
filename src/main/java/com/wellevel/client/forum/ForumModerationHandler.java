/*
 * Receives forum events and routes each one to the client window or dialog that shows it.
 * Window-bound events build a fresh ForumForm or ModeratorsForm, which then finds its open window
 * by name, so page and result events for a closed window are dropped. Moderation events open
 * dialogs directly. Two static helpers turn attachment and moderation types into translated labels
 * and throw for any other value.
 */
package com.wellevel.client.forum;

import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.protocol.functions.forum.ForumEvents;
import com.wellevel.shared.core.forum.model.types.AttachmentType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.CantDeleteReason;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostAction;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostResult;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.service.forum.protocol.ModerationsPage;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.protocol.functions.forum.TopicPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.moderation.ModeratorActions;

import java.util.Collection;

public class ForumModerationHandler implements ForumEvents {

	private ClientCore context;
	private SessionController app;
	private ForumMessageHandler forumTabs;

	public ForumModerationHandler(ClientCore context, SessionController app, ForumMessageHandler forumTabs) {
		this.context = context;
		this.app = app;
		this.forumTabs = forumTabs;
	}

	@Override
	public void onForumLoaded(Misc forum) {
	}

	@Override
	public void onForumClosed(Misc forum) {
	}

	@Override
	public void showDeleteForumError(Misc forum, ForumInfo forumInfo, CantDeleteReason reason) {
		String s = Translations.translate("FUNCLI_FORUM:CANT_DELETE_FORUM");
		switch (reason) {
		case FORUM_IS_NOT_EMPTY:
			s += Translations.translate("FUNCLI_FORUM:FORUM_IS_NOT_EMPTY");
			break;
		default:
			break;
		}

		context.showMessage(s);
	}

	@Override
	public void openForum(Misc forum, ForumNode tree) {
		ForumForm f = new ForumForm(context, app, forum);
		f.refreshForumTree(tree);

		ForumService state = ModeratorActions.getParams(context);
		if (state != null) {
			if (ButtonLabel.isAdmin(state.getLevel())) {
				ForumAdminForm adminForm = new ForumAdminForm(context, app, forum);
				adminForm.refresh(tree);
			}
		}
	}

	@Override
	public void loadTopicPage(Misc forum, ForumInfo forumInfo, Integer pageNum, TopicPage page) {
		new ForumForm(context, app, forum).loadTopicPage(forumInfo, pageNum, page);
	}

	@Override
	public void loadReadPage(Misc forum, TopicInfo topic, Integer pageNum, PostPage page) {
		new ForumForm(context, app, forum).loadReadPage(topic, pageNum, page);
	}

	@Override
	public void openPostEditor(Misc forum, TopicInfo answerHolder, PostAction action, PostResult result) {
		new ForumForm(context, app, forum).openPostEditor(answerHolder, action, result);
	}

	/**
	 * Maps LINK and IMAGE to translated labels; any other type throws a RuntimeException naming
	 * the type, so adding a type without a case here makes this method throw.
	 */
	public static String attachmentTypeLabel(AttachmentType type) {
		String label;

		switch (type) {
		case LINK:
			label = Translations.translate("FUNCLI_FORUM:ATTACHMENT_TYPE_LINK");
			break;
		case IMAGE:
			label = Translations.translate("FUNCLI_FORUM:ATTACHMENT_TYPE_IMAGE");
			break;
		default:
			throw new RuntimeException("forumAttachmentTypeToString("+type.toString()+")");
		}

		return label;
	}

	@Override
	public void checkModerationResponse(Misc forum, Boolean success) {
		if (!success) {
			context.showMessage(Translations.translate("FUNCLI_FORUM:MOD_RESPONSE_ERROR"));
		}
	}

	/**
	 * Labels for the four moderation types used as menu item captions in ForumForm's popups; any
	 * other type throws a RuntimeException naming it.
	 */
	public static String moderationTypeLabel(ModerationType type) {
		String label;

		switch (type) {
		case MOVE_TOPIC:
			label = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_MOVE_TOPIC");
			break;
		case LOCK_TOPIC:
			label = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_LOCK_TOPIC");
			break;
		case DELETE_TOPIC:
			label = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_DELETE_TOPIC");
			break;
		case DELETE_POST:
			label = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_DELETE_POST");
			break;
		default:
			throw new RuntimeException("forumModerationTypeToString("+type.toString()+")");
		}

		return label;
	}

	@Override
	public void loadModerators(Misc forum, Collection<FilterOption> options) {
		new ModeratorsForm(context, app, forum).loadModerators(options);
	}

	@Override
	public void loadModerationsPage(Misc forum, Integer pageNum, ModerationsPage list) {
		new ModeratorsForm(context, app, forum).loadModerationsPage(pageNum, list);
	}

	@Override
	public void deletePost(Misc forum, PostData post) {
		new PostModerationDialog(context, forum, app, post).show();
	}

	@Override
	public void showTopicPage(Misc forum, Integer pageNum, TopicInfo topic, PostPage page) {
		new TopicModerationDialog(context, forum, app, pageNum, topic, page).show();
	}

}
