/*
 * Mail listener contract naming the mail event kinds, the inbox and sent folders, and one mail
 * error kind.
 */
package com.wellevel.mail;

import com.wellevel.pool.math.ClientListener;

public interface MailEvents extends ClientListener {

	public enum MailEvent {
		ON_MAIL_SENT_OK,
		ON_MAIL_SENT_ERROR,
		ON_MAILS_LIST_CHANGED,
		ON_MAILS_LIST_RECEIVED,
		ON_MAIL_LOADED,
		ON_THREAD_LOADED,
		ON_AUTO_OPEN_INBOX
	}

	public enum MailFolder {
		INBOX,
		SENT
	}

	public enum MailError {
		INVALID_NICKNAME
	}
}
