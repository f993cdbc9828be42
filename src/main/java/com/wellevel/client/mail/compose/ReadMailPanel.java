/*
 * Shows mail in a content group named "PAN_CONTENT" that holds a "no message selected" label until
 * showMail draws one mail or showThread draws a whole thread. Both methods store the thread id,
 * subject and reply-to login in the widgets attribute map, and the Close, View thread and Reply
 * handlers read those values back from it. Reply hands the stored values to a ComposeMailPanel
 * built over the same widgets and switches to the new-mail tab.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.pool.math.Contact;
import com.wellevel.mail.MailItem;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;
import java.util.Iterator;

public class ReadMailPanel implements ClientCore.ActionListener {

    private SessionController session;
    private ClientCore componentFactory;
    private MailMessageHandler mailStore;
    private Misc context;
    private Control widgets;

    public ReadMailPanel(ClientCore componentFactory, SessionController session, Misc context, Control widgets) {
        this.componentFactory = componentFactory;
        this.session = session;
        this.mailStore = session.getMailHandler();
        this.context = context;
        this.widgets = widgets;
    }

    public UiComponent buildView() {
        // Named "PAN_CONTENT" so that renderContent(null), showMail and showThread can find it
        // again through widgets.getComponent.
        ComponentGroup outerVBox = componentFactory.createGroup(ClientCore.Orientation.VERTICAL);
        outerVBox.setName("PAN_CONTENT");

        renderContent(outerVBox);

        return componentFactory.createIntegerComponent(outerVBox);
    }

    /**
     * A null argument means the panel already exists and is looked up by name; buildView passes
     * the group it has just created. Before the panel is cleared it is passed to
     * LiveUserMenu.updateOnlineStatus, the same order showMail and showThread use.
     */
    public void renderContent(ComponentGroup panContent) {

        if (panContent == null) {
            panContent = (ComponentGroup)widgets.getComponent("PAN_CONTENT");
        }

        LiveUserMenu.updateOnlineStatus(context, session, panContent);

        panContent.clear();

        BlinkingLabel noMsgLabel = componentFactory.createLabel();
        noMsgLabel.setText(Translations.translate("PAN_MAIL_READ:NO_MESSAGE_SELECTED"));
        panContent.add(noMsgLabel);

        panContent.refresh();
    }

    /**
     * Builds a single mail's block: date, from and to lines, read state, an optional subject line,
     * a spacer and the wrapped body text.
     */
    private UiComponent buildMailView(MailItem mail, Boolean mailInThread) {

        Contact self = LoginHandler.getUser(componentFactory);

        ComponentGroup mailPanel = componentFactory.createGroup(ClientCore.Orientation.VERTICAL);

        String when = Translations.translate("PAN_MAIL_READ:WHEN") + ButtonLabel.formatDate(mail.getSentDate());
        BlinkingLabel whenLabel = componentFactory.createLabel();
        whenLabel.setText(when);
        whenLabel.setFontStyle(ClientCore.FontStyle.ITALIC);
        mailPanel.add(whenLabel);

        // The From line appears only when the sender is not the logged-in user, and the To line
        // only when the recipient is not. Received mail therefore shows its sender and sent mail
        // shows its recipient.
        if (!self.equals(mail.getSender())) {

            ComponentGroup fromPanel = componentFactory.createGroup(ClientCore.Orientation.HORIZONTAL);
            mailPanel.add(fromPanel);

            BlinkingLabel fromLabel = componentFactory.createLabel(Translations.translate("PAN_MAIL_READ:FROM"));
            fromLabel.setFontStyle(ClientCore.FontStyle.ITALIC);

            fromPanel.add(fromLabel);

            LiveUserMenu m = new LiveUserMenu(componentFactory, context, session, mail.getSender(), true, null, null, mail.getSender().getNickname(), false);
            fromPanel.add(m.buildPanel());
        }

        if (!self.equals(mail.getRecipient())) {

            ComponentGroup toPanel = componentFactory.createGroup(ClientCore.Orientation.HORIZONTAL);
            mailPanel.add(toPanel);

            BlinkingLabel toLabel = componentFactory.createLabel(Translations.translate("PAN_MAIL_READ:TO"));
            toLabel.setFontStyle(ClientCore.FontStyle.ITALIC);

            toPanel.add(toLabel);

            LiveUserMenu m = new LiveUserMenu(componentFactory, context, session, mail.getRecipient(), true, null, null, mail.getRecipient().getNickname(), false);
            toPanel.add(m.buildPanel());
        }

        // A null read flag hides the "received" line altogether; true or false shows the
        // translated Yes or No.
        if (mail.getRead() != null) {
            String received = Translations.translate("PAN_MAIL_READ:RECEIVED") + (mail.getRead() ? ButtonLabel.translateButton(ButtonLabel.Button2.YES) : ButtonLabel.translateButton(ButtonLabel.Button2.NO));
            BlinkingLabel receivedLabel = componentFactory.createLabel();
            receivedLabel.setText(received);
            receivedLabel.setFontStyle(ClientCore.FontStyle.ITALIC);
            mailPanel.add(receivedLabel);
        }

        // Omitted for mails shown inside a thread, where showThread lists several mails one after
        // another.
        if (!mailInThread) {

            String subjectLineText = Translations.translate("PAN_MAIL_READ:SUBJECT") + mail.getSubject();
            BlinkingLabel subjectLine = componentFactory.createLabel();
            subjectLine.setText(subjectLineText);
            subjectLine.setFontStyle(ClientCore.FontStyle.ITALIC);
            mailPanel.add(subjectLine);
        }

        UiComponent separator1 = componentFactory.createSpacer();
        mailPanel.add(separator1);

        String text = mail.getBody();
        BlinkingLabel msgLabel = componentFactory.createLabel();
        msgLabel.setWrapped(true);
        msgLabel.setText(text);
        mailPanel.add(msgLabel);

        return mailPanel;
    }

    public void showMail(MailItem mail) {

        // A mail with no thread id is used as the thread root itself. For example, mail 42 with a
        // null thread id stores THREAD = 42, and a reply whose thread id is 42 also stores 42.
        if (mail.getThreadId() == null) {
            widgets.getAttributes().put("THREAD", mail.getMailId());
        } else {
            widgets.getAttributes().put("THREAD", mail.getThreadId());
        }

        widgets.getAttributes().put("SUBJECT", mail.getSubject());

        widgets.getAttributes().put("REPLY_TO_LOGIN", mail.getReplyToLogin());

        ComponentGroup panContent = (ComponentGroup)widgets.getComponent("PAN_CONTENT");

        // When no content panel is registered, the attributes are still stored but nothing is
        // drawn.
        if (panContent != null) {

            LiveUserMenu.updateOnlineStatus(context, session, panContent);

            panContent.clear();

            ComponentGroup buttonBox = componentFactory.createGrid(3);
            panContent.add(buttonBox);

            MessageListControl closeButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
            closeButton.setName("BTN_CLOSE");
            closeButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CLOSE));
            closeButton.addActionListener(this);
            buttonBox.add(closeButton);

            MessageListControl viewThreadButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
            viewThreadButton.setName("BTN_VIEW_THREAD");
            viewThreadButton.setText(Translations.translate("PAN_MAIL_READ:VIEW_THREAD"));
            viewThreadButton.addActionListener(this);
            buttonBox.add(viewThreadButton);

            MessageListControl replyButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
            replyButton.setName("BTN_REPLY");
            replyButton.setText(Translations.translate("PAN_MAIL_READ:REPLY"));
            replyButton.addActionListener(this);
            buttonBox.add(replyButton);

            UiComponent mailView = buildMailView(mail, false);
            panContent.add(mailView);

            panContent.refresh();
        }
    }

    /**
     * An empty collection returns at once, leaving the attributes and the panel unchanged.
     * Otherwise this uses a two-button grid with no View thread button.
     */
    public void showThread(Collection<MailItem> thread) {

        if (thread.size() == 0) {
            return;
        }

        // The thread id, subject and reply-to login are all taken from the first mail in iteration
        // order, and its mail id (not its thread id) becomes THREAD.
        MailItem mail = thread.iterator().next();
        widgets.getAttributes().put("THREAD", mail.getMailId());
        widgets.getAttributes().put("SUBJECT", mail.getSubject());
        widgets.getAttributes().put("REPLY_TO_LOGIN", mail.getReplyToLogin());

        ComponentGroup panContent = (ComponentGroup)widgets.getComponent("PAN_CONTENT");

        LiveUserMenu.updateOnlineStatus(context, session, panContent);

        panContent.clear();

        ComponentGroup buttonBox = componentFactory.createGrid(2);
        panContent.add(buttonBox);

        MessageListControl closeButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
        closeButton.setName("BTN_CLOSE");
        closeButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CLOSE));
        closeButton.addActionListener(this);
        buttonBox.add(closeButton);

        MessageListControl replyButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
        replyButton.setName("BTN_REPLY");
        replyButton.setText(Translations.translate("PAN_MAIL_READ:REPLY"));
        replyButton.addActionListener(this);
        buttonBox.add(replyButton);

        for (Iterator<MailItem> i = thread.iterator(); i.hasNext();) {

            MailItem m = i.next();

            UiComponent mailView = buildMailView(m, true);
            panContent.add(mailView);

            UiComponent sep = componentFactory.createSpacer();
            panContent.add(sep);

            // A spacer follows every mail, but a separator only goes between mails: three mails
            // give three spacers and two separators.
            if (i.hasNext()) {
                UiComponent sepSep = componentFactory.createSeparator();
                panContent.add(sepSep);
            }
        }

        panContent.refresh();
    }

    @Override
    public void onAction(UiComponent component) {

        // Dispatches by matching the component's text against the button identifiers, as
        // ComposeMailPanel does.
        if (component.getText().equals("BTN_CLOSE")) {

            closeView();

        } else if (component.getText().equals("BTN_VIEW_THREAD")) {

            viewThread();

        } else if (component.getText().equals("BTN_REPLY")) {

            replyToMessage();

        }
    }

    private void closeView() {
        renderContent(null);
    }

    private void viewThread() {
        // Requests the thread stored in THREAD from the mail handler; nothing is redrawn here.
        Long threadId = (Long)widgets.getAttributes().get("THREAD");
        mailStore.requestThread(context, threadId);
    }

    private void replyToMessage() {

        Long threadId = (Long)widgets.getAttributes().get("THREAD");
        String replyToLogin = (String)widgets.getAttributes().get("REPLY_TO_LOGIN");
        String subject = (String)widgets.getAttributes().get("SUBJECT");

        // A fresh instance works because ComposeMailPanel finds its controls and thread id through
        // the shared widgets rather than through its own fields. prepareReply writes THREAD again
        // from the value read here.
        ComposeMailPanel composePanelHandler = new ComposeMailPanel(componentFactory, session, context, widgets);
        composePanelHandler.prepareReply(threadId, replyToLogin, subject);

        TabContainer tabs = (TabContainer)widgets.getComponent("TABBED_PANE");
        // Brings the compose tab to the front so the prepared reply is visible.
        tabs.setTitle("TAB_NEW");
    }

}
