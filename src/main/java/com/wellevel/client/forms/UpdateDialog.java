/*
 * Shows a dialog explaining an update, with Update and Quit buttons, built afresh on every show
 * call and started with play. Whichever button is pressed, onAction exits the client, opening the
 * update page first when the Update button was the source.
 */
package com.wellevel.client.forms;

import com.wellevel.common.i18n.Translations;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;

public class UpdateDialog implements ActionListener {

	private ClientCore context;
	private Element dialog;

	public UpdateDialog(ClientCore context) {
		this.context = context;
	}
	
	public void show() {
		ComponentGroup control = context.createGroup(Orientation.VERTICAL);

		BlinkingLabel explain = context.createLabel();
		explain.setText(Translations.translate("DIALOG_UPDATE:EXPLAIN"));
		control.add(explain);

		ComponentGroup buttons = context.createSizedContainer(2);
		control.add(buttons);

		MessageListControl ok = context.createButton(FontSize.NORMAL);
		ok.setName("BTN_UPDATE");
		// Both buttons use this class as their listener, and onAction tells them apart only by
		// their text.
		ok.addImage(context.getImage("update"), Translations.translate("DIALOG_UPDATE:UPDATE"));
		ok.addActionListener(this);

		buttons.add(ok);

		MessageListControl cancel = context.createButton(FontSize.NORMAL);
		cancel.setName("BTN_QUIT");
		cancel.addImage(context.getImage("quit"), Translations.translate("DIALOG_UPDATE:QUIT"));
		cancel.addActionListener(this);

		buttons.add(cancel);

		// The dialog element wraps the whole group; play is called only after the title and
		// content are set.
		dialog = context.createElement();
		dialog.setText(Translations.translate("DIALOG_UPDATE:UPDATE"));
		dialog.setControl(context.createIntegerComponent(control));

		dialog.play();
	}

	@Override
	public void onAction(UiComponent c) {
		// Only a component whose text equals "BTN_UPDATE" opens the update page; any other source,
		// Quit included, goes straight to exit.
		if(c.getText().equals("BTN_UPDATE")) {
			context.openUrl("http://appvendor.example/app/update_android");
		}
		// Exit runs after the page is opened, so the client closes in both cases.
		context.exit();
	}
}
