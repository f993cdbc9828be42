/*
 * Shows a block of text in a titled dialog whose OK button closes it. build centres a label
 * holding the text and puts OK at the bottom of a vertical aligned container. It wraps that
 * container with createIntegerComponent, as the image dialog does, and plays the element. Nothing
 * is reported back to the caller.
 */
package com.wellevel.client.dialog;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;

public class TextDialog {

    private ClientCore toolkit;
    private String title;
    private String text;

    /**
     * Only stores the arguments; the text is not shown until build runs.
     */
    public TextDialog(ClientCore client, String title, String text) {
        this.toolkit = client;
        this.title = title;
        this.text = text;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(title);

        final ComponentGroup body = toolkit.createAlignedContainer(Orientation.VERTICAL);
        BlinkingLabel textLabel = toolkit.createLabel();
        textLabel.setText(text);
        // The text sits at CENTER and OK at BOTTOM of the same aligned container.
        body.addWithData(textLabel, Alignment.CENTER);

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

        element.setControl(toolkit.createIntegerComponent(body));
        element.play();
    }

}
