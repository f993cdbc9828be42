/*
 * Shows one page of a topic's posts to a moderator. It lists the forum name and subject in bold,
 * then each post's author panel, time and body, then a page selector. The forum context is
 * captured in the constructor and reused for page requests. Picking a page stops this dialog and
 * sends getModeratedTopic for that page number. This instance does not redraw itself.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.protocol.functions.forum.PostPage;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

public class TopicModerationDialog implements Element.ElementListener, PageSelector.PageChangeListener {

	/**
	 * Kept as a field so onPageChanged can stop the dialog that show() opened; show() must run
	 * before any page change.
	 */
	private Element dialog;
	private ClientCore pageBuilder;
	private Misc session;
	private SessionController appContext;
	private ForumMessageHandler moderationService;
	/**
	 * Only passed on to the PageSelector, next to the page count and the number of posts on this
	 * page.
	 */
	private Integer reasonCode;
	private TopicInfo topic;
	private PostPage thread;
	/**
	 * Fetched once in the constructor, unlike the cancel dialog, which reads its params when
	 * show() runs.
	 */
	private ForumService forumContext;

	public TopicModerationDialog(ClientCore pageBuilder, Misc session, SessionController appContext,
		Integer reasonCode, TopicInfo topic, PostPage thread) {
		this.pageBuilder = pageBuilder;
		this.session = session;
		this.appContext = appContext;
		this.moderationService = appContext.getForumHandler();
		this.reasonCode = reasonCode;
		this.topic = topic;
		this.thread = thread;
		this.forumContext = ModeratorActions.getParams( pageBuilder);
	}

	public void show() {
		dialog = pageBuilder.createElement();
		// Titled with the topic id, e.g. "T42".
		dialog.setText( "T" + topic.getId());

		ComponentGroup layout = pageBuilder.createGroup( Orientation.VERTICAL);

		BlinkingLabel forumLabel = pageBuilder.createLabel( topic.getForumName());
		forumLabel.setFontStyle( ClientCore.FontStyle.BOLD);
		layout.add( forumLabel);
		BlinkingLabel titleLabel = pageBuilder.createLabel( topic.getSubject());
		titleLabel.setFontStyle( ClientCore.FontStyle.BOLD);
		layout.add( titleLabel);

		// Each post gets a spacer, a two-column row with the author panel and creation time, and
		// then its rendered body.
		for (PostData post: thread.getPosts()) {
			layout.add( pageBuilder.createSpacer());

			ComponentGroup row = pageBuilder.createGrid( 2);
			layout.add( row);
			// Builds the author panel from the author and their name, so every post needs a
			// non-null author.
			row.add( new LiveUserMenu( pageBuilder, session, appContext, post.getAuthor(), true,
				null, null, post.getAuthor().getName(),false).buildPanel());

			BlinkingLabel date = pageBuilder.createLabel();
			date.setText( ButtonLabel.formatDatetime(post.getCreated()));
			row.add( date);

			layout.add( ForumReadPage.buildPostView( pageBuilder, post));
		}

		layout.add( pageBuilder.createSpacer());
		// The selector reports choices back through onPageChanged because this object is passed as
		// its listener.
		layout.add( new PageSelector( pageBuilder, this, reasonCode, thread.getPageCount(),
			thread.getPosts().size(), "").buildPager());

		layout.add( pageBuilder.createSeparator());

		MessageListControl okButton = pageBuilder.createButton( FontSize.NORMAL);
		okButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.OK));
		okButton.addActionListener( new ActionListener() {
			@Override
			public void onAction(UiComponent source) {
				// OK only closes the dialog; no moderation request is sent.
				dialog.stop();
			}
		});
		layout.add( okButton);

		dialog.setControl( pageBuilder.createIntegerComponent(layout));
		// Registering this object routes element callbacks to onElement.
		dialog.setListener( this);
		dialog.play();
	}

	@Override
	public void onPageChanged( Integer pageNumber) {
		// The current dialog is closed before the new page is requested, with the context captured
		// at construction and the topic id.
		dialog.stop();
		moderationService.getModeratedTopic( session, forumContext, topic.getId(), pageNumber);
	}

	@Override
	public void onElement(Element element) {
		// This matches the post view: the element's media clip goes to
		// LiveUserMenu.updateOnlineStatus.
		LiveUserMenu.updateOnlineStatus( session, appContext, element.getMediaClip());
	}

}
