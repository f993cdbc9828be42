/*
 * Encodes outgoing private chat commands and decodes incoming ones. handleMessage parses each
 * network message by its message type and hands the fields to the router, which updates the chat
 * windows. Actions from the windows become commands sent through the session controller. The
 * manager creates its own router in its constructor and returns it from getClient.
 */
package com.wellevel.client.privatechat;

import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatCommand;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentError;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.MessageType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatService;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatService.CommandType;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

/**
 * Sends private chat commands to the server and dispatches its responses to the router
 */
public class PrivateChatManager implements ChatListener, PrivateChatService {

	/**
	 * Created in the constructor and used both as the listener returned by getClient and as the
	 * target of every decoded event.
	 */
	private PrivateChatRouter router;
	protected SessionController client;
	
	/**
	 * Returns the router rather than this manager.
	 */
	@Override public ClientListener getClient() {
		return router;
	}
	
	public PrivateChatManager(ClientCore widgets, SessionController _client) {
		client = _client;
		router = new PrivateChatRouter(widgets, _client, this);
	}
	
	public final void onConnect(Misc user) {
		router.onOpened(user);
	}
	
	/**
	 * Fields are read from the command in the order they were written, so each case's read order
	 * must match the message layout. Reading one field too many or too few shifts every later
	 * value.
	 */
	public final void handleMessage(Misc user, NetMessage m) {
		PrivateChatCommand command = new PrivateChatCommand(m);
		
		MessageType type = command.getEnum(MessageType.class);
		switch(type) {
			case ON_PRIVATE_CHAT_MESSAGE_RECEIVED:
				Contact peer = command.getContact();
				Contact myId = command.getContact();
				String message = command.getString();
				Boolean forceOpenForm = command.getBoolean();
				router.forwardMessage(user, peer, myId, message, forceOpenForm);
				break;
			case ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED:
				peer = command.getContact();
				myId = command.getContact();
				AutoTranslation translatedMessage = command.getEnum(AutoTranslation.class);
				forceOpenForm = command.getBoolean();
				router.forwardAutoTranslation(user, peer, myId, translatedMessage, forceOpenForm);
				break;
			case ON_PRIVATE_CHAT_MESSAGE_NOT_SENT:
				peer = command.getContact();
				router.forwardCantSend(user, peer);
				break;
			case ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED:
				peer = command.getContact();
				myId = command.getContact();
				AttachmentType attachmentType = command.getEnum(AttachmentType.class);
				Long attachmentPrivateId = command.getLong();
				forceOpenForm = command.getBoolean();
				router.forwardAttachment(user, peer, myId, attachmentType, attachmentPrivateId, forceOpenForm);
				break;
			case ON_PRIVATE_CHAT_ATTACHMENT_NOT_SENT:
				peer = command.getContact();
				attachmentType = command.getEnum(AttachmentType.class);
				AttachmentError errorType = command.getEnum(AttachmentError.class);
				router.forwardAttachmentError(user, peer, attachmentType, errorType);
				break;
			// Carries the content of an attachment, with only its type and bytes and no contact.
			case ON_ATTACHMENT_CONTENT_REQUESTED:
				attachmentType = command.getEnum(AttachmentType.class);
				byte[] attachment = command.getBytes();
				router.receiveAttachmentContent(user, attachmentType, attachment);
				break;
			case ON_PRIVATE_CHAT_WRITING_TO:
				myId = command.getContact();
				router.forwardWriting(user, myId);
				break;
			// A message type without a case prints its name and ends the whole process with status
			// 1.
			default:
				System.err.println("Unhandled message " + type.toString());
				System.exit(1);
		}
	}
	
	public final void onDisconnect(Misc user) {
		router.onClosed(user);
	}

	//---------------------CHAT-----------------------------------------------------------------------------
	
	public void sendTextMessage(Misc user, Contact peer, String message) {
		// Written in this order: command type, recipient contact, then the text.
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.SEND_PRIVATE_CHAT_MESSAGE);
		command.addValue(peer);
		command.addString(message);
		client.send(command);
	}
	
	public void sendAutoTranslatedMessage(Misc user, Contact peer, AutoTranslation message) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.SEND_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED);
		command.addValue(peer);
		command.addEnum(message);
		client.send(command);
	}
	
	/**
	 * The raw bytes go in as a single field after the attachment type.
	 */
	public void sendAttachment(Misc user, Contact peer, AttachmentType attachmentType, byte[] attachment) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.SEND_PRIVATE_CHAT_ATTACHMENT);
		command.addValue(peer);
		command.addEnum(attachmentType);
		command.addBytes(attachment);
		client.send(command);
	}
	
	/**
	 * Carries only the command type and the attachment id, with no contact.
	 */
	public void requestAttachmentContent(Misc user, Long attachmentPrivateId) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.REQUEST_ATTACHMENT_CONTENT);
		command.addLong(attachmentPrivateId);
		client.send(command);
	}
	
	public void notifyChatOpened(Misc user, Contact peer) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.ON_OPENED_PRIVATE_CHAT_WINDOW);
		command.addValue(peer);
		client.send(command);
	}
	
	/**
	 * The form's throttle in onCancel limits these calls to one per three seconds per window.
	 */
	public void notifyWriting(Misc user, Contact peer) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(CommandType.ON_PRIVATE_CHAT_WRITING_FROM);
		command.addValue(peer);
		client.send(command);
	}

}
