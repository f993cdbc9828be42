/*
 * Asks a moderator to choose a reason for deleting one forum post. show() builds a dialog headed
 * by the delete-post label and a one-line copy of the post text. It offers a blank option plus
 * every BanReason in a selector. OK stays disabled until a reason is picked. It then closes the
 * dialog and sends deletePost with that reason and the post id.
 */
package com.wellevel.client.forum;

import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.shared.model.forum.post.PostData;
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

public class DeletePostDialog {

	private ClientCore pageBuilder;
	private Misc session;
	private ForumMessageHandler moderationService;
	/**
	 * Supplies both the heading text and the id sent with the delete request.
	 */
	private PostData post;

	public DeletePostDialog(ClientCore pageBuilder, Misc session, SessionController appContext, PostData post) {
		this.pageBuilder = pageBuilder;
		this.session = session;
		this.moderationService = appContext.getForumHandler();
		this.post = post;
	}

	public void show() {
		final Element element = pageBuilder.createElement();
		// Flattens the post body to a single line so it fits in the dialog heading.
		final String body = ForumForm.toSingleLine(post.getMessage());
		element.setText( ForumModerationHandler.moderationTypeLabel(ModerationType.DELETE_POST) + ": " + body);

		ComponentGroup layout = pageBuilder.createGroup( Orientation.VERTICAL);
		layout.add( pageBuilder.createLabel( Translations.translate("DIALOG_MOD_FORUM_DELETE_POST:REASON")));

		final ObjectControl reasonSelect = pageBuilder.createObjectControl();
		// The blank first option maps to null. Together with setObject(null) below, this means no
		// reason is preselected.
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
		// Disabled until the selector's click listener sees a non-null choice.
		okButton.setEnabled( false);
		okButton.addActionListener( new ClientCore.ActionListener() {
			@Override
			public void onAction(UiComponent source) {
				// The dialog is stopped first, and the moderator params are read from the page
				// builder at click time rather than when the dialog opened.
				element.stop();
				// The cast holds because every option added is either null or a BanReason, and OK
				// is only enabled while a non-null one is selected.
				BanReason reason = (BanReason)reasonSelect.getObject();
				moderationService.deletePost( session, ModeratorActions.getParams( pageBuilder),
					reason, post.getId());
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
				// Choosing the blank option again turns OK back off.
				okButton.setEnabled( reasonSelect.getObject() != null);
			}
		});

		element.setControl( pageBuilder.createIntegerComponent( layout));
		element.play();
	}

}
