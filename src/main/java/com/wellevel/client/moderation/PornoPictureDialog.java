/*
 * Builds a moderator dialog that shows the target contact's picture with OK and Cancel buttons,
 * and OK reports that contact as PORNO_PICTURE with the same bytes attached. The constructor only
 * stores its inputs and takes the moderation client from the session. show() must run before
 * anything appears, because it fetches the forum parameters into helper and builds the element.
 * The OK handler reads helper, target and picture from the fields when it is clicked. Either
 * button ends the dialog by stopping the element.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.client.component.DataControl;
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

/**
 * Shows a user's profile picture to a moderator; OK reports it as a porn picture, sending the
 * picture along as the proof.
 */
public class PornoPictureDialog {
    /**
     * Not set by the constructor, so it stays null until show() assigns it; the OK handler passes
     * it to moderate.
     */
    private ForumService helper;
    
    private ClientCore builder;
    private Misc context;
    private ModerationClient actions;
    private Contact target;
    private byte[] picture;
    public PornoPictureDialog(ClientCore builder, Misc context, SessionController session,
            Contact target, byte[] picture) {
        this.builder = builder;
        this.context = context;
        // Taken once per dialog; every OK click in this instance goes through this client.
        actions = session.getModerationClient();
        this.target = target;
        this.picture = picture;
    }
    public void show() {
        // Fetched again on each show() call rather than once in the constructor.
        helper = ModeratorActions.getParams(builder);
        
        final Element element;
        element = builder.createElement();
        // The title is the translated label, one space, then the target's name.
        element.setText(Translations.translate("PAN_LIVE_USER:PORNO_PICTURE") + " " + target.getName());
        
        final ComponentGroup container;
        container = builder.createGroup(Orientation.VERTICAL);
        final DataControl image;
        image = builder.createDataControl();
        // The icon is built from the raw bytes given to the constructor, and the same array is
        // sent as the proof on OK.
        image.setData(builder.createIcon(picture));
        container.add(image);
        
        final ComponentGroup okCancelContainer;
        // A grid of 2 takes OK and then Cancel, in the order they are added below.
        okCancelContainer = builder.createGrid(2);
        container.add(okCancelContainer);
        final MessageListControl okButton;
        okButton = builder.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // A single click sends the report with the displayed bytes, and no further
                // confirmation step follows.
                actions.moderate(context, helper, target, ActionType.PORNO_PICTURE,
                        null, null, picture, false);
                // Closes only after moderate returns; if that call throws, the dialog stays open.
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
        
        // The finished group becomes the element's control, and play() then displays it.
        element.setControl(builder.createIntegerComponent(container));
        element.play();
    }
}
