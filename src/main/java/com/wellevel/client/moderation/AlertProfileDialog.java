/*
 * Builds a dialog, shown through an Element, in which the user picks a reason to report a
 * contact's profile. The constructor only stores the UI builder, the context, the target and the
 * moderation client taken from the session. show() then assembles a vertical group with a label, a
 * reason choice, a red warning and an OK/Cancel grid, attaches the listeners and plays the
 * element. OK stays disabled until a non-null reason is picked. Pressing it closes the element,
 * sends the alert only for reasons whose option value is true, and shows a confirmation naming the
 * target in either case.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.pool.math.Contact;

public class AlertProfileDialog {
    private ClientCore builder;
    private Misc context;
    /**
     * Moderation client taken from the session at construction; only the OK listener uses it, and
     * only when the chosen reason maps to true.
     */
    private ModerationClient actions;
    private Contact target;
    public AlertProfileDialog(ClientCore builder, Misc context, SessionController session,
            Contact target) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.target = target;
    }
    /**
     * Each call builds a fresh element and component tree, so calls share nothing but the fields
     * set in the constructor.
     */
    public void show() {
        final Element element;
        element = builder.createElement();
        element.setText(Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE"));
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        String text;
        text = Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_REASON");
        // The translated text carries a %1 placeholder; String.replace substitutes the target's
        // name for every occurrence.
        text = text.replace("%1", target.getName());
        container.add(builder.createLabel(text));
        // Each reason's value tells whether the profile is actually reported
        final ObjectControl reasonChoice;
        reasonChoice = builder.createObjectControl();
        // The empty first option with a null value is the starting selection set below, which
        // keeps OK disabled until a real reason is chosen.
        reasonChoice.addOption(null, "");
        reasonChoice.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_RUDENESS"));
        reasonChoice.addOption(true, Translations.translate("DIALOG_ALERT_PROFILE:REASON_PORNO_PROFILE_PICTURE"));
        reasonChoice.addOption(true, Translations.translate("DIALOG_ALERT_PROFILE:REASON_ILLEGAL_PROFILE_DESCRIPTION"));
        reasonChoice.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_HARASSMENT"));
        reasonChoice.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_MEAN"));
        reasonChoice.addOption(false, Translations.translate("DIALOG_ALERT_PROFILE:REASON_OTHER_REASON"));
        reasonChoice.setObject(null);
        container.add(reasonChoice);
        
        final BlinkingLabel warning;
        warning = builder.createLabel(Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_WARNING"));
        warning.setColor(Color.RED);
        container.add(warning);
        
        final ComponentGroup okCancelContainer;
        // A two-column grid, so OK and Cancel sit side by side.
        okCancelContainer = builder.createGrid(2);
        container.add(okCancelContainer);
        
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        // Starts disabled; the click listener on the reason choice enables it once a non-null
        // option is selected.
        okButton.setEnabled(false);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                final Boolean reasonChosen;
                // The value is unboxed by the if below, and it is non-null here because OK is
                // enabled only while a non-null option is selected. For example, the harassment
                // option yields false, so the element closes and the done message appears without
                // alertProfile being called, while the picture option yields true and alertProfile
                // runs first.
                reasonChosen = (Boolean) reasonChoice.getObject();
                // The element is stopped before the alert and the confirmation, so the
                // confirmation appears after the dialog has closed.
                element.stop();
                if (reasonChosen)
                    actions.alertProfile(context, target);
                String doneText;
                doneText = Translations.translate("DIALOG_ALERT_PROFILE:ALERT_PROFILE_DONE");
                doneText = doneText.replace("%1", target.getName());
                builder.showMessage(doneText);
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
        
        // The check runs on every click of the choice, so going back to the empty option disables
        // OK again.
        reasonChoice.setClickListener(new ClickListener() {
            @Override
            public void onClick(UiComponent source) {
                okButton.setEnabled(reasonChoice.getObject() != null);
            }
        });
        
        // The group is wrapped by createIntegerComponent and set as the element's control only
        // after every listener is attached; play() then displays it.
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
