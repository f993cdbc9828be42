/*
 * Sets up MailListTab for the sent folder: tab id "TAB_SENT" (the tab ComposeMailPanel.onSent
 * selects), single selection, and the translated "PAN_MAIL_SENT:TO" label as the sender-column
 * header, because a sent list shows recipients.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.mail.MailEvents;

public class SentMailPanel extends MailListTab {

    @Override
    protected String getTabId() {
        return "TAB_SENT";
    }

    @Override
    protected Boolean isMultiSelect() {
        return false;
    }

    @Override
    protected MailEvents.MailFolder getFolder() {
        return MailEvents.MailFolder.SENT;
    }

    public SentMailPanel(ClientCore componentFactory, SessionController session, Misc context, Control widgets) {
        super(componentFactory, session, context, widgets);
    }

    @Override
    protected String getSenderHeader() {
        return Translations.translate("PAN_MAIL_SENT:TO");
    }

}
