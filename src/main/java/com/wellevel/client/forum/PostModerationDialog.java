/*
 * Shows one forum post for moderation: its id as the title, the author's user panel, the creation
 * time and the rendered post body. The OK button only closes the dialog; nothing is sent to the
 * server. The class registers itself as the element listener, so onElement passes the element's
 * media clip on to LiveUserMenu.updateOnlineStatus.
 */
package com.wellevel.client.forum;

import com.wellevel.shared.model.forum.post.PostData;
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
import com.wellevel.pool.math.ButtonLabel;

public class PostModerationDialog implements Element.ElementListener {

	private ClientCore pageBuilder;
	private Misc session;
	private SessionController appContext;
	private PostData item;

	public PostModerationDialog(ClientCore pageBuilder, Misc session, SessionController appContext, PostData item) {
		this.pageBuilder = pageBuilder;
		this.session = session;
		this.appContext = appContext;
		this.item = item;
	}

	public void show() {
		Element element = pageBuilder.createElement();
		// Titled with the post id, e.g. "P7", matching the labels used by the cancel dialog.
		element.setText( "P" + item.getId());

		ComponentGroup layout = pageBuilder.createGroup( Orientation.VERTICAL);

		// A two-column row: author panel on the left, creation time on the right.
		ComponentGroup row = pageBuilder.createGrid( 2);
		layout.add( row);
		// The author's panel is built from the author object and its name, so the post must have a
		// non-null author.
		row.add( new LiveUserMenu( pageBuilder, session, appContext, item.getAuthor(), true,
			null, null, item.getAuthor().getName(),false).buildPanel());

		BlinkingLabel date = pageBuilder.createLabel();
		date.setText( ButtonLabel.formatDatetime(item.getCreated()));
		row.add( date);

		// The post body is rendered by the same builder as the forum reading page.
		layout.add( ForumReadPage.buildPostView( pageBuilder, item));

		layout.add( pageBuilder.createSeparator());

		MessageListControl okButton = pageBuilder.createButton( FontSize.NORMAL);
		okButton.setText( ButtonLabel.translateButton(ButtonLabel.Button2.OK));
		okButton.addActionListener( new ActionListener() {
			@Override
			public void onAction(UiComponent source) {
				element.stop();
			}
		});
		layout.add( okButton);

		element.setControl( pageBuilder.createIntegerComponent(layout));
		// Registering this object means onElement below receives callbacks for this dialog.
		element.setListener( this);
		element.play();
	}

	@Override
	public void onElement(Element element) {
		// Passes the element's media clip, together with the session and app context, to the
		// shared online-status update.
		LiveUserMenu.updateOnlineStatus( session, appContext, element.getMediaClip());
	}

}
