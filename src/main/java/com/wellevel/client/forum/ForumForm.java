/*
 * Builds and drives the client's forum window, which has four tabs: the forum tree, topic lists,
 * reading posts and writing a post. Each tab is a panel that reports user actions back here
 * through the listener interfaces. User actions switch tabs and send requests through the forum
 * handler. Replies come back through ForumModerationHandler, which builds a fresh ForumForm for
 * each reply. Because instances are short-lived, several methods look up the open window by the
 * name FORM_FORUM instead of trusting the form field. The forum tree is kept in that window's
 * attributes so later moderation menus can reach it.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.protocol.functions.forum.ForumEvents;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostAction;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostResult;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.protocol.functions.forum.TopicPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.TabPosition;
import com.wellevel.client.moderation.ModeratorActions;

public class ForumForm implements Control.ControlListener, MenuItem.Listener, ForumReadPage.Listener, ForumTopicListPanel.TopicListener,
			ForumTreePanel.TreeListener, ForumPostForm.PostSubmitListener {

	/**
	 * Passed as the boolean argument to each ForumTreePanel created in this class.
	 */
	private static final Boolean enabledFlag = true;

	/**
	 * Window registered under the name FORM_FORUM; several methods re-fetch it from the context
	 * before use, so a null here can just mean this instance has not looked it up yet.
	 */
	private Control form;

	private TabContainer tabbedPane;

	private ClientCore context;
	private SessionController app;
	/**
	 * Request sender for tree, topic, post and write requests, taken from the session controller
	 * in the constructor.
	 */
	private ForumMessageHandler forumTabs;
	private Misc forum;
	/**
	 * Moderator parameters from ModeratorActions, handed unchanged to each panel built here.
	 */
	private ForumService forumState;

	public ForumForm(ClientCore context, SessionController app, Misc forum) {
		this.context = context;
		this.app = app;
		this.forumTabs = app.getForumHandler();
		this.forum = forum;
		this.forumState = ModeratorActions.getParams(this.context);
	}

	/**
	 * Shows the existing window only when one exists and forceNew is true; in every other case,
	 * including an existing window with forceNew false, a new component is added and all four tabs
	 * are built.
	 */
	public void open(Boolean forceNew) {
		form = context.getComponent("FORM_FORUM");
		if (form != null && forceNew) {
			form.show();
		} else {
			form = context.addComponent(true, "FORM_FORUM", true, forceNew);
			form.setTitle(Translations.translate("FRM_FORUM:FORUM"));
			form.setImage(context.getImage("forum"), "");
			form.setHandler(this);

			tabbedPane = context.createTabContainer();
			tabbedPane.setName("FORM_FORUM@TABBED_PANE");

			{
				// FORUMS TREE
				UiComponent data = new ForumTreePanel(context, app, forum, form, forumState, enabledFlag, this).buildView();
				data.setName("FORM_FORUM@TAB_FORUMS_TREE");
				tabbedPane.addWithData(data, new TabPosition(Translations.translate("FRM_FORUM:FORUM"), context.getImage("forum")));
			}
			{
				// TOPIC LIST
				UiComponent data = new ForumTopicListPanel(context, app, forum, form, forumState, this).buildView();
				data.setName("FORM_FORUM@TAB_TOPIC");
				tabbedPane.addWithData(data, new TabPosition(Translations.translate("FRM_FORUM:TOPIC"), context.getImage("forum_topics")));
			}
			{
				// READ POSTS
				UiComponent data = new ForumReadPage(context, app, forum, form, forumState, this).buildView();
				data.setName("FORM_FORUM@TAB_READ");
				tabbedPane.addWithData(data, new TabPosition(Translations.translate("FRM_FORUM:READ"), context.getImage("forum_read")));
			}
			{
				// WRITE POST
				UiComponent data = new ForumPostForm(context, app, forum, form, forumState, this).buildPanel();
				data.setName("FORM_FORUM@TAB_WRITE");
				tabbedPane.addWithData(data, new TabPosition(Translations.translate("FRM_FORUM:WRITE"), context.getImage("forum_write")));
			}

			form.setContent(tabbedPane);

			// Calling setTitle with a tab's name selects that tab, the same call selectTab uses,
			// so the window opens on the forum tree.
			tabbedPane.setTitle("FORM_FORUM@TAB_FORUMS_TREE");
			
			form.show();

			// The tree arrives later through ForumModerationHandler.openForum, which passes it to
			// refreshForumTree.
			forumTabs.getForumTree(forum);
		}
	}

	@Override
	public void onControlAction(ButtonLabel.Callback callback, Boolean status) {
		LiveUserMenu.updateOnlineStatus(forum, app, form.getContent());

		callback.execute();
	}

	/**
	 * Caches the tree in the window attributes, where onSelect reads it for the move-topic dialog,
	 * then draws it with a throwaway ForumTreePanel bound to the window found by name.
	 */
	public void refreshForumTree(ForumNode tree) {
		form = context.getComponent("FORM_FORUM");
		if (form != null) {
			form.getAttributes().put("FORM_FORUM@FORM_BUNDLE_FORUM_TREE", tree);
	
			new ForumTreePanel(context, app, forum, form, forumState, enabledFlag, this).showTree(tree);
		}
	}

	@Override
	public void onForumSelected(ForumInfo forumInfo, ForumNode forumTree) {
		form = context.getComponent("FORM_FORUM");
		if (form != null) {
			if (forumInfo == null || forumInfo.isOpenable()) {
				new ForumTopicListPanel(context, app, forum, form, forumState, this).reload();
	
				selectTab("FORM_FORUM@TAB_TOPIC");
				forumTabs.getForumTopics(forum, forumInfo, 0);
			}
		}
	}

	@Override
	public void onMyTopics() {
		onForumSelected(null, null);
	}

	/**
	 * Reply path for a topic page request; the page is dropped if the window was closed in the
	 * meantime.
	 */
	public void loadTopicPage(ForumInfo forumInfo, Integer pageNum, TopicPage page) {
		form = context.getComponent("FORM_FORUM");
		if (form != null) {
			new ForumTopicListPanel(context, app, forum, form, forumState, this).showTopics(forumInfo, pageNum, page);
		}
	}

	@Override
	public void onNewTopic(ForumInfo forumInfo) {
		selectTab("FORM_FORUM@TAB_WRITE");
		new ForumPostForm(context, app, forum, form, forumState, this).showForm(false, forumInfo, null, PostAction.NEW_TOPIC, null, null);
	}

	@Override
	public void onTopicSelected(ForumInfo forumInfo, TopicInfo topic) {
		new ForumReadPage(context, app, forum, form, forumState, this).reload();

		selectTab("FORM_FORUM@TAB_READ");
		forumTabs.getForumPosts(forum, topic, 0);
	}

	public void loadReadPage(TopicInfo topic, Integer pageNum, PostPage page) {
		form = context.getComponent("FORM_FORUM");
		if (form != null) {
			new ForumReadPage(context, app, forum, form, forumState, this).showForumPage(topic, pageNum, page);
		}
	}

	@Override
	public void onReply(TopicInfo topic) {
		selectTab("FORM_FORUM@TAB_WRITE");
		new ForumPostForm(context, app, forum, form, forumState, this).showForm(false, null, topic, PostAction.REPLY, null, null);
	}

	@Override
	public void onTranslate(TopicInfo topic, PostPage page) {
		// The template's %1 is replaced by the platform name and %2 by the topic id, so for a
		// topic with id 42 the %2 slot becomes 42.
		String url = "http://forum.example/app/forum?os=%1&postId=%2";
		url = url.replace("%1", context.getPlatform().toString());
		url = url.replace("%2", topic.getId().toString());

		context.openUrl(url);
	}

	/**
	 * Formats the text with the forum text format, then turns each newline into a space so it fits
	 * a one-line menu title; a text with first and second on separate lines ends as "first second"
	 * if formatting leaves it unchanged.
	 */
	static public  String toSingleLine(String s) {
		return ButtonLabel.formatText(s, ForumEvents.TEXT_FORMAT).replace("\n", " ");
	}

	@Override
	public void onModerateTopic(UiComponent readPage, TopicInfo topic) {
		Category category = context.createCategory();

		String subject = toSingleLine(topic.getSubject());
		category.setTitle(Translations.translate("FRM_FORUM:TOPIC") + ": " + subject);

		{
			MenuItem item = context.createMenuItem(ModerationType.MOVE_TOPIC.toString(), ForumModerationHandler.moderationTypeLabel(ModerationType.MOVE_TOPIC), context.getImage("forum_move"), this);
			item.getOrCreateExtra().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", topic);
			category.addItem(item);
		}
		{
			MenuItem item = context.createMenuItem(ModerationType.LOCK_TOPIC.toString(), ForumModerationHandler.moderationTypeLabel(ModerationType.LOCK_TOPIC), context.getImage("forum_lock"), this);
			item.getOrCreateExtra().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", topic);
			category.addItem(item);
		}
		{
			MenuItem item = context.createMenuItem(ModerationType.DELETE_TOPIC.toString(), ForumModerationHandler.moderationTypeLabel(ModerationType.DELETE_TOPIC), context.getImage("delete"), this);
			item.getOrCreateExtra().put("FORM_FORUM@POPUP_BUNDLE_TOPIC", topic);
			category.addItem(item);
		}

		category.apply(readPage);
	}

    @Override
    public void onModeratePost(UiComponent readPage, TopicInfo topic, PostData post) {
        Category category = context.createCategory();

        String subject = toSingleLine(post.getMessage());
        category.setTitle(Translations.translate("FRM_FORUM:POST") + ": " + subject);
        {
            MenuItem item = context.createMenuItem(ModerationType.DELETE_POST.toString(), ForumModerationHandler.moderationTypeLabel(ModerationType.DELETE_POST), context.getImage("delete"), this);
            item.getOrCreateExtra().put("FORM_FORUM@POPUP_BUNDLE_POST", post);
            category.addItem(item);
        }

        category.apply(readPage);
    }

	@Override
	public void onSelect(UiComponent questionList, MenuItem item) {
		if (item.getName().equals(ModerationType.MOVE_TOPIC.toString())) {
			showMoveTopic((TopicInfo)item.getOrCreateExtra().get("FORM_FORUM@POPUP_BUNDLE_TOPIC"), (ForumNode)form.getAttributes().get("FORM_FORUM@FORM_BUNDLE_FORUM_TREE"));
		} else if (item.getName().equals(ModerationType.LOCK_TOPIC.toString())) {
			lockTopic((TopicInfo)item.getOrCreateExtra().get("FORM_FORUM@POPUP_BUNDLE_TOPIC"));
		} else if (item.getName().equals(ModerationType.DELETE_TOPIC.toString())) {
			deleteTopic((TopicInfo)item.getOrCreateExtra().get("FORM_FORUM@POPUP_BUNDLE_TOPIC"));
		} else if (item.getName().equals(ModerationType.DELETE_POST.toString())) {
			deletePost((PostData)item.getOrCreateExtra().get("FORM_FORUM@POPUP_BUNDLE_POST"));
		}
	}

	private void showMoveTopic(TopicInfo topic, ForumNode forumTree) {
		new MoveTopicDialog(context, forum, app, topic, forumTree).show();
	}

	/**
	 * Lock and delete share one dialog, told apart by the moderation type passed in.
	 */
	private void lockTopic(TopicInfo topic) {
		new LockDeleteTopicDialog(context, forum, app, topic, ModerationType.LOCK_TOPIC).show();
	}

	private void deleteTopic(TopicInfo topic) {
		new LockDeleteTopicDialog(context, forum, app, topic, ModerationType.DELETE_TOPIC).show();
	}

	private void deletePost(PostData post) {
		new DeletePostDialog(context, forum, app, post).show();
	}

	@Override
	public void onEditPost(TopicInfo topic, PostData post) {
		selectTab("FORM_FORUM@TAB_WRITE");
		new ForumPostForm(context, app, forum, form, forumState, this).showForm(false, null, topic, PostAction.EDIT_POST, null, post);
	}

	@Override
	public void submit(ForumInfo topicHolder, TopicInfo answerHolder, PostAction action, String text, PostData post) {
		forumTabs.writeForumPost(forum, topicHolder, answerHolder, action, text, post);
	}

	/**
	 * Hands the post result to a new ForumPostForm bound to the open window; the result is dropped
	 * if no window is open.
	 */
	public void openPostEditor(TopicInfo answerHolder, PostAction action, PostResult result) {
		form = context.getComponent("FORM_FORUM");
		if (form != null) {
			new ForumPostForm(context, app, forum, form, forumState, this).onPostResult(answerHolder, action, result);
		}
	}

	/**
	 * Resolves the window lazily and returns silently if none is open; otherwise it selects the
	 * named tab by setting the tab container's title to that name.
	 */
	private void selectTab(String tabName) {
		if (form == null) {
			form = context.getComponent("FORM_FORUM");
			if (form == null) return;
		}

		TabContainer tabs = (TabContainer)form.getComponent("FORM_FORUM@TABBED_PANE");
		tabs.setTitle(tabName);
	}

}
