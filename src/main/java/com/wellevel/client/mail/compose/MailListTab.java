/*
 * Shared logic for a paged mail folder list: building the list panel, asking the server for pages
 * and drawing each page as a grid of rows with read and delete buttons. Instances are short-lived
 * and created per call, so their state (whether the list is current, whether the tab is active,
 * the last shown page) sits in the form's attribute map, keyed by tab id. Subclasses supply the
 * tab id, folder, multi-select flag and sender header. Requests made here are answered later
 * through showPage, not on return.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.mail.MailEvents.MailFolder;
import com.wellevel.mail.MailList;
import com.wellevel.mail.MailSummary;

public abstract class MailListTab implements ClientCore.ActionListener, PageSelector.PageChangeListener {

	/**
	 * Passed as the limit to truncateWithSuffix for the subject column, with "..." as suffix.
	 */
	private static final Integer SUBJECT_MAX_LENGTH = 18;
	
	private ClientCore factory;
	private SessionController context;
	private MailMessageHandler dispatcher;
	
	private Misc owner;
	private Control form;

	public MailListTab(ClientCore core, SessionController context, Misc owner, Control form) {
		this.factory = core;
		this.context = context;
		this.dispatcher = context.getMailHandler();
		this.owner = owner;
		this.form = form;
		// Defaults are written only when absent, so another instance for the same form keeps the
		// flags set by earlier ones; the unboxing in activate and refresh relies on these being
		// non-null.
		if (isUpToDate() == null) {
			setUpToDate(false);
		}
		if (isTabActivated() == null) {
			setTabActivated(false);
		}
	}
	
	/**
	 * The inner group is named PAN_LIST plus the tab id, the name showPage uses to find it on the
	 * form.
	 */
	public UiComponent buildListPanel() {
		ComponentGroup mailContent = this.factory.createGroup(Orientation.VERTICAL);
		mailContent.setName("PAN_LIST"+getTabId());
		return this.factory.createIntegerComponent(mailContent);
	}

	private void setUpToDate(Boolean isUpToDate) {
		form.getAttributes().put("IS_UP_TO_DATE"+getTabId(),isUpToDate);
	}

	private Boolean isUpToDate() {
		return (Boolean) form.getAttributes().get("IS_UP_TO_DATE"+getTabId());
	}

	private void setTabActivated(Boolean isActivated) {
		form.getAttributes().put("IS_TAB_ACTIVATED"+getTabId(),isActivated);
	}

	private Boolean isTabActivated() {
		return (Boolean) form.getAttributes().get("IS_TAB_ACTIVATED"+getTabId());
	}

	/**
	 * Unlike the other keys this one carries no tab id, so the inbox and sent tabs share one
	 * stored page; confirmDelete reloads whichever page was stored last.
	 */
	private void setCurrentPage(Integer currentPage) {
		form.getAttributes().put("CURRENT_PAGE", currentPage);
	}

	private Integer getCurrentPage() {
		return (Integer) form.getAttributes().get("CURRENT_PAGE");
	}

	/**
	 * Page 0 is requested only when the stored list is stale; otherwise the rows already drawn
	 * stay.
	 */
	public void activate() {
		setTabActivated(true);
		if (isUpToDate() == false) {
			this.dispatcher.requestMailList(owner, getFolder(), 0);
		}
	}
	
	public void deactivate() {
		setTabActivated(false);
	}

	/**
	 * An active tab reloads page 0 at once; an inactive one is only marked stale, so its next
	 * activate fetches it.
	 */
	public void refresh() {
		if (isTabActivated()) {
			this.dispatcher.requestMailList(owner, getFolder(), 0);
		} else {
			setUpToDate(false);
		}
		form.refresh();
	}

	/**
	 * Rebuilds the whole list for this page: the group is hidden while its children are replaced
	 * by a four-column grid and shown again at the end.
	 */
	public void showPage(Integer pageNumber, MailList mails) {
		setUpToDate(true);
		setCurrentPage(pageNumber);
		ComponentGroup mailContent = (ComponentGroup) form.getComponent("PAN_LIST"+getTabId());
		mailContent.setVisible(false);
		// Old rows go through updateOnlineStatus before clear() drops them.
		LiveUserMenu.updateOnlineStatus(owner, context, mailContent);
		mailContent.clear();
		ComponentGroup tableContainer = this.factory.createGrid(4);
		mailContent.add(tableContainer);
		{
			for (String title: new String[] {Translations.translate("PAN_MAIL_LISTLIKE:COL_WHEN")
					,Translations.translate("PAN_MAIL_LISTLIKE:COL_SUBJECT"), "", ""}) {
				BlinkingLabel label = this.factory.createLabel();
				label.setText(title);
				label.setColor(Color.ORANGE);
				tableContainer.add(label);
			}
			tableContainer.addWithData(this.factory.createSeparator(), 3);
			// Each mail adds four cells (date, subject, read, delete), then a row with the sender
			// header and a user menu, then two separators; unread mails get a bold subject.
			for (MailSummary summary: mails.getItems()) {
				FontStyle style = summary.getRead() ? FontStyle.NORMAL : FontStyle.BOLD;
				{
					BlinkingLabel label = this.factory.createLabel();
					// Labels are named with the mail id so readMail and confirmDelete can find
					// them on the form.
					label.setName("LBL_DATE"+summary.getMailId());
					label.setText(ButtonLabel.formatDate(summary.getDate()));
					tableContainer.add(label);
				}
				{
					BlinkingLabel label = this.factory.createLabel();
					label.setName("LBL_SUBJECT"+summary.getMailId());
					label.setFontStyle(style);
					label.setText(ButtonLabel.truncateWithSuffix(summary.getSubject(), SUBJECT_MAX_LENGTH, "..."));
					tableContainer.add(label);
				}
				{
					ActionControl button = this.factory.createActionControl(FontSize.NORMAL);
					button.setName("BTN_READ");
					// Read back in onAction to find which mail the button belongs to.
					button.getModel().put("BUNDLE_MAILID", summary.getMailId());
					button.setImage(this.factory.getImage("mail_open"));
					button.addActionListener(this);
					tableContainer.add(button);
				}
				{
					ActionControl button2 = this.factory.createActionControl(FontSize.NORMAL);
					button2.setName("BTN_DELETE");
					button2.getModel().put("BUNDLE_MAILID", summary.getMailId());
					button2.setImage(this.factory.getImage("delete"));
					button2.addActionListener(this);
					tableContainer.add(button2);
				}
				ComponentGroup line2 = this.factory.createGroup(Orientation.HORIZONTAL);
				line2.add(this.factory.createLabel(getSenderHeader() + ": "));
				line2.add(new LiveUserMenu(this.factory, this.owner, this.context, summary.getSender(), true, null, null, summary.getSender().getNickname(), false).buildPanel());
				tableContainer.addWithData(line2, 3);
				tableContainer.addWithData(this.factory.createSeparator(), 3);
				tableContainer.addWithData(this.factory.createSeparator(), 3);
			}
		}
		// The pager gets the current page, the total count from the server and the number of items
		// on this page, plus a translated text.
		mailContent.add(new PageSelector(this.factory, this, pageNumber, mails.getCount(), mails.getItems().size(), Translations.translate("PAN_MAIL_LISTLIKE:ZERO_ROW")).buildPager());
		mailContent.setVisible(true);
		mailContent.refresh();
	}
	
	@Override
	public void onPageChanged(Integer pageNumber) {
		dispatcher.requestMailList(owner, getFolder(), pageNumber);
	}
	
	@Override
	public void onAction(UiComponent callerElement) {
		// Both buttons carry the mail id under BUNDLE_MAILID; text other than BTN_READ or
		// BTN_DELETE leads to no action.
		Long mailId = (Long) callerElement.getModel().get("BUNDLE_MAILID");
		if (callerElement.getText().equals("BTN_READ")) {
			this.readMail(mailId);
		} else if (callerElement.getText().equals("BTN_DELETE")) {
			this.confirmDelete(mailId);
		}
	}

	/**
	 * In multi-select tabs the subject loses its bold style before the server returns the mail;
	 * the label must exist on the form.
	 */
	private void readMail(Long mailId) {
		if (isMultiSelect()) {
			BlinkingLabel label = (BlinkingLabel) form.getComponent("LBL_SUBJECT"+mailId);
			label.setFontStyle(FontStyle.NORMAL);
			form.refresh();
		}
		this.dispatcher.requestMail(owner, mailId);
	}
	
	/**
	 * Deletion waits for confirmation: the callback deletes the mail, then re-requests the page
	 * stored by the last showPage. %1 becomes the subject as shown, which may be truncated.
	 */
	private void confirmDelete(Long mailId) {
		ButtonLabel.Callback callback = new ButtonLabel.Callback() {
			@Override
			public void execute() {
				dispatcher.deleteMail(owner, mailId);
				dispatcher.requestMailList(owner, getFolder(), getCurrentPage());
			}
		};
		BlinkingLabel label = (BlinkingLabel) form.getComponent("LBL_SUBJECT"+mailId);
		String subject = label.getLabel();
		String caption = Translations.translate("PAN_MAIL_LISTLIKE:DELETE_CONFIRM").replace("%1", subject);
		this.factory.showConfirm(caption, callback);
	}
	
	protected abstract String getTabId();
	
	protected abstract MailFolder getFolder();
	
	protected abstract Boolean isMultiSelect();
	
	protected abstract String getSenderHeader();
}
