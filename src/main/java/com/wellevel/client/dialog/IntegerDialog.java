/*
 * Asks for an integer in a text field and reports it through a listener when OK is pressed. build
 * fills the field with the current value as text, stacks label, field and an OK/Cancel row
 * vertically, installs them in a new element and plays it. OK reads the field back with
 * getInteger, passes that to the listener and closes. Cancel just closes.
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
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.SizedContainer;

public class IntegerDialog {

    /**
     * Called only from OK, with the result of reading the text field as an integer.
     */
    public static interface IntegerListener {
        public void onSelect(Integer value);
    }

    private ClientCore toolkit;
    private String title;
    private Integer value;
    private IntegerListener listener;

    /**
     * value must be non-null by the time build runs, because build calls value.toString(), which
     * throws NullPointerException on null.
     */
    public IntegerDialog(ClientCore client, String title, Integer value, IntegerListener listener) {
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
        final WindowControl window = toolkit.createTextField(FontSize.NORMAL);
        window.setValue("");
        // The field shows the decimal text of the initial value; for example, 42 becomes "42".
        window.setValue(value.toString());
        top.add(window);
        // Created with size 2 to hold the OK and Cancel buttons that are added to it below.
        final SizedContainer buttons = toolkit.createSizedContainer(2);
        top.add(buttons);

        MessageListControl okButton = toolkit.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // The listener gets getInteger's result unchecked, and the dialog closes right after
                // whatever that value is.
                Integer choice = window.getInteger();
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
                // Closes without calling the listener, so the caller keeps its old value.
                element.stop();
            }
        });
        buttons.add(cancelButton);

        element.setControl(top);
        element.play();
    }

}
