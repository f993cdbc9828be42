/*
 * Mail listener contract listing the mail commands the client can issue.
 */
package com.wellevel.mail;

import com.wellevel.pool.math.ClientListener;

public interface MailService extends ClientListener {

	public enum MailCommand {
		SEND_MAIL,
		GET_MAILS_LIST,
		GET_MAIL,
		GET_THREAD,
		DELETE_MAIL
	}
}
