/*
 * Builds and shows a dialog that asks the user to choose yes or no for a titled value and reports
 * the choice through a callback. The constructor only stores the toolkit, title, initial value and
 * listener, and nothing appears until build runs. build stacks a label, a two-option choice
 * control and an OK/Cancel row in a vertical group, installs the group in a new element and plays
 * it. OK reads the current choice, passes it to the listener and stops the element. Cancel only
 * stops the element, so the listener is not called on cancel.
 */
package com.wellevel.client.dialog;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.SizedContainer;

public class BooleanDialog {

    /**
     * Callback for the OK button; its argument is whatever the choice control returns, cast to
     * Boolean.
     */
    public static interface BooleanListener {
        public void onSelect(Boolean value);
    }

    private ClientCore toolkit;
    private String title;
    private Boolean value;
    private BooleanListener listener;

    /**
     * Only stores the arguments; build must be called to display the dialog.
     */
    public BooleanDialog(ClientCore client, String title, Boolean value, BooleanListener listener) {
        this.toolkit = client;
        this.title = title;
        this.value = value;
        this.listener = listener;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(title);

        final ComponentGroup top = toolkit.createGroup(Orientation.VERTICAL);
        top.add(toolkit.createLabel(title + ":"));
        final ResourceControl choices = toolkit.createResourceControl(Orientation.VERTICAL);
        // The two options are keyed by the Boolean objects true and false, so the value read back
        // on OK is one of these keys; the labels are the translated YES and NO button texts.
        choices.setResource(Boolean.valueOf(true), ButtonLabel.translateButton(Button2.YES));
        choices.setResource(Boolean.valueOf(false), ButtonLabel.translateButton(Button2.NO));
        top.add(choices);
        // Given after both options are registered, so the initial value can match one of the two
        // keys.
        choices.setResource(value);
        final SizedContainer buttons = toolkit.createSizedContainer(2);
        top.add(buttons);

        MessageListControl okButton = toolkit.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                Boolean choice = (Boolean) choices.getResource();
                // The listener runs before element.stop, so the callback happens while the dialog
                // is still active.
                listener.onSelect(choice);
                element.stop();
            }
        });
        buttons.add(okButton);
        MessageListControl cancelButton = toolkit.createButton(FontSize.NORMAL);
        cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // Closes without calling the listener, so the caller keeps its previous value.
                element.stop();
            }
        });
        buttons.add(cancelButton);

        element.setControl(top);
        element.play();
    }

}
