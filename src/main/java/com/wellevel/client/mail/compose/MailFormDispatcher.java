/*
 * Receives the mail events decoded by MailMessageHandler and forwards each to a new
 * MailFormController built with the event's owner. It keeps only the client core and session, so
 * every call starts from a fresh controller that finds the mail window again through the factory.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.mail.MailEvents;
import com.wellevel.mail.MailEvents.MailError;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailItem;
import com.wellevel.mail.MailList;

import java.util.Collection;

public class MailFormDispatcher implements MailEvents {

	private ClientCore factory;
	private SessionController context;

	public MailFormDispatcher(ClientCore core, SessionController context, MailMessageHandler dispatcher) {
		this.factory = core;
		this.context = context;
	}
	
	public void onFormShown(Misc owner) {
	}

	public void onFormHidden(Misc owner) {
	}

	public void composeTo(Misc owner, String nickname) {
		new MailFormController(this.factory, this.context, owner).composeTo(nickname);
	}

	/**
	 * The nickname from a failed send and its MailError reach MailFormController.composeRelated
	 * unchanged.
	 */
	public void composeRelated(Misc owner, String unregisteredNickname, MailError error) {
		new MailFormController(this.factory, this.context, owner).composeRelated(unregisteredNickname, error);
	}

	public void showFolder(Misc owner, MailFolder folder) {
		new MailFormController(this.factory, this.context, owner).showFolder(folder);
	}

	public void showMailPage(Misc owner, MailFolder folder, Integer pageNumber, MailList mails) {
		new MailFormController(this.factory, this.context, owner).showMailPage(folder, pageNumber, mails);
	}

	public void showMail(Misc owner, MailItem mail) {
		new MailFormController(this.factory, this.context, owner).showMail(mail);
	}

	public void showThread(Misc owner, Collection<MailItem> mails) {
		new MailFormController(this.factory, this.context, owner).showThread(mails);
	}

	/**
	 * Shows the translated auto-open notice, then opens the window; with bypassVisibility false,
	 * openMailForm always adds a new FORM_MAIL component.
	 */
	public void openInbox(Misc owner) {
		this.factory.showMessage(Translations.translate("FUNCLI_MAIL:AUTO_OPEN_INBOX"));
		new MailFormController(this.factory, this.context, owner).openMailForm(false);
	}

}
