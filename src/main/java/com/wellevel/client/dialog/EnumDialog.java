/*
 * Lets the user choose one constant of an enum type, or null, and hands it to a listener when OK
 * is pressed. The class object is passed in because generics are erased at run time, and build
 * lists the options from enumType.getEnumConstants(). The layout and buttons follow the yes/no
 * dialog's pattern: a label, a vertical choice control, and an OK/Cancel row. Cancel closes
 * without calling the listener.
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

public class EnumDialog<E extends Enum<E>> {

    /**
     * Called only from OK, with the selected constant or null.
     */
    public static interface EnumListener<E> {
        public void onSelect(E value);
    }

    /**
     * Needed to enumerate the constants at run time, since E itself is not available after
     * erasure.
     */
    private Class<E> enumType;
    private ClientCore toolkit;
    private String title;
    private E initial;
    private EnumListener<E> listener;

    public EnumDialog(Class<E> enumType, ClientCore client, String title, E initial, EnumListener<E> listener) {
        this.enumType = enumType;
        this.toolkit = client;
        this.title = title;
        this.initial = initial;
        this.listener = listener;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(title);

        final ComponentGroup top = toolkit.createGroup(Orientation.VERTICAL);
        top.add(toolkit.createLabel(title + ":"));
        final ResourceControl choices = toolkit.createResourceControl(Orientation.VERTICAL);
        // A null entry labelled "null" is registered first, so null can be chosen and returned to
        // the listener, and an initial value of null has a matching option.
        choices.setResource(null, "null");
        // getEnumConstants returns constants in declaration order, so the options appear in that
        // order below the null entry, each labelled by its toString.
        for (E constant : enumType.getEnumConstants()) {
            choices.setResource(constant, constant.toString());
        }
        top.add(choices);
        // Given after every option exists, so the initial constant can be matched against the
        // registered keys.
        choices.setResource(initial);
        final SizedContainer buttons = toolkit.createSizedContainer(2);
        top.add(buttons);

        MessageListControl okButton = toolkit.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // The cast is unchecked because of erasure; it holds because every registered key
                // is either null or a constant of enumType.
                @SuppressWarnings("unchecked")
                E choice = (E) choices.getResource();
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
                // Closes without calling the listener.
                element.stop();
            }
        });
        buttons.add(cancelButton);

        element.setControl(top);
        element.play();
    }

}
