package com.wellevel.client.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.mail.MailDataLoader;
import com.wellevel.mail.MailEvents.MailEvent;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailItem;
import com.wellevel.mail.MailList;
import com.wellevel.mail.MailService.MailCommand;
import com.wellevel.mail.MailSummary;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mail from the main menu (Talk, Keymail), with a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class })
public class MailJobsTest {

	/**
	 * The inbox pages through eleven mails, one is read, answered (the reply goes to the
	 * sender, in the mail's thread), its thread viewed; a mail to an unknown nickname is refused,
	 * one is deleted after a confirmation, and the sender's pop-up starts a mail to it.
	 */
	@Test
	public void inboxReadReplyThreadDelete() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("eve");
		SecondUser finn = new SecondUser("finn");
		for (int i = 1; i <= 11; i++) {
			MailDataLoader mail = new MailDataLoader();
			mail.write(MailCommand.SEND_MAIL);
			mail.write("eve");
			mail.write("note " + i);
			mail.write("body " + i);
			mail.write((Long) null);
			finn.send(mail);
			finn.await(AdSection.MAIL, MailEvent.ON_MAIL_SENT_OK);
		}

		app.act("click Talk");
		app.act("click Keymail");
		app.act("click Inbox");
		String inbox = app.await("note 11");
		assertTrue(inbox, inbox.contains("Page 1 of 2") && inbox.contains("note 2\"") && !inbox.contains("note 1\""));
		app.act("click ImageButton");
		String second = app.await("Page 2 of 2");
		assertTrue(second, second.contains("\"note 1\"") && !second.contains("note 2\""));

		app.act("click " + ScreenDriver.index(second, "ImageButton", 0));
		String read = app.await("body 1");
		assertTrue(read, read.contains("Subjectnote 1") && read.contains("\"finn\""));
		app.act("click Reply");
		String write = app.await("Send to");
		assertTrue(write, write.contains("EditText \"finn\"") && write.contains("EditText \"Reply subject prefixnote 1\""));
		app.act("type " + ScreenDriver.index(write, "EditText", 2) + " thanks");
		app.act("click OK");
		// its own sends changed its SENT folder before
		while (new MailDataLoader(finn.await(AdSection.MAIL, MailEvent.ON_MAILS_LIST_CHANGED)).readEnum(MailFolder.class) != MailFolder.INBOX) {
		}
		MailDataLoader list = new MailDataLoader();
		list.write(MailCommand.GET_MAILS_LIST);
		list.write(MailFolder.INBOX);
		list.write(0);
		finn.send(list);
		MailDataLoader page = new MailDataLoader(finn.await(AdSection.MAIL, MailEvent.ON_MAILS_LIST_RECEIVED));
		page.readEnum(MailFolder.class);
		page.readInteger();
		MailList mails = page.buildList();
		MailSummary reply = mails.getItems().iterator().next();
		assertEquals("eve", reply.getSender().getName());
		assertEquals("Reply subject prefixnote 1", reply.getSubject());
		MailDataLoader get = new MailDataLoader();
		get.write(MailCommand.GET_MAIL);
		get.write(reply.getMailId());
		finn.send(get);
		MailItem item = new MailDataLoader(finn.await(AdSection.MAIL, MailEvent.ON_MAIL_LOADED)).buildItem();
		assertEquals("thanks", item.getBody());
		assertEquals(Long.valueOf(1), item.getThreadId());
		String sent = app.await("To: ");
		assertTrue(sent, sent.contains("\"Reply subject pref...\""));
		// the emptied form's OK waits for its fields again
		View ok = (View) app.client().getComponent("FORM_MAIL").getComponent("BTN_NEW_OK").getView();
		assertFalse(ok.isEnabled());

		// sending cleared the thread of the mail read before (ComposeMailPanel.clearThreadId): the reply is read from Sent
		app.act("click " + ScreenDriver.index(sent, "ImageButton", 0));
		app.await("thanks");
		app.act("click View thread");
		String thread = app.await("body 1");
		assertTrue(thread, thread.contains("body 1") && thread.contains("thanks") && !thread.contains("View thread"));

		app.act("click Write");
		write = app.screen();
		app.act("type " + ScreenDriver.index(write, "EditText", 0) + " nobody");
		app.act("type " + ScreenDriver.index(write, "EditText", 1) + " hello");
		app.act("type " + ScreenDriver.index(write, "EditText", 2) + " anyone?");
		app.act("click OK");
		String refused = app.await("could not be sent");
		assertTrue(refused, refused.contains("The mail to nobody could not be sent: this nickname does not exist."));
		app.act("click OK");

		// the inbox stays on the page shown last
		app.act("click Inbox");
		inbox = app.await("\"note 1\"");
		app.act("click " + ScreenDriver.index(inbox, "ImageButton", 1));
		String confirm = app.await("Delete the mail");
		assertTrue(confirm, confirm.contains("Delete the mail \"note 1\"?"));
		app.act("click Yes");
		long end = System.currentTimeMillis() + 20000;
		while (inbox.contains("\"note 1\"") && System.currentTimeMillis() < end) {
			inbox = app.await("Inbox");
		}
		assertTrue(inbox, !inbox.contains("\"note 1\""));

		app.act("click Read");
		app.act("click finn");
		app.act("click Contact");
		app.act("click Send keymail");
		write = app.await("Send to");
		assertTrue(write, write.contains("EditText \"finn\""));
	}
}
