/*
 * Shows a dialog for canceling a forum moderation action, or for viewing one that was already
 * canceled. The constructor stores the moderation record and builds the item label from the topic
 * or post id. show() then builds one of two forms. If canceledDate is set, the form only lists who
 * canceled it, when and why, with a Close button. Otherwise it asks for a reason and sends the
 * matching cancel request through the forum handler, then closes and calls the callback.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Date;

public class CancelModerationDialog {

	/**
	 * Filled by show() from ModeratorActions.getParams and read later by the OK handler, so it
	 * holds the context from when the dialog was opened.
	 */
	ForumService moderationContext;
	private ClientCore pageBuilder;
	Misc session;
	ForumMessageHandler moderationService;
	Long forumId;
	private Date moderatedDate;
	ModerationType moderationType;
	Long topicId;
	Long postId;
	private String itemLabel;
	private Date canceledDate;
	private Contact canceledBy;
	private String cancelReason;
	/**
	 * Called only after OK has sent a cancel request; Close and the already-canceled view never
	 * call it.
	 */
	CancelCallback callback;

	public CancelModerationDialog(ClientCore pageBuilder, Misc session, SessionController appContext, Long forumId,
		Date moderatedDate, ModerationType moderationType, Long topicId, Long postId, Date canceledDate,
		Contact canceledBy, String cancelReason, CancelCallback callback) {
		this.pageBuilder = pageBuilder;
		this.session = session;
		// The forum handler is fetched from the session controller once here and reused by every
		// OK click.
		this.moderationService = appContext.getForumHandler();

		this.forumId = forumId;
		this.moderatedDate = moderatedDate;
		this.moderationType = moderationType;
		this.topicId = topicId;
		this.postId = postId;
		// Topics are labelled "T<id>", posts "P<id>"
		if (topicId != null) {
			this.itemLabel = "T" + topicId;
		} else {
			this.itemLabel = "P" + postId;
		}
		this.canceledDate = canceledDate;
		this.canceledBy = canceledBy;
		this.cancelReason = cancelReason;
		this.callback = callback;
	}

	public void show() {
		moderationContext = ModeratorActions.getParams( pageBuilder);

		final Element element = pageBuilder.createElement();
		// The translated heading's %1 placeholder is replaced with the item label, e.g. "T42" for
		// topic 42.
		element.setText( Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:FORUM_MODERATION_CANCEL")
			.replace( "%1", itemLabel));

		ComponentGroup layout = pageBuilder.createGroup( Orientation.VERTICAL);
		String dateText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:DATE_MODERATED") + ": "
			+ ButtonLabel.formatDatetime(moderatedDate);
		layout.add( pageBuilder.createLabel( dateText));

		String typeText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:MODERATION_TYPE") + ": "
			+ ForumModerationHandler.moderationTypeLabel( moderationType);
		layout.add( pageBuilder.createLabel( typeText));

		String itemText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:ITEM") + ": " + itemLabel;
		layout.add( pageBuilder.createLabel( itemText));

		layout.add( pageBuilder.createSeparator());
		// A non-null canceledDate means the cancel already happened, so this branch is read-only
		// and needs canceledBy to be non-null for its name label.
		if (canceledDate != null) {
			String canceledDateText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:DATE_CANCELED") + ": "
				+ ButtonLabel.formatDatetime(canceledDate);
			layout.add( pageBuilder.createLabel( canceledDateText));

			String canceledByText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:USER_CANCELED_BY") + ": "
				+ canceledBy.getName();
			layout.add( pageBuilder.createLabel( canceledByText));

			String reasonText = Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:CANCELED_REASON") + ": "
				+ cancelReason;
			layout.add( pageBuilder.createLabel( reasonText));

			// A one-column grid, because this branch has only the Close button.
			ComponentGroup buttons = pageBuilder.createGrid( 1);
			layout.add( buttons);

			MessageListControl closeButton = pageBuilder.createButton( FontSize.NORMAL);
			closeButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.CLOSE));
			closeButton.addActionListener( new ActionListener() {
				@Override
				public void onAction(UiComponent source) {
					element.stop();
				}
			});
			buttons.add( closeButton);
		} else {
			// Not yet canceled: the moderator must type a reason before the cancel can be sent.
			layout.add( pageBuilder.createLabel(
				Translations.translate("DIALOG_FORUM_MODERATION_CANCEL:CANCELED_REASON") + ": "));
			final WindowControl reasonField = pageBuilder.createTextField( FontSize.NORMAL);
			// Caps the typed reason at 255 characters.
			reasonField.setMaxLength( 255);
			layout.add( reasonField);

			ComponentGroup buttons = pageBuilder.createGrid( 2);
			layout.add( buttons);

			final MessageListControl okButton = pageBuilder.createButton( FontSize.NORMAL);
			okButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.OK));
			// Starts disabled; the reason field's listener below turns it on once text is entered.
			okButton.setEnabled( false);
			okButton.addActionListener( new ClientCore.ActionListener() {
				@Override
				public void onAction(UiComponent source) {
					// The reason is sent exactly as typed, including any leading or trailing
					// spaces; trimming is only used to decide whether OK is enabled.
					String reason = reasonField.getValue();
					// Topic cancels send topicId and post cancels send postId. MOVE_TOPIC throws
					// before the dialog is stopped, so neither stop nor the callback runs for it.
					switch (moderationType) {
					case MOVE_TOPIC:
						throw new RuntimeException( "Cancel move topic");
					case LOCK_TOPIC:
						moderationService.cancelLockTopic( session, moderationContext,
							forumId, reason, topicId);
						break;
					case DELETE_TOPIC:
						moderationService.cancelDeleteTopic( session, moderationContext,
							forumId, reason, topicId);
						break;
					case DELETE_POST:
						moderationService.cancelDeletePost( session, moderationContext,
							forumId, reason, postId);
						break;
					}
					// Stops the dialog before notifying the caller, so onComplete runs with the
					// dialog already closed.
					element.stop();
					callback.onComplete();
				}
			});
			buttons.add( okButton);

			MessageListControl closeButton = pageBuilder.createButton( FontSize.NORMAL);
			closeButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.CLOSE));
			closeButton.addActionListener( new ClientCore.ActionListener() {
				@Override
				public void onAction(UiComponent source) {
					element.stop();
				}
			});
			buttons.add( closeButton);

			// OK is only enabled once a non-blank reason is entered
			reasonField.setComponentEventListener( new BaseSelector.ComponentEventListener() {
				@Override
				public void onComponentEvent(UiComponent source) {
					// Re-evaluated on every field event. "   " keeps OK disabled, while " x "
					// enables it.
					okButton.setEnabled( reasonField.getValue().trim().length() > 0);
				}
			});
		}

		// The vertical layout is wrapped and set as the dialog's content before play() displays
		// it.
		element.setControl( pageBuilder.createIntegerComponent( layout));

		element.play();
	}

	/**
	 * Lets the caller react once a cancel request has been sent.
	 */
	public interface CancelCallback {
		public void onComplete();
	}

}
