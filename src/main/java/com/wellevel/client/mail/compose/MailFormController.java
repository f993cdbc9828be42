/*
 * Builds and drives the tabbed mail window and routes server results into its panels. openMailForm
 * creates the FORM_MAIL component, which holds the compose, read, inbox and sent panels in a tab
 * container named TABBED_PANE; later calls look that component up again through the factory. Panel
 * objects are created fresh on each call, so state that must last between calls lives on the form
 * or its components, not in these objects. The show, compose and reply methods do nothing while
 * the form is absent, except showFolder, which opens it first.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.TabPosition;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.mail.MailEvents.MailError;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailItem;
import com.wellevel.mail.MailList;

import java.util.Collection;

public class MailFormController implements ClientCore.ActivationListener, Control.ControlListener {
	
	private SessionController context;
	private ClientCore factory;
	
	/**
	 * Re-read from the factory at the start of most public methods; openMailForm assigns it, which
	 * showFolder relies on.
	 */
	private Control form;
	private TabContainer tabs;
	private Misc owner;

	public MailFormController(ClientCore core, SessionController context, Misc owner) {
		this.factory = core;
		this.context = context;
		this.owner = owner;
	}
	
	/**
	 * With an existing form and bypassVisibility true, the form is only shown again; in every
	 * other case a new FORM_MAIL component is added and filled, with bypassVisibility passed on to
	 * addComponent.
	 */
	public void openMailForm(Boolean bypassVisibility) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null && bypassVisibility) {
			form.show();
		} else {
			form = factory.addComponent(true, "FORM_MAIL", true, bypassVisibility);
			form.setTitle(Translations.translate("FRM_MAIL:KEYMAIL"));
			form.setImage(this.factory.getImage("mail"), "");
			form.setHandler(this);
			
			// Each panel's setText value works as its id. onActivate, MailListTab's attribute
			// keys and the findComponent lookups all depend on these exact strings.
			tabs = this.factory.createTabContainer();
			tabs.setName("TABBED_PANE");
			tabs.setListener(this);
			
			// Each panel object is used only to build its view; the built component is what the
			// tab container keeps.
			UiComponent panel = new ComposeMailPanel(factory, context, owner, form).buildView();
			panel.setName("TAB_NEW");
			tabs.addWithData(panel, new TabPosition(Translations.translate("FRM_MAIL:WRITE"), this.factory.getImage("mail_new")));
			
			panel = new ReadMailPanel(factory, context, owner, form).buildView();
			panel.setName("TAB_READ");
			tabs.addWithData(panel, new TabPosition(Translations.translate("FRM_MAIL:READ"), this.factory.getImage("mail_open")));
			
			panel = new InboxTab(factory, context, owner, form).buildListPanel();
			panel.setName("TAB_INBOX");
			tabs.addWithData(panel, new TabPosition(Translations.translate("FRM_MAIL:INBOX"), this.factory.getImage("mail_receive")));
			
			panel = new SentMailPanel(factory, context, owner, form).buildListPanel();
			panel.setName("TAB_SENT");
			tabs.addWithData(panel, new TabPosition(Translations.translate("FRM_MAIL:SENT"), this.factory.getImage("mail_send")));
			
			form.setContent(tabs);
			tabs.setTitle("TAB_INBOX");
			form.refresh();
		}
	}
	
	@Override
	public void onControlAction(ButtonLabel.Callback callback, Boolean fixed) {
		// The form content goes through updateOnlineStatus before the close callback runs, just as
		// MailListTab does for old rows before clearing them.
		LiveUserMenu.updateOnlineStatus(owner, context, form.getContent());
		callback.execute();
	}
	
	@Override
	public void onActivate(UiComponent panel) {
		if (panel.getText().equals("TAB_INBOX")) {
			new InboxTab(factory, context, owner, form).activate();
			new SentMailPanel(factory, context, owner, form).deactivate();
		} else if (panel.getText().equals("TAB_SENT")) {
			new InboxTab(factory, context, owner, form).deactivate();
			new SentMailPanel(factory, context, owner, form).activate();
		} else {
			new InboxTab(factory, context, owner, form).deactivate();
			new SentMailPanel(factory, context, owner, form).deactivate();
		}
	}
	
	/**
	 * Reached after the server reports a mail as sent; the nickname goes to
	 * ComposeMailPanel.onSent, and nothing happens when no form is open.
	 */
	public void composeTo(String nickname) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null) {
			new ComposeMailPanel(factory, context, owner, form).onSent(nickname);
		}
	}
	
	/**
	 * Reached from an ON_MAIL_SENT_ERROR message; the nickname and MailError go to onSendFailed,
	 * or are dropped when no form is open.
	 */
	public void composeRelated(String nickname, MailError error) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null) {
			new ComposeMailPanel(factory, context, owner, form).onSendFailed(nickname, error);
		}
	}
	
	/**
	 * Maps a folder to its list tab bound to the given form; any folder other than INBOX and SENT
	 * yields null.
	 */
	private MailListTab createTab(Control form, MailFolder folder) {
		MailListTab panel;
		switch(folder) {
		case INBOX: panel = new InboxTab(factory, context, owner, form); break;
		case SENT: panel = new SentMailPanel(factory, context, owner, form); break;
		default: panel = null;
		}
		return panel;
	}
	
	/**
	 * A list-changed notice: refresh reloads page 0 if that tab is active, otherwise marks it
	 * stale for its next activation.
	 */
	public void showFolder(MailFolder folder) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form == null) {
			// openMailForm assigns the new form to the field, so createTab below receives it.
			openMailForm(false);
		}		
		createTab(form, folder).refresh();
	}
	
	/**
	 * Hands a received page to the folder's tab, which rebuilds its rows; dropped when the form is
	 * closed.
	 */
	public void showMailPage(MailFolder folder, Integer pageNumber, MailList mails) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null) {
			createTab(form, folder).showPage(pageNumber, mails);
		}
	}
	
	/**
	 * The tab container is found by the TABBED_PANE name given in openMailForm; showThread and
	 * replyMail look it up the same way.
	 */
	public void showMail(MailItem mail) {
		form = this.factory.getComponent("FORM_MAIL");		
		if (form != null) {
				new ReadMailPanel(factory, context, owner, form).showMail(mail);
				((TabContainer)form.getComponent("TABBED_PANE")).setTitle("TAB_READ");
			}
	}
	
	public void showThread(Collection<MailItem> mails) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null) {
			new ReadMailPanel(factory, context, owner, form).showThread(mails);
			((TabContainer)form.getComponent("TABBED_PANE")).setTitle("TAB_READ");
		}
	}
	
	public void replyMail(String nickname) {
		form = this.factory.getComponent("FORM_MAIL");
		if (form != null) {
			new ComposeMailPanel(factory, context, owner, form).prefillTo(nickname);
			((TabContainer)form.getComponent("TABBED_PANE")).setTitle("TAB_NEW");
		}
	}
}
