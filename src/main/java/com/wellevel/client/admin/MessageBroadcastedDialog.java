/*
 * Shows a notice with an image, a translated explanation and a given message, and closes it when
 * the single OK button stops the hosting element.
 */
package com.wellevel.client.admin;

import com.wellevel.common.i18n.Translations;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;

public class MessageBroadcastedDialog
{
    private ClientCore       formBuilder;
    private String           message;

    public MessageBroadcastedDialog(ClientCore formBuilder, String message)
    {
        this.formBuilder       = formBuilder;
        this.message           = message;
    }

    public void show()
    {
        final Element element = formBuilder.createElement();

        // The same translated text serves as the element's text and as the label beside the image.
        element.setText(Translations.translate("DIALOG_MESSAGE_BROADCASTED:EXPLAIN"));

        ComponentGroup content = formBuilder.createGroup(ClientCore.Orientation.VERTICAL);

        // The image sits on the left and the explanation in the center of one horizontal row,
        // above the message and the button.
        AlignedContainer expander = formBuilder.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
        content.add(expander);

            DataControl image = formBuilder.createDataControl();
            image.setData(formBuilder.getImage("wellevel"));
            expander.addWithData(image, AlignedContainer.Alignment.LEFT);

            BlinkingLabel label = formBuilder.createLabel();
            label.setText(Translations.translate("DIALOG_MESSAGE_BROADCASTED:EXPLAIN"));
            expander.addWithData(label, AlignedContainer.Alignment.CENTER);

        BlinkingLabel txtDisplayMessage = formBuilder.createLabel();
        // The message is displayed exactly as given, with no translation applied.
        txtDisplayMessage.setText(message);
        content.add(txtDisplayMessage);

        MessageListControl buttonOK = formBuilder.createButton(ClientCore.FontSize.NORMAL);
        buttonOK.setText(ButtonLabel.translateButton(ButtonLabel.Button2.OK));

        buttonOK.addActionListener(new ClientCore.ActionListener() {
            @Override
            public void onAction(UiComponent t)
            {
                element.stop();
            }
        });

        content.add(buttonOK);

        // The content is wrapped by createIntegerComponent before it is set on the element, as the
        // admin forms do with their content.
        element.setControl(formBuilder.createIntegerComponent(content));
        element.play();
    }
}
