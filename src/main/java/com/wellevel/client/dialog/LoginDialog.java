package com.wellevel.client.dialog;

/**
	<div class="ja-comment">A dialog for entering a nickname, either by typing in a field or by picking a listed user.</div>
**/
public class LoginDialog implements
	com.wellevel.client.component.BaseSelector.ComponentEventListener,
	com.wellevel.client.chat.ClientCore.ActionListener,
	com.wellevel.client.chat.Element.ElementListener,
	com.wellevel.client.ads.monitor.LiveUserMenu.UserSelectListener

{
	/**
	   <div class="ja-comment">Receives the chosen nickname.</div>
	**/
	public interface NicknameListener { void accept(String nickname); }

	/**
		<div class="ja-comment">The control this is a login dialog for.</div>
	**/
	private com.wellevel.client.chat.Control host;

	/**
		<div class="ja-comment">Receives the chosen nickname.</div>
	**/
	private NicknameListener callback;

	/**
		<div class="ja-comment">The dialog title bar text.</div>
	**/
	private String title;

	/**
		<div class="ja-comment">A field for manual entry of the nickname.</div>
	**/
	private com.wellevel.client.component.WindowControl nicknameField;

	/**
		<div class="ja-comment">The element containing this dialog.</div>
	**/
	private com.wellevel.client.chat.Element window;

	/**
		<div class="ja-comment">A button for accepting the nickname.</div>
	**/
	private com.wellevel.client.component.MessageListControl okButton;

	/**
		<div class="ja-comment">A button for closing the dialog.</div>
	**/
	private com.wellevel.client.component.MessageListControl cancelButton;

	/**
		<div class="ja-comment">A factory for user interface components.</div>
	**/
	private com.wellevel.client.chat.ClientCore factory;
	private com.wellevel.common.misc.Misc session;
	private com.wellevel.client.b.SessionController strings;

	/**
		<div class="ja-comment">Create a new nickname dialog for the given host element.</div>
	**/
   public LoginDialog(com.wellevel.client.chat.ClientCore factory, com.wellevel.common.misc.Misc session, com.wellevel.client.b.SessionController strings, com.wellevel.client.chat.Control host, NicknameListener callback, String title)
   {
		this.factory = factory;
		this.session = session;
		this.strings = strings;
		this.host = host;
		this.callback = callback;
      this.title = title;
   }

	/**
		<div class="ja-comment">Return the nickname value from the manual entry field.</div>
		@return The nickname value from the manual entry field.
	**/
   public String getNickname()
   {
		// Trimmed the same way as in onComponentEvent, so when OK is pressed the value passed on is
		// non-empty and has no leading or trailing blanks.
		return nicknameField.getValue().trim();
	}

	/**
		<div class="ja-comment">Build the ui.</div>
	**/
	public void build()
	{
		com.wellevel.client.container.ComponentGroup outer = factory.createAlignedContainer(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
		com.wellevel.client.container.ComponentGroup inner = factory.createGroup(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
		outer.addWithData( factory.createIntegerComponent(inner), com.wellevel.client.container.AlignedContainer.Alignment.CENTER );
		com.wellevel.client.component.BlinkingLabel manualLabel = factory.createLabel();
		manualLabel.setText(com.wellevel.common.i18n.Translations.translate("DIALOG_LOGIN_SELECTOR:MANUAL_NICKNAME"));
		inner.add(manualLabel);
		nicknameField = factory.createTextField(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
		nicknameField.setName("TXT_LOGIN");
		// onComponentEvent uses okButton, which is created further down, so no change event may
		// arrive before build has created it.
		nicknameField.setComponentEventListener(this);
		inner.add(nicknameField);
      com.wellevel.client.component.BlinkingLabel listLabel = factory.createLabel();
		listLabel.setText( com.wellevel.common.i18n.Translations.translate("DIALOG_LOGIN_SELECTOR:LIST_NICKNAME") );
		inner.add(listLabel);
		// The buddy list comes first, then booky members. Each list needs its own accepted-contact
		// attribute to be set (see buildUserList).
		inner.add( buildUserList(com.wellevel.shared.functions.userlist.model.UserlistListener.Relation.BUDDY) );
		inner.add( buildUserList(com.wellevel.shared.functions.userlist.model.UserlistListener.Relation.BOOKY) );
		inner.add( factory.createSpacer() );

		com.wellevel.client.container.ComponentGroup buttons = factory.createSizedContainer(2);
		outer.addWithData(buttons, com.wellevel.client.container.AlignedContainer.Alignment.BOTTOM);
		okButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
		okButton.setName("BTN_OK");
		okButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.OK)));
		// Disabled until the field holds a non-blank value.
		okButton.setEnabled(false);
		okButton.addActionListener(this);
		buttons.add(okButton);
		cancelButton = factory.createButton(com.wellevel.client.chat.ClientCore.FontSize.NORMAL);
		cancelButton.setName("BTN_CANCEL");
		cancelButton.setImage(factory.getImage(com.wellevel.pool.math.ButtonLabel.getIcon(com.wellevel.pool.math.ButtonLabel.Button2.CANCEL)));
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
	
		window = factory.createElement();
		window.setControl(host);
		window.setText(title);
		window.setControl(outer);
		// Changes to the element are delivered to onElement.
		window.setListener(this);
		window.play();
	}

	/**
		<div class="ja-comment">Create a list of the accepted buddies or booky members.</div>
		@param type - either BUDDY or BOOKY
		@return The panel containing the user list.
	**/
	private com.wellevel.client.component.UiComponent buildUserList(com.wellevel.shared.functions.userlist.model.UserlistListener.Relation type)
	{
		// The key joins the prefix with the string forms of type and ACCEPTED. The unchecked cast
		// assumes a Collection of UserEntry is stored under that key. A null attribute makes
		// the loop below throw a NullPointerException.
		@SuppressWarnings("unchecked")
		java.util.Collection<com.wellevel.shared.functions.userlist.model.UserEntry> list = (java.util.Collection<com.wellevel.shared.functions.userlist.model.UserEntry>) factory.getAttributes().get
		(
			"APP_BUNDLE_USERLIST_LIST" + type + com.wellevel.shared.functions.userlist.model.UserlistListener.Status.ACCEPTED
		);
		com.wellevel.client.container.ComponentGroup ids = factory.createGroup(com.wellevel.client.chat.ClientCore.Orientation.VERTICAL);
		ids.add( factory.createSpacer() );
		com.wellevel.client.container.ComponentGroup line = factory.createGroup(com.wellevel.client.chat.ClientCore.Orientation.HORIZONTAL);
		ids.add(line);
		com.wellevel.client.component.DataControl head = factory.createDataControl();
		String icon = strings.getUserListManager().relationKey(type);
		head.setData( factory.getImage(icon) );
		line.add(head);
		com.wellevel.client.component.BlinkingLabel label = factory.createLabel();
		label.setText( " " + strings.getUserListManager().relationTitle(type) );
		label.setFontStyle(com.wellevel.client.chat.ClientCore.FontStyle.BOLD);
		line.add(label);

		for ( com.wellevel.shared.functions.userlist.model.UserEntry item : list )
		{
			// Passing this makes a pick in the user menu call onUserSelected, which copies the
			// nickname into the field.
			ids.add( new com.wellevel.client.ads.monitor.LiveUserMenu
			(
				factory,
				session,
            strings,
				item.getContact(),
				true,
				this,
				null,
				item.getContact().getNickname(),
				false
			).buildPanel() );
		}

		return ids;
	}

	/**
		<div class="ja-comment">Put the selected nickname into the manual entry field.</div>
		@param user - a set of user registration data
	**/
	@Override
	public void onUserSelected(com.wellevel.pool.math.Contact user)
	{
		nicknameField.setValue( user.getNickname() );
		// Called directly so that the OK button follows the copied nickname; a blank nickname
		// leaves it disabled.
		onComponentEvent(nicknameField);
	}

	/**
		<div class="ja-comment">Enable or disable the ok button, depending on whether or not a nickname value is present.</div>
		@param control - an interaction with the user
	**/
	@Override
	public void onComponentEvent(com.wellevel.client.component.UiComponent control)
	{
		// Whitespace-only input counts as empty. For example, "  " trims to length 0 and keeps OK
		// disabled.
		okButton.setEnabled( nicknameField.getValue().trim().length() > 0 );
	}

	/**
		<div class="ja-comment">Respond to an ok or cancel button press. If ok, pass the contents of the nickname field to the callback.</div>
		@param control - an interaction with the user
	**/
	@Override
	public void onAction(com.wellevel.client.component.UiComponent control)
	{
		// Only the OK key sends the nickname. Any other action, including cancel, just closes the
		// window. The callback runs before the window closes.
		if ( control.getText().equals("BTN_OK") )
		{
			callback.accept( getNickname() );
		}
		window.stop();
	}

	/**
		<div class="ja-comment">Forward the changed element's data to the user menu.</div>
		@param element - a visible element
	**/
	@Override
	public void onElement(com.wellevel.client.chat.Element element)
	{
		// Only the changed element's media clip is forwarded; nothing in this dialog is updated.
		com.wellevel.client.ads.monitor.LiveUserMenu.updateOnlineStatus(session, strings, element.getMediaClip());
	}
}
