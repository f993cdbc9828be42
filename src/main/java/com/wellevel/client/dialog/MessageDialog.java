/*
 * Lets the user pick one predefined chat phrase and send it. getMessage maps each AutoTranslation
 * constant to display text, and build lists every constant through that mapping in a choice
 * control under an explanatory label, with Send and Cancel at the bottom. Send starts disabled,
 * and a click listener on the choices enables it only while a phrase is selected. Pressing Send
 * passes the selected constant, not its text, to the listener and closes the dialog. Cancel closes
 * without calling the listener.
 */
package com.wellevel.client.dialog;

import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.i18n.Translations;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.SizedContainer;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;

public class MessageDialog {

    /**
     * Receives the chosen phrase as its enum constant, leaving the caller to turn it into text,
     * for example through getMessage.
     */
    public static interface MessageListener {
        public void accept(AutoTranslation message);
    }

    private ClientCore toolkit;
    private String title;
    private MessageListener listener;

    /**
     * Static so phrase text can be produced without building a dialog. Each listed constant maps
     * to the translation key "DIALOG_MULTILINGUAL:" followed by the constant's name, except YES
     * and NO. Because Java switches on an enum by calling a method on it, a null type throws
     * NullPointerException at the switch.
     */
    public static String getMessage(AutoTranslation type) {
        String message;
        switch (type) {
        case HELLO:
            message = Translations.translate("DIALOG_MULTILINGUAL:HELLO");
            break;
        case GOOD_BYE:
            message = Translations.translate("DIALOG_MULTILINGUAL:GOOD_BYE");
            break;
        case I_HAVE_TO_LEAVE_NOW:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_HAVE_TO_LEAVE_NOW");
            break;
        case SORRY_I_AM_BUISY:
            message = Translations.translate("DIALOG_MULTILINGUAL:SORRY_I_AM_BUISY");
            break;
        case LET_S_PLAY_NOW:
            message = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_NOW");
            break;
        case LET_S_PLAY_AGAIN:
            message = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_AGAIN");
            break;
        case CAN_I_PLAY_THE_NEXT_GAME:
            message = Translations.translate("DIALOG_MULTILINGUAL:CAN_I_PLAY_THE_NEXT_GAME");
            break;
        case PLEASE_TAKE_A_SEAT:
            message = Translations.translate("DIALOG_MULTILINGUAL:PLEASE_TAKE_A_SEAT");
            break;
        case ARE_YOU_READY:
            message = Translations.translate("DIALOG_MULTILINGUAL:ARE_YOU_READY");
            break;
        case LET_S_PLAY_TO_A_DIFFERENT_GAME:
            message = Translations.translate("DIALOG_MULTILINGUAL:LET_S_PLAY_TO_A_DIFFERENT_GAME");
            break;
        // YES and NO reuse the translated button labels instead of keys under DIALOG_MULTILINGUAL.
        case YES:
            message = ButtonLabel.translateButton(Button2.YES);
            break;
        case NO:
            message = ButtonLabel.translateButton(Button2.NO);
            break;
        case NICE_MOVE:
            message = Translations.translate("DIALOG_MULTILINGUAL:NICE_MOVE");
            break;
        case BAD_MOVE:
            message = Translations.translate("DIALOG_MULTILINGUAL:BAD_MOVE");
            break;
        case YOU_ARE_A_VERY_GOOD_PLAYER:
            message = Translations.translate("DIALOG_MULTILINGUAL:YOU_ARE_A_VERY_GOOD_PLAYER");
            break;
        case CONGRATULATIONS:
            message = Translations.translate("DIALOG_MULTILINGUAL:CONGRATULATIONS");
            break;
        case YOU_HAVE_BEEN_LUCKY:
            message = Translations.translate("DIALOG_MULTILINGUAL:YOU_HAVE_BEEN_LUCKY");
            break;
        case I_HAVE_BEEN_LUCKY:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_HAVE_BEEN_LUCKY");
            break;
        case THANK_YOU:
            message = Translations.translate("DIALOG_MULTILINGUAL:THANK_YOU");
            break;
        case HURRY_UP_PLEASE:
            message = Translations.translate("DIALOG_MULTILINGUAL:HURRY_UP_PLEASE");
            break;
        case ARE_YOU_THERE:
            message = Translations.translate("DIALOG_MULTILINGUAL:ARE_YOU_THERE");
            break;
        case I_AM_HAPPY:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_AM_HAPPY");
            break;
        case I_AM_ANGRY:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_AM_ANGRY");
            break;
        case I_AM_SAD:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_AM_SAD");
            break;
        case IT_S_VERY_FUNNY:
            message = Translations.translate("DIALOG_MULTILINGUAL:IT_S_VERY_FUNNY");
            break;
        case I_CAN_T_SPEAK_YOUR_LANGUAGE:
            message = Translations.translate("DIALOG_MULTILINGUAL:I_CAN_T_SPEAK_YOUR_LANGUAGE");
            break;
        // Any constant without its own case gets the literal "<ERROR>" as its label in the list
        // instead of causing a failure.
        default:
            message = "<ERROR>";
        }
        return message;
    }

    /**
     * Only stores the arguments; nothing is shown until build runs.
     */
    public MessageDialog(ClientCore toolkit, String title, MessageListener messageListener) {
        this.toolkit = toolkit;
        this.title = title;
        this.listener = messageListener;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(this.title);

        final ComponentGroup top = toolkit.createAlignedContainer(Orientation.VERTICAL);

        ComponentGroup body = toolkit.createGroup(Orientation.VERTICAL);
        // The body group is wrapped by createIntegerComponent and centred, while the button row is
        // added later at BOTTOM of the same outer aligned container.
        top.addWithData(toolkit.createIntegerComponent(body), Alignment.CENTER);

        body.add(toolkit.createLabel(Translations.translate("DIALOG_MULTILINGUAL:EXPLAIN")));

        final ResourceControl choices = toolkit.createResourceControl(Orientation.VERTICAL);
        body.add(choices);
        // Adds one option per constant in declaration order, keyed by the constant and labelled
        // with getMessage, so the value read back on Send is the constant itself.
        for (AutoTranslation value : AutoTranslation.values()) {
            choices.setResource(value, getMessage(value));
        }
        // Called with null after every option is registered, so the dialog opens with no phrase
        // chosen; this matches Send starting disabled.
        choices.setResource(null);

        final SizedContainer buttons = toolkit.createSizedContainer(2);
        top.addWithData(buttons, Alignment.BOTTOM);

        final MessageListControl sendButton = toolkit.createButton(FontSize.NORMAL);
        sendButton.setText(Translations.translate("DIALOG_MULTILINGUAL:SEND"));
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                AutoTranslation selected = (AutoTranslation) choices.getResource();
                // The null check keeps the listener from ever receiving null, and the dialog
                // closes whether or not a phrase was sent.
                if (selected != null) {
                    listener.accept(selected);
                }
                element.stop();
            }
        });
        buttons.add(sendButton);
        // Stays disabled until the click listener below finds a non-null selection.
        sendButton.setEnabled(Boolean.valueOf(false));

        choices.setClickListener(new ClientCore.ClickListener() {
            @Override
            public void onClick(UiComponent source) {
                // Re-evaluated on every click on the choice control: Send is enabled when a phrase
                // is selected and disabled when the selection is null.
                sendButton.setEnabled(choices.getResource() != null);
            }
        });

        final MessageListControl cancelButton = toolkit.createButton(FontSize.NORMAL);
        cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // Closes without sending anything.
                element.stop();
            }
        });
        buttons.add(cancelButton);

        element.setControl(top);
        element.play();
    }

}
