/*
 * Configures the shared mail list tab for the inbox: its id suffixes the list panel name and the
 * form attribute keys, and it selects the INBOX folder.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.mail.MailEvents.MailFolder;

public class InboxTab extends MailListTab {

	@Override
	protected String getTabId() {
		return "TAB_INBOX";
	}

	@Override
	protected MailFolder getFolder() {
		return MailFolder.INBOX;
	}

	@Override
	protected Boolean isMultiSelect() {
		// True makes readMail drop the bold style of an opened mail's subject row at once.
		return true;
	}

	public InboxTab(ClientCore core, SessionController context, Misc owner, Control form) {
		super(core, context, owner, form);
	}

	@Override
	protected String getSenderHeader() {
		return Translations.translate("PAN_MAIL_INBOX:FROM");
	}

}
