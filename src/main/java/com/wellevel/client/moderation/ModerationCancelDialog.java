/*
 * Shows one moderation action and lets a moderator cancel it with a written reason, or, if it was
 * already canceled, shows when, by whom and why. The constructor only stores the given values and
 * the moderation client. show() loads moderator parameters into helper, lists the action's date,
 * user and type, then branches on canceledAt. In the open case OK stays disabled until the reason
 * field has non-whitespace text; it then sends cancelModerate with the moderation id, closes the
 * element and runs the callback, while Close only closes it.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.pool.math.Contact;

import java.util.Date;

public class ModerationCancelDialog {
    /**
     * Run only from the OK path after a cancellation is sent; never from Close or from the
     * already-canceled view.
     */
    public interface Callback {
        void onDone();
    }
    /**
     * Filled by show() and passed to cancelModerate when OK is pressed.
     */
    private ForumService helper;
    private ClientCore builder;
    private Misc context;
    private ModerationClient actions;
    /**
     * Id of the moderation to cancel; only the OK path reads it.
     */
    private Long moderationId;
    private Date moderatedAt;
    private Contact moderator;
    private ActionType type;
    /**
     * A null value selects the input branch in show(); canceledBy and cancelReason are read only
     * when this is set.
     */
    private Date canceledAt;
    private Contact canceledBy;
    private String cancelReason;
    private Callback callback;
    public ModerationCancelDialog(ClientCore builder, Misc context, SessionController session,
            Long moderationId, Date moderatedAt, Contact moderator, ActionType type,
            Date canceledAt,
            Contact canceledBy, String cancelReason, Callback callback) {
        this.builder = builder;
        this.context = context;
        actions = session.getModerationClient();
        this.moderationId = moderationId;
        this.moderatedAt = moderatedAt;
        this.moderator = moderator;
        this.type = type;
        this.canceledAt = canceledAt;
        this.canceledBy = canceledBy;
        this.cancelReason = cancelReason;
        this.callback = callback;
    }
    public void show() {
        helper = ModeratorActions.getParams(builder);
        final Element element;
        element = builder.createElement();
        String title;
        title = Translations.translate("DIALOG_MODERATION_CANCEL:MODERATION_CANCEL");
        title = title.replace("%1", moderator.getName());
        element.setText(title);
        
        final ComponentGroup conatainer;
        conatainer = builder.createGroup(Orientation.VERTICAL);
        String text;
        text = Translations.translate("DIALOG_MODERATION_CANCEL:DATE_MODERATED");
        // Each detail line is the translated label followed by ": " and the value, here the
        // formatted date.
        text += ": " + ButtonLabel.formatDate(moderatedAt);
        conatainer.add(builder.createLabel(text));
        text = Translations.translate("DIALOG_MODERATION_CANCEL:USER_MODERATED");
        text += ": " + moderator.getName();
        conatainer.add(builder.createLabel(text));
        text = Translations.translate("DIALOG_MODERATION_CANCEL:MODERATION_TYPE");
        text += ": " + ModeratorActions.typeText(type);
        conatainer.add(builder.createLabel(text));
        
        conatainer.add(builder.createSpacer());
        
        // Already canceled: only show the details
        if (canceledAt != null) {
            text = Translations.translate("DIALOG_MODERATION_CANCEL:DATE_CANCELED");
            text += ": " + ButtonLabel.formatDate(canceledAt);
            conatainer.add(builder.createLabel(text));
            text = Translations.translate("DIALOG_MODERATION_CANCEL:USER_CANCELED_BY");
            // canceledBy must be non-null in this branch, because getName() is called on it.
            text += ": " + canceledBy.getName();
            conatainer.add(builder.createLabel(text));
            text = Translations.translate("DIALOG_MODERATION_CANCEL:CANCELED_REASON");
            // cancelReason is joined by string concatenation, so a null value would appear as the
            // text "null".
            text += ": " + cancelReason;
            conatainer.add(builder.createLabel(text));
            
            final ComponentGroup closeContainer;
            // A one-column grid holding only Close, since nothing can be sent in this state.
            closeContainer = builder.createGrid(1);
            conatainer.add(closeContainer);
            final MessageListControl closeButton;
            closeButton = builder.createButton(FontSize.NORMAL);
            closeButton.setText(ButtonLabel.translateButton(Button2.CLOSE));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void onAction(UiComponent source) {
                    element.stop();
                }
            });
            closeContainer.add(closeButton);
        } else {
            text = Translations.translate("DIALOG_MODERATION_CANCEL:CANCELED_REASON");
            text += ": ";
            conatainer.add(builder.createLabel(text));
            final WindowControl reasonInput;
            reasonInput = builder.createTextField(FontSize.NORMAL);
            // The reason text is capped at 255 characters by the field.
            reasonInput.setMaxLength(255);
            conatainer.add(reasonInput);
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
                    final String reason;
                    // Sent untrimmed; trimming is used only by the enable check below.
                    reason = reasonInput.getValue();
                    // The order is send, close, then callback, so the callback runs after the
                    // dialog is gone; callback must be non-null for this path.
                    actions.cancelModerate(context, helper, moderationId, reason);
                    element.stop();
                    callback.onDone();
                }
            });
            okCancelContainer.add(okButton);
            final MessageListControl closeButton;
            closeButton = builder.createButton(FontSize.NORMAL);
            closeButton.setText(ButtonLabel.translateButton(Button2.CLOSE));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void onAction(UiComponent source) {
                    element.stop();
                }
            });
            okCancelContainer.add(closeButton);
            
            reasonInput.setComponentEventListener(new BaseSelector.ComponentEventListener() {
                @Override
                public void onComponentEvent(UiComponent source) {
                    // For example, a field holding only spaces trims to length 0 and keeps OK
                    // disabled, while any visible character enables it.
                    okButton.setEnabled(reasonInput.getValue().trim().length() > 0);
                }
            });
        }
        element.setControl(builder.createIntegerComponent(conatainer));
        element.play();
    }
}
