// Stand-in for the real game server's MAIL module (outside this project), not a rebuilt one: the mails
// users send each other, kept in memory. Messages are read and written through the client's own
// MailDataLoader, in the order its MailMessageHandler and MailDataLoader use.
package com.wellevel.stubs.server;

import com.wellevel.mail.MailDataLoader;
import com.wellevel.mail.MailEvents.MailError;
import com.wellevel.mail.MailEvents.MailEvent;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailService.MailCommand;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MailModule implements GameServer.ModuleHandler {

	/** The real server's page size is not known to the client; this one is the stand-in's. */
	private static final int PAGE_SIZE = 10;

	/** A sent mail; each side deletes its own copy. */
	private static class Mail {
		private final Long id;
		private final Date date = new Date();
		private final Contact sender;
		private final Contact recipient;
		private final String subject;
		private final String body;
		private final Long threadId;
		private Boolean read = false;
		private Boolean deletedBySender = false;
		private Boolean deletedByRecipient = false;

		Mail(Long id, Contact sender, Contact recipient, String subject, String body, Long threadId) {
			this.id = id;
			this.sender = sender;
			this.recipient = recipient;
			this.subject = subject;
			this.body = body;
			this.threadId = threadId;
		}

		Boolean inFolder(Contact user, MailFolder folder) {
			return folder == MailFolder.INBOX ? recipient.equals(user) && !deletedByRecipient : sender.equals(user) && !deletedBySender;
		}

		Boolean concerns(Contact user) {
			return sender.equals(user) || recipient.equals(user);
		}
	}

	/** Mails in the order they were sent. */
	private final List<Mail> mails = new CopyOnWriteArrayList<>();
	/** Who can be written to: every user who has logged in, by login name. */
	private final Map<String, Contact> users = new ConcurrentHashMap<>();
	/** The connection each user last logged in on, told when a mail arrives. */
	private final Map<String, GameServer.Connection> connections = new ConcurrentHashMap<>();
	private final AtomicLong lastId = new AtomicLong();

	@Override
	public void onLogin(GameServer.Connection connection) {
		users.put(connection.getUser().getName(), connection.getUser());
		connections.put(connection.getUser().getName(), connection);
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		MailDataLoader request = new MailDataLoader(message);
		MailCommand command = request.readEnum(MailCommand.class);
		Contact me = connection.getUser();

		if (command == null || me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a MAIL message");
			return;
		}

		switch (command) {
		case SEND_MAIL:
			send(connection, me, request.readString(), request.readString(), request.readString(), request.readLong());
			break;
		case GET_MAILS_LIST:
			sendList(connection, me, request.readEnum(MailFolder.class), request.readInteger());
			break;
		case GET_MAIL: {
			Mail mail = find(me, request.readLong());

			if (mail != null) {
				if (mail.recipient.equals(me)) {
					mail.read = true;
				}
				MailDataLoader answer = new MailDataLoader();

				answer.write(MailEvent.ON_MAIL_LOADED);
				writeItem(answer, me, mail);
				connection.send(answer);
			}
			break;
		}
		case GET_THREAD: {
			Mail first = find(me, request.readLong());

			if (first != null) {
				Long threadId = first.threadId == null ? first.id : first.threadId;
				List<Mail> thread = new ArrayList<>();

				for (Mail mail : mails) {
					if (mail.concerns(me) && (mail.id.equals(threadId) || threadId.equals(mail.threadId))) {
						thread.add(mail);
					}
				}
				MailDataLoader answer = new MailDataLoader();

				answer.write(MailEvent.ON_THREAD_LOADED);
				answer.addNullMarker(thread);
				answer.addInt(thread.size());
				for (Mail mail : thread) {
					writeItem(answer, me, mail);
				}
				connection.send(answer);
			}
			break;
		}
		case DELETE_MAIL: {
			Mail mail = find(me, request.readLong());

			if (mail != null) {
				if (mail.recipient.equals(me)) {
					mail.deletedByRecipient = true;
				}
				if (mail.sender.equals(me)) {
					mail.deletedBySender = true;
				}
			}
			break;
		}
		}
	}

	/** replyId is the thread the mail answers (null for a new one). */
	private void send(GameServer.Connection connection, Contact me, String nickname, String subject, String body, Long replyId) {
		Contact recipient = nickname == null ? null : users.get(nickname);
		MailDataLoader answer = new MailDataLoader();

		if (recipient == null) {
			answer.write(MailEvent.ON_MAIL_SENT_ERROR);
			answer.write(nickname);
			answer.write(MailError.INVALID_NICKNAME);
		} else {
			mails.add(new Mail(lastId.incrementAndGet(), me, recipient, subject, body, replyId));
			answer.write(MailEvent.ON_MAIL_SENT_OK);
			answer.write(nickname);
		}
		connection.send(answer);
		if (recipient != null) {
			GameServer.Connection other = connections.get(nickname);

			listChanged(connection, MailFolder.SENT);
			if (other != null && recipient.equals(other.getUser())) {
				listChanged(other, MailFolder.INBOX);
			}
		}
	}

	private static void listChanged(GameServer.Connection connection, MailFolder folder) {
		MailDataLoader answer = new MailDataLoader();

		answer.write(MailEvent.ON_MAILS_LIST_CHANGED);
		answer.write(folder);
		connection.send(answer);
	}

	/** Newest first; a page past the end comes back empty. In SENT the summary names the recipient. */
	private void sendList(GameServer.Connection connection, Contact me, MailFolder folder, Integer pageNumber) {
		List<Mail> inFolder = new ArrayList<>();

		for (Mail mail : mails) {
			if (mail.inFolder(me, folder)) {
				inFolder.add(0, mail);
			}
		}
		int from = Math.min(pageNumber * PAGE_SIZE, inFolder.size());
		List<Mail> page = inFolder.subList(from, Math.min(from + PAGE_SIZE, inFolder.size()));
		MailDataLoader answer = new MailDataLoader();

		answer.write(MailEvent.ON_MAILS_LIST_RECEIVED);
		answer.write(folder);
		answer.write(pageNumber);
		answer.addNullMarker(page);
		answer.addInt((inFolder.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		answer.addNullMarker(page);
		answer.addNullMarker(page);
		answer.addInt(page.size());
		for (Mail mail : page) {
			answer.addNullMarker(mail);
			answer.addLong(mail.id);
			answer.addDate(mail.date);
			answer.addContact(folder == MailFolder.INBOX ? mail.sender : mail.recipient);
			answer.addString(mail.subject);
			answer.addBoolean(folder == MailFolder.SENT || mail.read);
		}
		connection.send(answer);
	}

	private Mail find(Contact me, Long id) {
		for (Mail mail : mails) {
			if (mail.id.equals(id) && mail.concerns(me)) {
				return mail;
			}
		}
		return null;
	}

	/** The last field is the login a reply goes to: the other side of the mail. */
	private static void writeItem(MailDataLoader answer, Contact me, Mail mail) {
		answer.addNullMarker(mail);
		answer.addLong(mail.id);
		answer.addDate(mail.date);
		answer.addContact(mail.sender);
		answer.addContact(mail.recipient);
		answer.addBoolean(mail.read);
		answer.addString(mail.subject);
		answer.addString(mail.body);
		answer.addLong(mail.threadId);
		answer.addString(mail.sender.equals(me) ? mail.recipient.getName() : mail.sender.getName());
	}
}
