/*
 * Displays an image in a titled dialog whose single OK button closes it. build puts the image in a
 * data control centred in a vertical aligned container, places OK at the bottom of the same
 * container, and plays the element. No value is returned to the caller and no listener is
 * involved.
 */
package com.wellevel.client.dialog;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;

public class ComponentDialog {

    private ClientCore toolkit;
    private String title;
    private Image content;

    /**
     * Only stores the arguments; the image is not shown until build is called.
     */
    public ComponentDialog(ClientCore client, String title, Image content) {
        this.toolkit = client;
        this.title = title;
        this.content = content;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(title);

        final ComponentGroup body = toolkit.createAlignedContainer(Orientation.VERTICAL);
        final DataControl data = toolkit.createDataControl();
        data.setData(content);
        // The content sits at CENTER and the OK button at BOTTOM of the same aligned container, so
        // the button stays below the image.
        body.addWithData(data, Alignment.CENTER);

        final MessageListControl okButton = toolkit.createButton(FontSize.NORMAL);
        okButton.setText(ButtonLabel.translateButton(Button2.OK));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                // Closing the element is OK's only effect.
                element.stop();
            }
        });
        body.addWithData(okButton, Alignment.BOTTOM);

        // The panel is wrapped by createIntegerComponent, as in the other dialogs, before being set
        // as the dialog's control.
        element.setControl(toolkit.createIntegerComponent(body));
        element.play();
    }

}
