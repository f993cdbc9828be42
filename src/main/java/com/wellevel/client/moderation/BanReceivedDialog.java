/*
 * Shows a banned user the details of a ban record: a "banned" image on the left and, centered
 * beside it, the ban length, reason and date. A permanent ban adds an extra paragraph to that
 * text. The button grid has one column, or two when record.canComplain() is true. OK just closes
 * the element, while Complain closes it and opens a BanComplainDialog for the same record with the
 * stored builder, context and session.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;

public class BanReceivedDialog {
    private ClientCore builder;
    private Misc context;
    /**
     * The whole session is kept rather than its moderation client, because BanComplainDialog's
     * constructor takes a SessionController.
     */
    private SessionController client;
    private BanRecord record;
    public BanReceivedDialog(ClientCore builder, Misc context, SessionController session,
            BanRecord record) {
        this.builder = builder;
        this.context = context;
        client = session;
        this.record = record;
    }
    public void show() {
        final Element element;
        element = builder.createElement();
        element.setText(Translations.translate("DIALOG_BAN_RECEIVED:BAN_RECEIVED"));
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        
        final ComponentGroup iconContainer;
        iconContainer = builder.createAlignedContainer(Orientation.HORIZONTAL);
        container.add(iconContainer);
        final DataControl icon;
        icon = builder.createDataControl();
        // The image is looked up by the key "banned" through the builder.
        icon.setData(builder.getImage("banned"));
        iconContainer.addWithData(icon, AlignedContainer.Alignment.LEFT);
        
        String explain;
        explain = Translations.translate("DIALOG_BAN_RECEIVED:RECEIVED_BAN_WITH_DATE");
        explain = explain.replace("%1", ModeratorActions.lengthText(record.getDuration()));
        explain = explain.replace("%2", ModeratorActions.reasonText(record.getReason()));
        explain = explain.replace("%3", ButtonLabel.formatDate(record.getDate()));
        // Enum constants are compared with ==; for PERMANENTLY, two line breaks and the extra
        // translated paragraph follow the date text.
        if (record.getDuration() ==  BanDuration.PERMANENTLY)
            explain +=
                    "\n\n" +
                            Translations.translate("DIALOG_BAN_RECEIVED:EXPLAIN_PERMANENTLY");
        iconContainer.addWithData(builder.createLabel(explain), AlignedContainer.Alignment.CENTER);
        
        container.add(builder.createSpacer());
        
        // The column count matches the buttons added below: 1 for OK alone, 2 when a complaint is
        // allowed.
        int buttonCount;
        buttonCount = 1;
        if (record.canComplain())
            buttonCount ++;
        final ComponentGroup okCancelContainer;
        okCancelContainer = builder.createGrid(buttonCount);
        container.add(okCancelContainer);
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                element.stop();
            }
        });
        okCancelContainer.add(okButton);
        // This check must agree with the earlier canComplain() call, so that the grid's column
        // count matches the buttons added.
        if (record.canComplain()) {
            final MessageListControl complainButton;
            complainButton = builder.createButton(FontSize.NORMAL);
            complainButton.setText(Translations.translate("DIALOG_BAN_RECEIVED:COMPLAIN"));
            complainButton.addActionListener(new ActionListener() {
                @Override
                public void onAction(UiComponent source) {
                    // The current element is stopped before the complaint dialog is built and
                    // played, so one dialog replaces the other.
                    element.stop();
                    new BanComplainDialog(builder, context, client, record).show();
                }
            });
            okCancelContainer.add(complainButton);
        }
        
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
