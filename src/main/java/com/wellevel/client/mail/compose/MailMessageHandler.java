/*
 * Bridges the mail protocol and the mail window. Incoming messages are decoded by MailDataLoader
 * and handed to the MailFormDispatcher created in the constructor, which getClient also returns;
 * outgoing requests are written into a new loader and sent through the session. Both directions
 * rely on reading or writing fields in one fixed order per event or command.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.mail.MailDataLoader;
import com.wellevel.mail.MailEvents.MailError;
import com.wellevel.mail.MailEvents.MailEvent;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailItem;
import com.wellevel.mail.MailList;
import com.wellevel.mail.MailService;
import com.wellevel.mail.MailService.MailCommand;
import com.wellevel.net.events.NetMessage;

import java.util.Collection;

public class MailMessageHandler implements ChatListener, MailService {

	private MailFormDispatcher dispatcher;
	
	protected SessionController context;

	@Override
	public ClientListener getClient() {
		return dispatcher;
	}
	
	public MailMessageHandler(ClientCore core, SessionController context) {
		this.context = context;
		this.dispatcher = new MailFormDispatcher(core, context, this);
	}

	public final void onConnect(Misc owner) {
		dispatcher.onFormShown(owner);
	}

	/**
	 * The event enum is read first; each case then reads its payload in the order the sender wrote
	 * it, so reordering reads would misparse the rest. Example: a received list arrives as folder,
	 * page number, then the list itself.
	 */
	public final void handleMessage(Misc owner, NetMessage message) {
		MailDataLoader loader = new MailDataLoader(message);
		MailEvent event = loader.readEnum(MailEvent.class);
		switch (event) {
		case ON_MAIL_SENT_OK:{
			String nickname = loader.readString();
			dispatcher.composeTo(owner, nickname); break;
		}
		case ON_MAIL_SENT_ERROR:{
			String unregisteredNickname = loader.readString();
			MailError error = loader.readEnum(MailError.class);
			dispatcher.composeRelated(owner, unregisteredNickname, error); break;
		}		
		case ON_MAILS_LIST_CHANGED:{
			MailFolder folder = loader.readEnum(MailFolder.class); //event & folder
			dispatcher.showFolder(owner, folder); break;
		}
		case ON_MAILS_LIST_RECEIVED:{
			MailFolder folder = loader.readEnum(MailFolder.class); //event & folder
			Integer pageNumber = loader.readInteger();
			MailList mails = loader.buildList(); //event & data
			dispatcher.showMailPage(owner, folder, pageNumber, mails); break;
		}
		case ON_MAIL_LOADED:{
			MailItem mail = loader.buildItem(); //event & data
			dispatcher.showMail(owner, mail); break;
		}
		case ON_THREAD_LOADED:{
			Collection<MailItem> mails = loader.loadItems(); //event & data
			dispatcher.showThread(owner, mails); break;
		}
		case ON_AUTO_OPEN_INBOX:{
			dispatcher.openInbox(owner); break;
		}
		// Any event without a case prints its name and ends the whole process with exit status 1.
		default:
			System.err.println("Unhandled message "+event.toString());
			System.exit(1);
		}
	}

	public final void onDisconnect(Misc owner) {
		dispatcher.onFormHidden(owner);
	}
	
	/**
	 * The command enum goes first, then the fields in this order; the owner argument is not
	 * written to the message.
	 */
	public void sendMail(Misc owner, String recipientNickname, String subject, String content, Long replyId) {
		MailDataLoader loader = new MailDataLoader();
		loader.write(MailCommand.SEND_MAIL);
		loader.write(recipientNickname);
		loader.write(subject);
		loader.write(content);
		loader.write(replyId);
		this.context.send(loader);
	}

	/**
	 * The tabs request page 0 on activation and refresh; other page numbers come from the pager or
	 * from the stored current page.
	 */
	public void requestMailList(Misc owner, MailFolder folderType, Integer pageNumber) {
		MailDataLoader loader = new MailDataLoader();
		loader.write(MailCommand.GET_MAILS_LIST);
		loader.write(folderType);
		loader.write(pageNumber);
		this.context.send(loader);
	}

	public void requestMail(Misc owner, Long mailId) {
		MailDataLoader loader = new MailDataLoader();
		loader.write(MailCommand.GET_MAIL);
		loader.write(mailId);
		this.context.send(loader);
	}

	public void requestThread(Misc owner, Long mailId) {
		MailDataLoader loader = new MailDataLoader();
		loader.write(MailCommand.GET_THREAD);
		loader.write(mailId);
		this.context.send(loader);
	}

	/**
	 * Only sends the delete command; MailListTab's confirmation callback requests the list again
	 * right after.
	 */
	public void deleteMail(Misc owner, Long mailId) {
		MailDataLoader loader = new MailDataLoader();
		loader.write(MailCommand.DELETE_MAIL);
		loader.write(mailId);
		this.context.send(loader);
	}
	
}
