/*
 * Builds the new-mail form and sends mail through the session's mail handler, keeping the OK
 * button enabled only while recipient, subject and message all have non-blank text. Every control
 * is found again by the name it was given in buildView, through widgets.getComponent, and the
 * thread id of a reply lives in the widgets attribute map under "THREAD", so any instance built
 * over the same widgets sees the same form state. prepareReply locks recipient and subject for a
 * reply, and resetForm unlocks them and clears the thread id. The result of a send comes back
 * through onSent or onSendFailed.
 */
package com.wellevel.client.mail.compose;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.auth.login.LoginConstants;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.dialog.LoginDialog;
import com.wellevel.mail.MailEvents;
import com.wellevel.pool.math.ButtonLabel;

public class ComposeMailPanel implements BaseSelector.ComponentEventListener, ClientCore.ActionListener, LoginDialog.NicknameListener {

    private SessionController session;
    private ClientCore componentFactory;
    private MailMessageHandler mailSender;
    private Misc context;
    private Control widgets;

    /**
     * Only stores references and builds no controls; the mail handler is fetched from the session
     * once, here.
     */
    public ComposeMailPanel(ClientCore componentFactory, SessionController session, Misc context, Control widgets) {
        this.componentFactory = componentFactory;
        this.session = session;
        this.mailSender = session.getMailHandler();
        this.context = context;
        this.widgets = widgets;
    }

