/*
 * Shows one editable string option as a tab keyed by the option name. The tab holds a label with
 * the current text and a Save button that sends the label's value back through
 * ModeratorClient.setOptionString. If a component with that key already exists, show only resets
 * it and returns, so the text passed to this instance is not applied to it. Otherwise a new
 * component is added, titled, filled and shown.
 */
package com.wellevel.client.admin;

import static com.wellevel.pool.math.ButtonLabel.translateButton;

import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.common.misc.Misc;

public class RoomOptionForm {
    
    private Control form;
    
    private ClientCore componentFactory;
    private ModeratorClient moderatorClient;
    private Misc session;
    
    private OptionKey option;
    private String message;
    private Image optionGroup;
    private String label;
    
    public RoomOptionForm(
            ClientCore componentFactory, 
            SessionController sessionController,
            Misc session,
            OptionKey option,
            Image optionGroup,
            String label,
            String message) {

        this.componentFactory = componentFactory;
        // The moderator client is taken from the session controller once at construction and used
        // later by the Save action.
        this.moderatorClient = sessionController.getModeratorClient();
        this.session = session;
        
        this.option = option;
        this.message = message;
        this.optionGroup = optionGroup;
        this.label = label;
    }
    
    public void show() {
        // The key embeds the option name, for example "FORM_SET_OPTION_STRING_PREFIX#TOS", so
        // there is at most one form per option.
        String CMD_SET = "FORM_SET_OPTION_STRING_PREFIX#" + option.toString();
        
        // Ensure that we don't open more than one form for the same
        // option at a time.
        form = componentFactory.getComponent(CMD_SET);        
        if(form != null) {
            // The existing form keeps its content; this instance's message, label and image are
            // not used.
            form.reset();
            return; // No need to populate the form.
        }
        else {
            // Create a new tab for the option form.
            form = componentFactory.addComponent(false, CMD_SET, true, true);
        }
        
        // The translated label serves as both the tab title and the image's caption.
        form.setTitle(label);
        form.setImage(optionGroup, label);

        // Set up the option form
        {
            // Vertical sizer to display a message and some buttons.
            ComponentGroup buttonSizer = 
                    componentFactory.createAlignedContainer(Orientation.VERTICAL);
            // Declared final because the Save listener reads it when clicked.
            final LabelControl messageLabel = componentFactory.createLabelControl();
            messageLabel.setValue(message);
            buttonSizer.addWithData(messageLabel, Alignment.CENTER);
            
            // Save button that sends the edited text to the server
            MessageListControl buttons = 
                    componentFactory.createButton(FontSize.NORMAL);
            
            {
                // The single button is labeled with the translated SAVE caption.
                buttons.setText(translateButton(Button2.SAVE));
                buttons.addActionListener(new ActionListener() {

                    @Override
                    public void onAction(UiComponent component) {

                        // The label is read at click time, so the text sent is whatever it holds
                        // then, not the text received.
                        String text = messageLabel.getValue();

                        // Params are fetched through ModeratorActions.getParams on each click
                        // rather than stored with the form.
                        moderatorClient.setOptionString(
                                session, 
                                ModeratorActions.getParams(componentFactory), 
                                option, 
                                text);                            
                    }
                });
    
                buttonSizer.addWithData(buttons, Alignment.BOTTOM);
            }
            
            // Add all components to the form.
            form.setContent(buttonSizer);
            // Shown only after setContent, so the form appears with its label and button already
            // in place.
            form.show();            
        }
    }
}
