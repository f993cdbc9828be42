/*
 * Asks a moderator to choose a reason for locking or deleting a forum topic. The moderation type
 * passed in sets both the heading label and which request OK sends. show() lists a blank option
 * plus every BanReason. It keeps OK disabled until a reason is chosen, then closes and calls
 * lockTopic or deleteTopic with the topic id.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

public class LockDeleteTopicDialog {

	ClientCore pageBuilder;
	Misc session;
	ForumMessageHandler moderationService;
	TopicInfo topic;
	/**
	 * Expected to be LOCK_TOPIC or DELETE_TOPIC. It sets the heading label and selects which
	 * handler method OK calls.
	 */
	ModerationType moderationType;

	public LockDeleteTopicDialog(ClientCore pageBuilder, Misc session, SessionController appContext,
		TopicInfo topic, ModerationType moderationType) {
		this.pageBuilder = pageBuilder;
		this.session = session;
		this.moderationService = appContext.getForumHandler();
		this.topic = topic;
		this.moderationType = moderationType;
	}

	public void show() {
		final Element element = pageBuilder.createElement();
		// The subject is flattened to one line for the heading.
		final String title = ForumForm.toSingleLine(topic.getSubject());
		element.setText( ForumModerationHandler.moderationTypeLabel(moderationType) + ": " + title);

		ComponentGroup layout = pageBuilder.createGroup( Orientation.VERTICAL);

		layout.add( pageBuilder.createLabel( Translations.translate("DIALOG_MOD_FORUM_LOCK_DELETE_TOPIC:REASON")));

		final ObjectControl reasonSelect = pageBuilder.createObjectControl();
		// A blank null option comes first and is selected below, so the moderator must actively
		// pick a reason.
		reasonSelect.addOption( null, "");
		for (BanReason reason: BanReason.values()) {
			reasonSelect.addOption( reason, ModeratorActions.reasonText( reason));
		}
		reasonSelect.setObject( null);
		layout.add( reasonSelect);

		ComponentGroup buttons = pageBuilder.createGrid( 2);
		layout.add( buttons);

		final MessageListControl okButton = pageBuilder.createButton( FontSize.NORMAL);
		okButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.OK));
		// Stays disabled until the click listener sees a non-null reason.
		okButton.setEnabled( false);
		okButton.addActionListener( new ClientCore.ActionListener() {
			@Override
			public void onAction(UiComponent source) {
				// Stopping happens before the switch, so a type other than lock or delete throws
				// after the dialog is already closed.
				element.stop();
				// Every option is null or a BanReason, and OK only fires with a non-null
				// selection.
				BanReason reason = (BanReason)reasonSelect.getObject();
				// This dialog only handles locking and deleting topics
				switch (moderationType) {
				case LOCK_TOPIC:
					// Moderator params are fetched from the page builder when OK is pressed.
					moderationService.lockTopic( session, ModeratorActions.getParams( pageBuilder), reason, topic.getId());
					break;
				case DELETE_TOPIC:
					moderationService.deleteTopic( session, ModeratorActions.getParams( pageBuilder), reason, topic.getId());
					break;
				default:
					throw new RuntimeException();
				}
			}
		});
		buttons.add( okButton);

		MessageListControl cancelButton = pageBuilder.createButton( FontSize.NORMAL);
		cancelButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
		cancelButton.addActionListener( new ClientCore.ActionListener() {
			@Override
			public void onAction(UiComponent source) {
				element.stop();
			}
		});
		buttons.add( cancelButton);

		// OK is only enabled once a reason is selected
		reasonSelect.setClickListener( new ClientCore.ClickListener() {
			@Override
			public void onClick(UiComponent source) {
				// Re-selecting the blank option disables OK again.
				okButton.setEnabled( reasonSelect.getObject() != null);
			}
		});

		element.setControl( pageBuilder.createIntegerComponent( layout));
		element.play();
	}

}
