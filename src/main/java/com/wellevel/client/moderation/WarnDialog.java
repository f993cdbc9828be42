/*
 * Builds a moderator dialog to warn the target contact: a reason chooser and OK and Cancel
 * buttons. The chooser lists an empty entry first and then every BanReason. OK starts disabled,
 * and a click listener on the chooser enables it only while a non-null reason is selected. OK
 * sends a WARN moderation action carrying that reason and closes the dialog. The constructor only
 * stores its inputs; open() must run to fetch the forum parameters into helper, which the OK
 * handler reads at click time.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.pool.math.Contact;

/**
 * Moderator dialog that warns a contact for a chosen reason; the warned user is shown the reason.
 */
public class WarnDialog {
    /**
     * Stays null until open() assigns it; the OK handler passes it to moderate.
     */
    private ForumService helper;
    
    private ClientCore builder;
    private Misc context;
    private ModerationClient actions;
    private Contact target;
    public WarnDialog(ClientCore builder, Misc context, SessionController session,
            Contact target) {
        this.builder = builder;
        this.context = context;
        // Taken once here; every OK click in this dialog uses this client.
        actions = session.getModerationClient();
        this.target = target;
    }
    public void open() {
        // Fetched again on each open() call.
        helper = ModeratorActions.getParams(builder);
        
        final Element element;
        element = builder.createElement();
        // The title is the translated label, one space, then the target's name.
        element.setText(Translations.translate("PAN_LIVE_USER:WARN") + " " + target.getName());
        
        final ComponentGroup conatainer;
        conatainer = builder.createGroup(Orientation.VERTICAL);
        
        conatainer.add(builder.createLabel(Translations.translate("DIALOG_BAN:REASON")));
        final ObjectControl reasonChoice;
        reasonChoice = builder.createObjectControl();
        // The null option with empty text lets the chooser show no reason; the loop then adds each
        // BanReason in declaration order, labelled by reasonText.
        reasonChoice.addOption(null, "");
        for (BanReason reason : BanReason.values())
            reasonChoice.addOption(reason, ModeratorActions.reasonText(reason));
        // Starting on the null entry keeps OK disabled until a reason is chosen.
        reasonChoice.setObject(null);
        conatainer.add(reasonChoice);
        
        final ComponentGroup okCancelContainer;
        okCancelContainer = builder.createGrid(2);
        conatainer.add(okCancelContainer);
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        // Disabled to match the empty starting selection; only the chooser's click listener turns
        // it on.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // The cast holds because every non-null option added above is a BanReason; the
                // picture argument is null for a warning.
                actions.moderate(context, helper, target, ActionType.WARN,
                        null, (BanReason) reasonChoice.getObject(),
                        null, false);
                // Closes after the request call returns; if moderate throws, the dialog stays
                // open.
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
                // Closes without sending anything.
                element.stop();
            }
        });
        okCancelContainer.add(cancelButton);
        
        // Registered after okButton exists, because the listener uses it; each click checks the
        // selection again, so choosing the empty entry disables OK.
        reasonChoice.setClickListener(new ClickListener() {
            @Override
            public void onClick(UiComponent source) {
                okButton.setEnabled(reasonChoice.getObject() != null);
            }
        });
        
        // The finished group becomes the element's control, and play() then displays it.
        element.setControl(builder.createIntegerComponent(conatainer));
        element.play();
    }
}
