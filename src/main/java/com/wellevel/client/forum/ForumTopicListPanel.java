/*
 * Shows one page of forum topics with a header, one row per topic and a pager, and passes the
 * user's clicks on to a listener or to the forum handler. buildView creates the header (hidden),
 * the list group and the pager group. reload swaps the list for a loading label, and showTopics
 * fills the header and the rows from a TopicPage and then makes everything visible. showTopics
 * stores the selected forum in the view's attributes under the refresh-bundle key, and onAction
 * and onPageChanged read it back, so refresh and paging reuse the forum last shown.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.protocol.functions.forum.TopicPage;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;

public class ForumTopicListPanel implements ClientCore.ActionListener, PageSelector.PageChangeListener {
	private ClientCore factory;
	private SessionController context;
    private ForumMessageHandler loader;
	private Misc forum;
	private Control view;
    private ForumService resources;
	private TopicListener listener;
	/**
	 * Looked up by name in the constructor and reassigned by buildView; every later clear and fill
	 * of the list and pager goes through these two references.
	 */
	private ComponentGroup topicList, pageSelector;
	
	public ForumTopicListPanel(ClientCore factory, SessionController context, Misc forum, Control view, ForumService resources, TopicListener listener) {
		this.factory = factory;
		this.context = context;
        // Taken once from the session controller; every topic-page request in this panel goes
        // through it.
        this.loader = context.getForumHandler();
		this.forum = forum;
        this.view = view;
        this.resources = resources;
		this.listener = listener;
		// Finds the list and pager groups already in the view by name; buildView replaces both
		// fields with groups it creates itself.
		this.topicList = (ComponentGroup) view.getComponent("PAN_FORUM_TOPIC_LIST@PAN_LIST");
		this.pageSelector = (ComponentGroup) view.getComponent("PAN_FORUM_TOPIC_LIST@PAN_PAGE_SELECTOR");
	}
	
	public ComponentGroup buildView() {
		ComponentGroup root = factory.createGroup(ClientCore.Orientation.VERTICAL);
		
		ComponentGroup top = factory.createGroup(ClientCore.Orientation.VERTICAL);
		top.setName("PAN_FORUM_TOPIC_LIST@PAN_TOP");
		// Kept hidden until showTopics has a forum name and description to put in it.
		top.setVisible(false);
		root.add(top);
		ComponentGroup titleRow = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
		top.add(titleRow);
		titleRow.add(factory.createLabel(Translations.translate("PAN_FORUM_TOPICS_LIST:FORUM") + " : "));
		titleRow.add(factory.createSpacer());
		BlinkingLabel forumName = factory.createLabel();
		forumName.setName("PAN_FORUM_TOPIC_LIST@LBL_FORUM_NAME");
		forumName.setFontStyle(ClientCore.FontStyle.BOLD);
		titleRow.add(forumName);
		BlinkingLabel forumDescription = factory.createLabel();
        forumDescription.setName("PAN_FORUM_TOPIC_LIST@LBL_FORUM_DESCRIPTION");
		forumDescription.setFontStyle(ClientCore.FontStyle.ITALIC);
		top.add(forumDescription);
		ComponentGroup buttonRow = factory.createGrid(2);
		top.add(buttonRow);
		MessageListControl newTopicButton = factory.createButton(ClientCore.FontSize.SMALL);
		newTopicButton.setName("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC");
		newTopicButton.addImage(factory.getImage("forum_new_topic"), Translations.translate("PAN_FORUM_TOPICS_LIST:NEW_TOPIC"));
		// Both header buttons report to this panel's onAction, which tells them apart by their
		// name string.
		newTopicButton.addActionListener(this);
		buttonRow.add(newTopicButton);		
		MessageListControl refreshButton = factory.createButton(ClientCore.FontSize.SMALL);
		refreshButton.setName("PAN_FORUM_TOPIC_LIST@BTN_REFRESH");
		refreshButton.addActionListener(this);
		refreshButton.addImage(factory.getImage("refresh"), Translations.translate("PAN_FORUM_TOPICS_LIST:REFRESH"));
		buttonRow.add(refreshButton);
		
		topicList = factory.createGroup(ClientCore.Orientation.VERTICAL);
		topicList.setName("PAN_FORUM_TOPIC_LIST@PAN_LIST");
		root.add(topicList);
		
		pageSelector = factory.createGroup(ClientCore.Orientation.VERTICAL);
		pageSelector.setName("PAN_FORUM_TOPIC_LIST@PAN_PAGE_SELECTOR");
		root.add(pageSelector);
		
		// The caller gets the wrapper from createIntegerComponent, not the root group itself.
		return factory.createIntegerComponent(root);
	}
	
	@Override
	public void onAction(UiComponent component) {
		// Null until showTopics has stored a forum, and also null for the MY_TOPICS list; it is
		// passed on to the handler and listener unchanged.
		ForumInfo selectedForum = (ForumInfo) view.getAttributes().get("PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM");
		if (component.getText().equals("PAN_FORUM_TOPIC_LIST@BTN_REFRESH")) {
            // The loading label is shown before the request goes out, and refresh always asks for
            // page 0, so the current page position is dropped.
            reload();
            loader.getForumTopics(forum, selectedForum, 0);
		} else if (component.getText().equals("PAN_FORUM_TOPIC_LIST@BTN_TOPIC")) {
			// Reads back the topic that showTopics put on this row's button model.
			TopicInfo topic = (TopicInfo) component.getModel().get("PAN_FORUM_TOPIC_LIST@BTN_TOPIC_BUNDLE_TOPIC");
			listener.onTopicSelected(selectedForum, topic);
		} else if (component.getText().equals("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC")) {
			listener.onNewTopic(selectedForum);
		}
	}
	
	/**
	 * Only changes the display and sends no request: it hides the header and pager, empties both,
	 * and leaves a single loading label in the list.
	 */
	public void reload() {
        view.getComponent("PAN_FORUM_TOPIC_LIST@PAN_TOP").setVisible(false);
		topicList.setVisible(false);
        // Runs while the old rows are still in the list, before clear() removes them.
        LiveUserMenu.updateOnlineStatus(forum, context, topicList);
		topicList.clear();
        pageSelector.setVisible(false);
		pageSelector.clear();
		topicList.addWithData(factory.createLabel(Translations.translate("PAN_FORUM_TOPICS_LIST:LOADING")), 3);
		topicList.setVisible(true);
        view.refresh();
	}
	
	public void showTopics(ForumInfo selectedForum, Integer page, TopicPage topicPage) {
        // Stored first so that a later refresh or page change asks again for this same forum.
        view.getAttributes().put("PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM", selectedForum);
		((BlinkingLabel) view.getComponent("PAN_FORUM_TOPIC_LIST@LBL_FORUM_NAME")).setText(" " + (selectedForum == null ? Translations.translate("PAN_FORUM_TOPICS_LIST:MY_TOPICS") : selectedForum.getName()));
		BlinkingLabel description = (BlinkingLabel) view.getComponent("PAN_FORUM_TOPIC_LIST@LBL_FORUM_DESCRIPTION");
		// A null forum, a null description or one that trims to nothing (for example "   ") all
		// show a single space.
		if (selectedForum == null || selectedForum.getDescription() == null || selectedForum.getDescription().trim().length() == 0) {
			description.setText(" ");
		} else { 
			description.setText(selectedForum.getDescription());
		}
		description.refresh();
        LiveUserMenu.updateOnlineStatus(forum, context, topicList);
		// The list and pager stay hidden while they are rebuilt and are shown again at the end of
		// this method.
		topicList.setVisible(false);
		topicList.clear();
		pageSelector.setVisible(false);
		pageSelector.clear();
		// Each topic adds a separator and then its row, and one more separator follows the loop,
		// so n topics give n+1 separators and an empty page gives one.
		for (TopicInfo topic : topicPage.getTopics()) {
			
			topicList.add(factory.createSeparator());
			
			ComponentGroup topicRow = factory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
			topicList.add(topicRow);
			ActionControl openButton = factory.createActionControl(ClientCore.FontSize.NORMAL);
			openButton.setName("PAN_FORUM_TOPIC_LIST@BTN_TOPIC");
			// onAction uses this entry to find out which topic the clicked button belongs to.
			openButton.getModel().put("PAN_FORUM_TOPIC_LIST@BTN_TOPIC_BUNDLE_TOPIC", topic);
			openButton.setImage(factory.getImage("forum_read"));
			openButton.addActionListener(this);
			topicRow.addWithData(openButton, AlignedContainer.Alignment.RIGHT);
			ComponentGroup topicInfo = factory.createGroup(ClientCore.Orientation.VERTICAL);
			topicRow.addWithData(topicInfo, AlignedContainer.Alignment.CENTER);
			
			ComponentGroup subjectRow = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
			topicInfo.add(subjectRow);
			subjectRow.add(factory.createLabel(Translations.translate("PAN_FORUM_TOPICS_LIST:COL_TOPIC") + ": "));
			subjectRow.add(factory.createSpacer());
			BlinkingLabel subject = factory.createLabel();
			subject.setWrapped(true);
			subject.setText(topic.getSubject());
			subject.setFontStyle(ClientCore.FontStyle.BOLD);
			subjectRow.add(subject);
			
			ComponentGroup authorRow = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
			topicInfo.add(authorRow);
			authorRow.add(factory.createLabel(Translations.translate("PAN_FORUM_TOPICS_LIST:COL_AUTHOR") + ": "));
			authorRow.add(factory.createSpacer());
			// topic.getAuthor() is dereferenced without a check, unlike the last-post author
			// below.
			authorRow.add(new LiveUserMenu(factory, forum, context, topic.getAuthor(), true, null, null, topic.getAuthor().getName(), false).buildPanel());
			BlinkingLabel replies = factory.createLabel();
			// The stored count minus one is shown, so a reply count of 5 displays as 4.
			replies.setText(Translations.translate("PAN_FORUM_TOPICS_LIST:COL_REPLIES_COUNT") + ": " + new Integer(topic.getReplyCount() - 1).toString());
			topicInfo.addWithData(replies, 1);
			BlinkingLabel lastPost = factory.createLabel();
			// The last-post date line is always added; only the "by" row below depends on a
			// last-post author.
			lastPost.setText(Translations.translate("PAN_FORUM_TOPICS_LIST:COL_LAST_POST") + ": " + ButtonLabel.formatDate(topic.getLastPostDate()) + " ");
			topicInfo.add(lastPost);
			// The "last post by" row is added only when the topic has a last-post author.
			if (topic.getLastPostAuthor() != null) {
				ComponentGroup lastByRow = factory.createGroup(ClientCore.Orientation.HORIZONTAL);
				topicInfo.add(lastByRow);
				lastByRow.add(factory.createLabel(Translations.translate("PAN_FORUM_TOPICS_LIST:COL_LAST_POST_BY") + ": "));
				lastByRow.add(factory.createSpacer());
				lastByRow.add(new LiveUserMenu(factory, forum, context, topic.getLastPostAuthor(), true, null, null, topic.getLastPostAuthor().getName(), false).buildPanel());
			}
			
		}
		topicList.add(factory.createSeparator());
		
		// The pager gets the current page, the total page count, the number of topics on this page
		// and the text for an empty result; it reports page changes back through onPageChanged.
		pageSelector.add(new PageSelector(factory, this, page, topicPage.getPageCount(), topicPage.getTopics().size(), Translations.translate("PAN_FORUM_TOPICS_LIST:ZERO_ROW")).buildPager());
		
        view.getComponent("PAN_FORUM_TOPIC_LIST@PAN_TOP").setVisible(true);
		((MessageListControl) view.getComponent("PAN_FORUM_TOPIC_LIST@BTN_NEW_TOPIC")).setEnabled(selectedForum != null && selectedForum.getCanCreateTopic());
		topicList.setVisible(true);
		pageSelector.setVisible(true);
        view.refresh();
	}
	
	@Override
	public void onPageChanged(Integer page) {
		ForumInfo selectedForum = (ForumInfo) view.getAttributes().get("PAN_FORUM_TOPIC_LIST@BTN_REFRESH_BUNDLE_FORUM");
        loader.getForumTopics(forum, selectedForum, page);
	}
	
	/**
	 * Both callbacks can receive a null forum when the list was shown without one.
	 */
	public interface TopicListener {
		public void onTopicSelected(ForumInfo forum, TopicInfo topic);
		public void onNewTopic(ForumInfo forum);
	}
}
