// Stand-in for the real game server's PRIVCHAT module (outside this project), not a rebuilt one: private
// messages, stock phrases, picture and audio attachments and typing notices passed between online
// users, the attachments kept in memory. Messages are read and written through the client's own
// PrivateChatCommand, in the order its PrivateChatManager uses.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.modules.privatechat.PrivateChatCommand;
import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentError;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.MessageType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatService.CommandType;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PrivateChatModule implements GameServer.ModuleHandler {

	/** A sent attachment: its kind, its bytes, and the two users who may fetch it. */
	private static class Attachment {
		private final AttachmentType type;
		private final byte[] data;
		private final Contact sender;
		private final Contact recipient;

		Attachment(AttachmentType type, byte[] data, Contact sender, Contact recipient) {
			this.type = type;
			this.data = data;
			this.sender = sender;
			this.recipient = recipient;
		}
	}

	private final Map<Long, Attachment> attachments = new ConcurrentHashMap<>();
	private final AtomicLong lastId = new AtomicLong();
	private final UserSettingsModule settings;

	/** What a user takes, and from whom, is its accept settings. */
	PrivateChatModule(UserSettingsModule settings) {
		this.settings = settings;
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		PrivateChatCommand request = new PrivateChatCommand(message);
		CommandType command = request.getEnum(CommandType.class);
		Contact me = connection.getUser();

		if (command == null || me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a PRIVCHAT message");
			return;
		}
		if (command == CommandType.REQUEST_ATTACHMENT_CONTENT) {
			Attachment attachment = attachments.get(request.getLong());

			if (attachment != null && (me.equals(attachment.sender) || me.equals(attachment.recipient))) {
				PrivateChatCommand answer = new PrivateChatCommand();

				answer.addEnum(MessageType.ON_ATTACHMENT_CONTENT_REQUESTED);
				answer.addEnum(attachment.type);
				answer.addBytes(attachment.data);
				connection.send(answer);
			}
			return;
		}
		Contact peer = request.getContact();
		GameServer.Connection other = connection.find(peer == null ? null : peer.getName());

		switch (command) {
		case SEND_PRIVATE_CHAT_MESSAGE:
		case SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED: {
			String text = command == CommandType.SEND_PRIVATE_CHAT_MESSAGE ? request.getString() : null;
			AutoTranslation phrase = text == null ? request.getEnum(AutoTranslation.class) : null;

			if (other == null || !settings.accepts(peer.getName(), AcceptSetting.PRIVCHAT, me)) {
				PrivateChatCommand answer = new PrivateChatCommand();

				answer.addEnum(MessageType.ON_PRIVATE_CHAT_MESSAGE_NOT_SENT);
				answer.addContact(peer);
				connection.send(answer);
				return;
			}
			// the peer's window with the sender opens; the sender's own copy goes to its window with the peer
			other.send(received(me, me, text, phrase));
			connection.send(received(other.getUser(), me, text, phrase));
			break;
		}
		case SEND_PRIVATE_CHAT_ATTACHMENT: {
			AttachmentType type = request.getEnum(AttachmentType.class);
			byte[] data = request.getBytes();
			AcceptSetting setting = type == AttachmentType.PICTURE ? AcceptSetting.PRIVCHAT_ATTACHMENT_PICTURE : AcceptSetting.PRIVCHAT_ATTACHMENT_AUDIO;

			if (other == null) {
				PrivateChatCommand answer = new PrivateChatCommand();

				answer.addEnum(MessageType.ON_PRIVATE_CHAT_MESSAGE_NOT_SENT);
				answer.addContact(peer);
				connection.send(answer);
			} else if (!settings.accepts(peer.getName(), setting, me)) {
				PrivateChatCommand answer = new PrivateChatCommand();

				answer.addEnum(MessageType.ON_PRIVATE_CHAT_ATTACHMENT_NOT_SENT);
				answer.addContact(peer);
				answer.addEnum(type);
				answer.addEnum(settings.acceptState(peer.getName(), setting).getVisibility() == Visibility.BUDDIES_ONLY ? AttachmentError.ACCEPT_ONLY_FROM_BUDDY : AttachmentError.ACCEPT_FROM_NO_ONE);
				connection.send(answer);
			} else {
				Long id = lastId.incrementAndGet();

				attachments.put(id, new Attachment(type, data, me, other.getUser()));
				other.send(attachment(me, me, type, id));
				connection.send(attachment(other.getUser(), me, type, id));
			}
			break;
		}
		case ON_PRIVATE_CHAT_WRITING_FROM:
			if (other != null) {
				PrivateChatCommand answer = new PrivateChatCommand();

				answer.addEnum(MessageType.ON_PRIVATE_CHAT_WRITING_TO);
				answer.addContact(me);
				other.send(answer);
			}
			break;
		default:
			// ON_OPENED_PRIVATE_CHAT_WINDOW only informs the real server; nothing is answered
			break;
		}
	}

	/** A text (or, when text is null, a stock phrase) for the window with the first contact, written by the second; the window opens. */
	private static PrivateChatCommand received(Contact window, Contact author, String text, AutoTranslation phrase) {
		PrivateChatCommand answer = new PrivateChatCommand();

		answer.addEnum(text != null ? MessageType.ON_PRIVATE_CHAT_MESSAGE_RECEIVED : MessageType.ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED);
		answer.addContact(window);
		answer.addContact(author);
		if (text != null) {
			answer.addString(text);
		} else {
			answer.addEnum(phrase);
		}
		answer.addBoolean(true);
		return answer;
	}

	private static PrivateChatCommand attachment(Contact window, Contact author, AttachmentType type, Long id) {
		PrivateChatCommand answer = new PrivateChatCommand();

		answer.addEnum(MessageType.ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED);
		answer.addContact(window);
		answer.addContact(author);
		answer.addEnum(type);
		answer.addLong(id);
		answer.addBoolean(true);
		return answer;
	}
}
