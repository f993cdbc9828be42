/*
 * Shows a dialog in which a moderator types a message and broadcasts it through the moderator
 * service, together with an optional Contact whose name is shown above the input. The OK button
 * stays disabled until the input holds non-blank text. Pressing OK asks for confirmation first
 * when no Contact was given, and sends at once otherwise. Sending and cancelling both stop the
 * element that hosts the dialog.
 */
package com.wellevel.client.admin;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

public class BroadcastMessageDialog
{
    private ClientCore         formBuilder;
    private Misc               session;
    private ModeratorClient    broadcastService;
    /**
     * May be null; it decides whether a name label is shown and whether the confirmation step is
     * used, and it is passed to broadcastMessage as given.
     */
    private Contact            message;

    public BroadcastMessageDialog(ClientCore formBuilder, Misc session, SessionController controller, Contact message)
    {
        this.formBuilder       = formBuilder;
        this.session           = session;
        this.broadcastService  = controller.getModeratorClient();
        this.message           = message;
    }

    public void show()
    {
        // The element is final so that the listeners below can stop it once the dialog is
        // finished.
        final Element element = formBuilder.createElement();

        element.setText(Translations.translate("DIALOG_BROADCAST_MESSAGE:BROADCAST_MESSAGE"));

        ComponentGroup content = formBuilder.createAlignedContainer(ClientCore.Orientation.VERTICAL);

        if (message != null)
        {
            BlinkingLabel txtDisplayMessage = formBuilder.createLabel();
            txtDisplayMessage.setText(message.getName());
            content.addWithData(txtDisplayMessage, AlignedContainer.Alignment.TOP);
        }

        final LabelControl input = formBuilder.createLabelControl();
        content.addWithData(input, AlignedContainer.Alignment.CENTER);

        ComponentGroup buttonGroup = formBuilder.createGrid(2);
        content.addWithData(buttonGroup, AlignedContainer.Alignment.BOTTOM);

        final MessageListControl buttonOK = formBuilder.createButton(ClientCore.FontSize.NORMAL);
        buttonOK.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));
        // OK starts disabled because the input starts empty; the input listener below re-evaluates
        // it on each event.
        buttonOK.setEnabled(false);

        buttonOK.addActionListener(new ClientCore.ActionListener() {
            @Override
            public void onAction(UiComponent t)
            {
                // This local shadows the message field, which is why the field is reached through
                // BroadcastMessageDialog.this below.
                final String message = input.getValue();

                // Every "%1" in the translated confirmation text is replaced with the typed text,
                // e.g. "Send %1?" with "hi" gives "Send hi?".
                String confirm = Translations.translate("DIALOG_BROADCAST_MESSAGE:CONFIRM").replace("%1", message);

                ButtonLabel.Callback callback = new ButtonLabel.Callback() {
                    @Override
                    public void execute()
                    {
                        // getParams is called at send time rather than at construction, and the
                        // element is stopped only after the request has been passed to the
                        // service.
                        broadcastService.broadcastMessage(session, ModeratorActions.getParams(formBuilder), message, BroadcastMessageDialog.this.message);
                        element.stop();
                    }
                };

                // confirmation is only asked when no original message is given
                if (BroadcastMessageDialog.this.message == null)
                {
                    formBuilder.showConfirm(confirm, callback);
                }
                else
                {
                    callback.execute();
                }
            }
        });

        buttonGroup.add(buttonOK);

        final MessageListControl buttonCancel = formBuilder.createButton(ClientCore.FontSize.NORMAL);
        buttonCancel.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));

        buttonCancel.addActionListener(new ClientCore.ActionListener() {
            @Override
            public void onAction(UiComponent t)
            {
                // Cancel closes the dialog without sending anything.
                element.stop();
            }
        });

        buttonGroup.add(buttonCancel);

        input.setComponentEventListener(new BaseSelector.ComponentEventListener()
        {
            @Override
            public void onComponentEvent(UiComponent t)
            {
                // trim makes input of only spaces count as empty, so such input keeps OK disabled.
                buttonOK.setEnabled(input.getValue().trim().length() > 0);
            }
        });

        element.setControl(content);
        element.play();
    }
}
