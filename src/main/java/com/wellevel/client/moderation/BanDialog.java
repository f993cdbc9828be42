/*
 * Builds a dialog in which a moderator bans a contact by choosing a ban duration and a ban reason.
 * show() first loads moderator parameters into the helper field through
 * ModeratorActions.getParams, and their level decides which durations are listed. Both choices
 * start on an empty null option, and one shared click listener enables OK only when both hold a
 * value. OK passes ActionType.BAN, the two choices, null evidence and false as the last flag to
 * moderate(), then closes the element; Cancel only closes it.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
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

public class BanDialog {
    /**
     * Set on each show() call rather than in the constructor; the OK listener reads it when
     * pressed and also passes it to moderate().
     */
    private ForumService helper;
    
    private ClientCore builder;
    private Misc context;
    /**
     * Moderation client taken from the session at construction; only the OK listener uses it.
     */
    private ModerationClient actions;
    private Contact target;
    public BanDialog(ClientCore builder, Misc context, SessionController session,
            Contact target) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.target = target;
    }
    public void show() {
        // Must run before the duration loop, which reads the level from this value.
        helper = ModeratorActions.getParams(builder);
        
        final Element element;
        element = builder.createElement();
        String title;
        title = Translations.translate("DIALOG_BAN:BAN");
        title = title.replace("%1", target.getName());
        element.setText(title);
        
        final ComponentGroup conatainer;
        conatainer = builder.createGroup(Orientation.VERTICAL);
        
        conatainer.add(builder.createLabel(Translations.translate("DIALOG_BAN:LENGTH")));
        final ObjectControl durationChoice;
        durationChoice = builder.createObjectControl();
        // The null option is the starting selection, so no duration is chosen until the moderator
        // picks one.
        durationChoice.addOption(null, "");
        // Durations beyond one day are only offered when the rank is above zero
        for (BanDuration duration : BanDuration.values()) {
            // The test relies on the declaration order of BanDuration. With level 0, DAYS_1 and
            // every constant declared before it are offered; with any level above 0, all constants
            // are listed.
            if (duration.ordinal() <= BanDuration.DAYS_1.ordinal() ||
                    helper.getLevel() > 0)
                durationChoice.addOption(duration, ModeratorActions.lengthText(duration));
        }
        durationChoice.setObject(null);
        conatainer.add(durationChoice);
        
        conatainer.add(builder.createLabel(Translations.translate("DIALOG_BAN:REASON")));
        final ObjectControl reasonChoice;
        reasonChoice = builder.createObjectControl();
        reasonChoice.addOption(null, "");
        // Every BanReason is offered, with no filter by level.
        for (BanReason reason : BanReason.values())
            reasonChoice.addOption(reason, ModeratorActions.reasonText(reason));
        reasonChoice.setObject(null);
        conatainer.add(reasonChoice);
        
        final ComponentGroup okCancelContainer;
        okCancelContainer = builder.createGrid(2);
        conatainer.add(okCancelContainer);
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                final BanDuration durationChosen;
                final BanReason reasonChosen;
                // Both values are non-null whenever OK can be pressed, because the shared listener
                // enables it only then.
                durationChosen = (BanDuration) durationChoice.getObject();
                reasonChosen = (BanReason) reasonChoice.getObject();
                // Evidence is null and the final flag is false here; ModerationMultipleDialog
                // passes true for the same flag after the user confirms.
                actions.moderate(context, helper, target, ActionType.BAN,
                        durationChosen, reasonChosen,
                        null, false);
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
        
        final ClickListener workListener;
        // One listener instance serves both choices, so a change to either one re-checks both
        // selections.
        workListener = new ClickListener() {
            @Override
            public void onClick(UiComponent source) {
                okButton.setEnabled(reasonChoice.getObject() != null &&
                        durationChoice.getObject() != null);
            }
        };
        reasonChoice.setClickListener(workListener);
        durationChoice.setClickListener(workListener);
        
        element.setControl(builder.createIntegerComponent(conatainer));
        element.play();
    }
}
