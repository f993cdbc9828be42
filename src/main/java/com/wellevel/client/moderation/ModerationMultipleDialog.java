/*
 * Shows an existing moderation entry, with its date, user and type, and asks the moderator whether
 * to go ahead with a pending moderation of a user. The constructor stores that entry plus every
 * argument of the pending action. show() loads moderator parameters into helper, then builds the
 * text and a Yes/No grid. Yes calls moderate() with the stored type, duration, reason and evidence
 * and true as the final flag, then closes the element; No only closes it, so nothing is sent.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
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
import com.wellevel.pool.math.Contact;

public class ModerationMultipleDialog {
    /**
     * Loaded by show() and read by the Yes listener when pressed.
     */
    private ForumService helper;
    
    private ClientCore builder;
    private Misc context;
    private ModerationClient actions;
    /**
     * The entry whose details are displayed; it is not passed to moderate().
     */
    private ModerationEntry moderation;
    private Contact user;
    private ActionType type;
    private BanDuration duration;
    private BanReason reason;
    /**
     * Evidence bytes passed unchanged to moderate(); the dialog itself never reads them.
     */
    private byte[] evidence;
    public ModerationMultipleDialog(ClientCore builder, Misc context, SessionController session,
            ModerationEntry moderation, Contact user, ActionType type, BanDuration duration,
            BanReason reason, byte[] evidence) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.moderation = moderation;
        this.user = user;
        this.type = type;
        this.duration = duration;
        this.reason = reason;
        this.evidence = evidence;
    }
    public void show() {
        helper = ModeratorActions.getParams(builder);
        final Element element;
        element = builder.createElement();
        String title;
        title = Translations.translate("DIALOG_MODERATION_MULTIPLE:MODERATION_MULTIPLE");
        // The title names the user field, the target of the pending action.
        title = title.replace("%1", user.getName());
        element.setText(title);
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        String text;
        text = Translations.translate("DIALOG_MODERATION_MULTIPLE:EXPLAIN");
        container.add(builder.createLabel(text));
        text = Translations.translate("DIALOG_MODERATION_MULTIPLE:DATE_MODERATED");
        text += ": " + ButtonLabel.formatDate(moderation.getWhen());
        container.add(builder.createLabel(text));
        text = Translations.translate("DIALOG_MODERATION_MULTIPLE:USER_MODERATED");
        // This line reads the entry's user, a separate value from the user field used in the
        // title.
        text += ": " + moderation.getUser().getName();
        container.add(builder.createLabel(text));
        text = Translations.translate("DIALOG_MODERATION_MULTIPLE:MODERATION_TYPE");
        text += ": " + ModeratorActions.typeText(moderation.getType());
        container.add(builder.createLabel(text));
        
        container.add(builder.createSpacer());
        
        final ComponentGroup yesNoContainer;
        yesNoContainer = builder.createGrid(2);
        container.add(yesNoContainer);
        
        final MessageListControl yesButton;
        yesButton = builder.createButton(FontSize.NORMAL);
        yesButton.setText(ButtonLabel.translateButton(Button2.YES));
        yesButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // The final true is the only argument that differs in kind from BanDialog's call,
                // which passes false; its effect is decided inside moderate().
                actions.moderate(context, helper, user,
                        type, duration, reason, evidence,
                        true);
                element.stop();
            }
        });
        yesNoContainer.add(yesButton);
        final MessageListControl noButton;
        noButton = builder.createButton(FontSize.NORMAL);
        noButton.setText(ButtonLabel.translateButton(Button2.NO));
        noButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // Declining sends nothing; the pending action is dropped with the dialog.
                element.stop();
            }
        });
        yesNoContainer.add(noButton);
        
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
