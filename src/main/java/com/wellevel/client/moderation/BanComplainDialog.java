/*
 * Builds a dialog in which a banned user writes a complaint about a ban record and sends it
 * through the moderation client. show() lays out a summary of the ban, with length, reason and
 * date filled into the %1, %2 and %3 placeholders. Below it come a separator, a prompt, a text
 * input capped at 255 characters and a Send/Cancel grid. Send stays disabled until the input holds
 * non-whitespace text; pressing it passes the input to complain() and then closes the element,
 * while Cancel only closes it.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;

public class BanComplainDialog {
    private ClientCore builder;
    private Misc context;
    /**
     * Moderation client taken from the session at construction; used only by the Send listener.
     */
    private ModerationClient actions;
    private BanRecord record;
    public BanComplainDialog(ClientCore builder, Misc context, SessionController session,
            BanRecord record) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.record = record;
    }
    public void show() {
        final Element element;
        element = builder.createElement();
        element.setText(Translations.translate("DIALOG_BAN_COMPLAIN:BAN_COMPLAIN"));
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        String text;
        text = Translations.translate("DIALOG_BAN_COMPLAIN:RECEIVED_BAN_WITH_DATE");
        // ModeratorActions.lengthText and reasonText turn the record's enum values into display
        // text, as in the other moderation dialogs.
        text = text.replace("%1", ModeratorActions.lengthText(record.getDuration()));
        text = text.replace("%2", ModeratorActions.reasonText(record.getReason()));
        text = text.replace("%3", ButtonLabel.formatDate(record.getDate()));
        container.add(builder.createLabel(text));
        container.add(builder.createSeparator());
        text = Translations.translate("DIALOG_BAN_COMPLAIN:EXPLAIN");
        container.add(builder.createLabel(text));
        
        // Free-text explanation; its content drives both the Send button state and the complaint
        // body.
        final LabelControl explanationInput;
        explanationInput = builder.createLabelControl();
        explanationInput.setMaxLength(255);
        container.add(explanationInput);
        
        final ComponentGroup okCancelContainer;
        okCancelContainer = builder.createGrid(2);
        container.add(okCancelContainer);
        
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(Translations.translate("DIALOG_BAN_COMPLAIN:SEND_COMPLAINT"));
        // Starts disabled; the input's event listener below enables it once the text is non-blank.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                final String explanation;
                // The value is sent as typed; trimming is used only for the enable check, so
                // leading or trailing spaces reach complain().
                explanation = explanationInput.getValue();
                // complain() runs before stop(), so the complaint is handed over while the dialog
                // is still showing.
                actions.complain(context, record, explanation);
                element.stop();
            }
        });
        okCancelContainer.add(okButton);
        
        final MessageListControl cancelButton;
        cancelButton = builder.createButton(FontSize.NORMAL);
        cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                element.stop();
            }
        });
        okCancelContainer.add(cancelButton);
        
        explanationInput.setComponentEventListener(new BaseSelector.ComponentEventListener() {
            @Override
            public void onComponentEvent(UiComponent source) {
                // For example, an input of three spaces trims to length 0 and keeps Send disabled,
                // while " a " trims to "a" and enables it.
                okButton.setEnabled(explanationInput.getValue().trim().length() > 0);
            }
        });
        
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