    /**
     * Lays the form out in an aligned container: the input group is pinned to the top, the message
     * area fills the center and a two-column button grid sits at the bottom. Each input registers
     * this object as its component listener, so every edit reruns the check in onComponentEvent.
     * The names set here are the keys the other methods use to look controls up.
     */
    public UiComponent buildView() {

        ComponentGroup baseContainer = componentFactory.createAlignedContainer(ClientCore.Orientation.VERTICAL);

        ComponentGroup inputs = componentFactory.createGroup(ClientCore.Orientation.VERTICAL);
        baseContainer.addWithData(inputs, AlignedContainer.Alignment.TOP);

        BlinkingLabel sendToLabel = componentFactory.createLabel();
        sendToLabel.setText(Translations.translate("PAN_MAIL_NEW:SEND_TO"));
        inputs.add(sendToLabel);

        ComponentGroup sendToContainer = componentFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
        inputs.add(sendToContainer);

        WindowControl newLoginText = componentFactory.createTextField(ClientCore.FontSize.NORMAL);
        newLoginText.setMaxLength(LoginConstants.TIMEOUT_SECONDS);
        newLoginText.setName("TXT_NEW_TOLOGIN");
        newLoginText.setComponentEventListener(this);
        sendToContainer.addWithData(newLoginText, AlignedContainer.Alignment.CENTER);

        ActionControl newLoginSelectorButton = componentFactory.createActionControl(ClientCore.FontSize.NORMAL);
        newLoginSelectorButton.setName("BTN_LOGIN_SELECTOR");
        newLoginSelectorButton.setImage(componentFactory.getImage("meet"));
        // Pressing the selector goes to onAction, which opens a LoginDialog to pick a recipient.
        newLoginSelectorButton.addActionListener(this);

        sendToContainer.addWithData(newLoginSelectorButton, AlignedContainer.Alignment.RIGHT);

        BlinkingLabel subjectLabel = componentFactory.createLabel();
        subjectLabel.setText(Translations.translate("PAN_MAIL_NEW:SUBJECT"));
        inputs.add(subjectLabel);

        WindowControl newSubjectText = componentFactory.createTextField(ClientCore.FontSize.NORMAL);
        newSubjectText.setMaxLength(50);
        newSubjectText.setName("TXT_NEW_SUBJECT");
        newSubjectText.setComponentEventListener(this);
        inputs.add(newSubjectText);

        BlinkingLabel messageLabel = componentFactory.createLabel();
        messageLabel.setText(Translations.translate("PAN_MAIL_NEW:MESSAGE"));
        inputs.add(messageLabel);

        LabelControl newMessageText = componentFactory.createLabelControl();
        newMessageText.setMaxLength(2000);
        newMessageText.setName("TXT_NEW_TEXT");
        newMessageText.setComponentEventListener(this);
        // The message area goes into baseContainer rather than the inputs group, so it takes the
        // center region between the inputs and the buttons.
        baseContainer.addWithData(newMessageText, AlignedContainer.Alignment.CENTER);

        ComponentGroup messageButtons = componentFactory.createGrid(2);
        baseContainer.addWithData(messageButtons, AlignedContainer.Alignment.BOTTOM);

        MessageListControl newOkButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
        newOkButton.setName("BTN_NEW_OK");
        newOkButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));

        // Starts disabled; onComponentEvent enables it once recipient, subject and message are
        // all filled in.
        newOkButton.setEnabled(false);
        newOkButton.addActionListener(this);
        messageButtons.add(newOkButton);

        MessageListControl newCancelButton = componentFactory.createButton(ClientCore.FontSize.NORMAL);
        newCancelButton.setName("BTN_NEW_CANCEL");
        newCancelButton.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
        newCancelButton.addActionListener(this);
        messageButtons.add(newCancelButton);

        return componentFactory.createIntegerComponent(baseContainer);
    }

    @Override
    public void onAction(UiComponent component) {

        // Dispatches by comparing the component's text with the button identifiers used in
        // buildView; a component that matches none of them is ignored.
        if (component.getText().equals("BTN_NEW_OK")) {

            sendMail();

        } else if (component.getText().equals("BTN_NEW_CANCEL")) {

            cancelCompose();

        } else if (component.getText().equals("BTN_LOGIN_SELECTOR")) {
            // Passes this object as the nickname listener, so the login picked in the dialog comes
            // back through accept.
            LoginDialog dialog = new LoginDialog(componentFactory, context, session, widgets, this, "select recipient");
            dialog.build();
        }

    }

    @Override
    public void accept(String login) {
        WindowControl tfNewTo = (WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN");
        tfNewTo.setValue(login);
    }

    private void sendMail() {

        // Reads trimmed values; the thread id is null unless prepareReply stored one and no reset
        // has cleared it since.
        String to = ((WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN")).getValue().trim();

        String subject = ((WindowControl)widgets.getComponent("TXT_NEW_SUBJECT")).getValue().trim();
        String message = ((LabelControl)widgets.getComponent("TXT_NEW_TEXT")).getValue().trim();
        Long threadId = loadThreadId();
        mailSender.sendMail(context, to, subject, message, threadId);

        // OK is disabled as soon as the mail is handed off, so it cannot be clicked again until
        // onSendFailed re-enables it or an edit passes the field check.
        setSendEnabled(false);
    }

    private void cancelCompose() {
        resetForm();
    }

    @Override
    public void onComponentEvent(UiComponent component) {

        // Runs on every edit. For example, recipient "bob", subject "  " and message "hi" trim to
        // a subject of length 0, so OK stays disabled.
        String to = ((WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN")).getValue().trim();
        String subject = ((WindowControl)widgets.getComponent("TXT_NEW_SUBJECT")).getValue().trim();

        String message = ((LabelControl)widgets.getComponent("TXT_NEW_TEXT")).getValue().trim();

        setSendEnabled(to.length() > 0 && subject.length() > 0 && message.length() > 0);
    }

    public void setSendEnabled(Boolean enabled) {
        ((MessageListControl)widgets.getComponent("BTN_NEW_OK")).setEnabled(enabled);
    }

    /**
     * Empties the three fields and re-enables the recipient field, the selector and the subject
     * field that prepareReply locks. It also sets THREAD to null, so the next send starts no
     * reply.
     */
    public void resetForm() {

        WindowControl newLoginText = (WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN");
        newLoginText.setValue("");
        newLoginText.setEnabled(true);

        ActionControl newLoginSelectorButton = (ActionControl)widgets.getComponent("BTN_LOGIN_SELECTOR");
        newLoginSelectorButton.setEnabled(true);

        WindowControl newSubjectText = (WindowControl)widgets.getComponent("TXT_NEW_SUBJECT");
        newSubjectText.setValue("");
        newSubjectText.setEnabled(true);

        LabelControl newMessageText = (LabelControl)widgets.getComponent("TXT_NEW_TEXT");
        newMessageText.setValue("");

        setSendEnabled(false);

        clearThreadId();
    }

    /**
     * Fills the form for a reply and locks recipient, selector and subject, which leaves only the
     * message editable. OK stays as it was until an edit to the message runs onComponentEvent.
     */
    public void prepareReply(Long threadId, String replyToLogin, String subject) {

        saveThreadId(threadId);

        WindowControl newLoginText = (WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN");
        newLoginText.setValue(replyToLogin);
        newLoginText.setEnabled(false);

        ActionControl newLoginSelectorButton = (ActionControl)widgets.getComponent("BTN_LOGIN_SELECTOR");
        newLoginSelectorButton.setEnabled(false);

        WindowControl newSubjectText = (WindowControl)widgets.getComponent("TXT_NEW_SUBJECT");

        String replySubjectPrefix = Translations.translate("PAN_MAIL_NEW:REPLY_SUBJECT_PREFIX");

        // The reply prefix is added only when it is missing, so replying to a reply does not stack
        // it: with prefix P, "Hello" becomes "PHello", and "PHello" is kept as it is.
        if (!subject.startsWith(replySubjectPrefix)) {
            subject = replySubjectPrefix + subject;
        }

        newSubjectText.setValue(subject);
        newSubjectText.setEnabled(false);
    }

    private void saveThreadId(Long threadId) {
        // The attribute map is shared with ReadMailPanel, which also writes THREAD in showMail and
        // showThread.
        widgets.getAttributes().put("THREAD", threadId);
    }

    private Long loadThreadId() {
        return (Long)widgets.getAttributes().get("THREAD");
    }

    private void clearThreadId() {
        widgets.getAttributes().put("THREAD", null);
    }

    /**
     * The form is reset, so OK is disabled until its fields are filled again, and then the Sent tab
     * is brought to the front.
     */
    public void onSent(String nickname) {

        resetForm();

        setSendEnabled(false);

        TabContainer tabs = (TabContainer)widgets.getComponent("TABBED_PANE");
        // "TAB_SENT" is the same id that SentMailPanel returns from getTabId.
        tabs.setTitle("TAB_SENT");
    }

    public void onSendFailed(String nickname, MailEvents.MailError reason) {

        // The translated template has "%1" replaced by the nickname. Only INVALID_NICKNAME appends
        // a reason text; every other reason shows the base message alone.
        String msg = Translations.translate("PAN_MAIL_NEW:CANT_SEND").replace("%1", nickname);

        switch (reason) {
            case INVALID_NICKNAME:
                msg += Translations.translate("PAN_MAIL_NEW:REASON_INVALID_NICKNAME");
                break;
        }

        componentFactory.showMessage(msg);

        // Re-enables OK, which sendMail had disabled, so the same form can be sent again.
        setSendEnabled(true);
    }

    public void prefillTo(String nickname) {
        // The reset runs first, so any reply lock and stored thread id are cleared before the
        // recipient is set. OK stays disabled because subject and message are now empty.
        resetForm();
        WindowControl newLoginText = (WindowControl)widgets.getComponent("TXT_NEW_TOLOGIN");
        newLoginText.setValue(nickname);
    }

}
