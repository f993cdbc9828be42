/*
 * Builds a dialog with two choice controls, moderator level and team, each starting with a blank
 * option and preselected from the current nomination. OK is enabled only while both controls hold
 * a non-blank value, and this is rechecked whenever either control is clicked. OK sends a new
 * Nomination for the target through the moderation client and closes; Cancel closes without
 * sending.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.function.moderator.TeamFilter;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.pool.math.Contact;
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

import java.util.Collection;

/**
 * Moderator dialog that gives a user a moderator level below the moderator's own, in one team.
 */
public class NominateModeratorDialog {
    /**
     * Null until show runs; show fills it, and the OK listener reads it.
     */
    private ForumService helper;
    
    private ClientCore builder;
    private Misc context;
    private ModerationClient actions;
    private Contact target;
    private Nomination current;
    private Collection<TeamFilter> teams;
    public NominateModeratorDialog(ClientCore builder, Misc context, SessionController session,
            Contact target, Nomination current, Collection<TeamFilter> teams) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.target = target;
        this.current = current;
        this.teams = teams;
    }
    public void show() {
        // Fetched here rather than in the constructor; its level caps the level choices below.
        helper = ModeratorActions.getParams(builder);
        
        final Element element;
        element = builder.createElement();
        element.setText(Translations.translate("PAN_LIVE_USER:NOMINATE") + " " + target.getName());
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        
        container.add(builder.createLabel(Translations.translate("FRM_MODERATORS:COL_LEVEL")));
        final ObjectControl levelChoice;
        levelChoice = builder.createObjectControl();
        // The null-keyed blank option stands for no choice, and while it is selected OK stays
        // disabled.
        levelChoice.addOption(null, "");
        // Levels run from 0 to one below helper.getLevel(): a value of 3 gives options 0, 1 and 2,
        // and 0 or less gives only the blank option.
        for (int level = 0; level < helper.getLevel(); level++)
            levelChoice.addOption(level, Integer.toString(level));
        // Preselects the current level; the team choice below is preselected the same way from
        // current.getTeamId().
        levelChoice.setObject(current.getLevel());
        container.add(levelChoice);
        
        container.add(builder.createLabel(Translations.translate("FRM_MODERATORS:COL_TEAM")));
        final ObjectControl teamChoice;
        teamChoice = builder.createObjectControl();
        teamChoice.addOption(null, "");
        for (TeamFilter team : teams)
            teamChoice.addOption(team.getId(), team.getName());
        teamChoice.setObject(current.getTeamId());
        container.add(teamChoice);
        
        final ComponentGroup okCancelContainer;
        // A grid built with 2 holds the OK and Cancel buttons.
        okCancelContainer = builder.createGrid(2);
        container.add(okCancelContainer);
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        // OK starts enabled only if both preselections left a non-null object in each control.
        okButton.setEnabled(levelChoice.getObject() != null && teamChoice.getObject() != null);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                actions.nominateModerator(context, helper, target,
                        new Nomination((Integer) levelChoice.getObject(), (Long) teamChoice.getObject()));
                // The dialog is stopped straight after nominateModerator is called.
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
        // One listener serves both controls and repeats the same both-non-null test used for the
        // initial state.
        workListener = new ClickListener() {
            @Override
            public void onClick(UiComponent source) {
                okButton.setEnabled(levelChoice.getObject() != null && teamChoice.getObject() != null);
            }
        };
        levelChoice.setClickListener(workListener);
        teamChoice.setClickListener(workListener);
        
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
