/*
 * Builds a read-only dialog that shows one moderation entry's complaint text under a title naming
 * the user, with an OK button that only closes it.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;

/**
 * Shows the complaint a moderated user wrote about one moderations log entry.
 */
public class ComplaintDialog {
    private ClientCore builder;
    private ModerationEntry moderation;
    /**
     * Of the arguments, only builder and the moderation entry are kept.
     */
    public ComplaintDialog(ClientCore builder, Misc context, SessionController session,
            ModerationEntry moderation) {
        this.builder = builder;
        this.moderation = moderation;
    }
    public void show() {
        // Final so the OK listener below can stop this same element.
        final Element element;
        element = builder.createElement();
        // The title is the translated heading, a space, then the name of the entry's user.
        element.setText(Translations.translate("DIALOG_BAN_COMPLAIN:BAN_COMPLAIN") + " " + moderation.getUser().getName());
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        // The complaint is shown as a plain label, followed by a spacer before the button.
        container.add(builder.createLabel(moderation.getComplaint()));
        container.add(builder.createSpacer());
        
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                element.stop();
            }
        });
        container.add(okButton);
        
        // The finished group is set as the element's control, and only then is the element played.
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
