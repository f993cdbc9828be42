/*
 * Shows every smiley from Smileys.SORTED_SMILEYS as a clickable image in an eight-wide grid and
 * reports the code of the one picked. Each image control stores its code in its own model map
 * under a fixed key. One shared action listener reads the code back from whichever control fired,
 * so no per-smiley listener is created. Choosing a smiley or pressing Cancel closes the dialog,
 * and only choosing a smiley calls the listener.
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
import com.wellevel.client.chat.Smileys;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.SizedContainer;

public class SmileyDialog {

    /**
     * Receives the unescaped text code of the chosen smiley, never called on cancel.
     */
    public static interface SmileyListener {
        public void onSmileySelected(String code);
    }

    private ClientCore toolkit;
    private String title;
    private SmileyListener listener;

    public SmileyDialog(ClientCore toolkit, String title, SmileyListener smileyListener) {
        this.toolkit = toolkit;
        this.title = title;
        this.listener = smileyListener;
    }

    public void build() {
        final Element element = toolkit.createElement();
        element.setText(title);

        final ComponentGroup top = toolkit.createAlignedContainer(Orientation.VERTICAL);

        // The 8 here must match the 8 used in the padding arithmetic below, or the last row is
        // padded wrongly.
        final SizedContainer grid = toolkit.createSizedContainer(8);
        top.addWithData(toolkit.createIntegerComponent(grid), Alignment.CENTER);

        // Shared by all smiley controls; source is the control that fired, so its model yields
        // that smiley's code. The element is stopped before the listener is called, so the dialog
        // is already closing while the callback runs.
        ActionListener selectListener = new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                String selectedCode = (String) source.getModel().get("DIALOG_SELECT_SMILEY#BUNDLE_KEY_SMILEY_CODE");
                element.stop();
                listener.onSmileySelected(selectedCode);
            }
        };
        for (int i = 0; i < Smileys.SORTED_SMILEYS.length; ++i) {
            // Each entry holds the code at index 0 and the image name at index 1.
            String[] entry = Smileys.SORTED_SMILEYS[i];
            // Codes are stored with &lt; and &gt; escaped. They are unescaped so the listener
            // receives the literal characters, e.g. "&lt;3" becomes "<3".
            String smileyCode = entry[0].replace("&lt;", "<").replace("&gt;", ">");
            String imageName = entry[1];

            Image personalLoaded = toolkit.getSmiley(imageName);

            ActionControl action = toolkit.createActionControl(FontSize.NORMAL);
            action.setImage(personalLoaded);
            // The same key is used by this put and by the get in selectListener; changing one
            // without the other makes the listener receive null.
            action.getModel().put("DIALOG_SELECT_SMILEY#BUNDLE_KEY_SMILEY_CODE", smileyCode);
            action.addActionListener(selectListener);

            grid.add(action);
        }
        // pad the last grid row with spacers
        int filler = 8 - (Smileys.SORTED_SMILEYS.length % 8);
        // With 8 columns, 21 smileys leave 21 % 8 = 5 in the last row, so 3 spacers are added. A
        // count divisible by 8 gives 8 - 0 = 8, which is reset to 0 so that no row of spacers
        // alone is added.
        if (filler == 8) {
            filler = 0;
        }
        for (int i = 0; i < filler; ++i) {
            grid.add(toolkit.createSpacer());
        }

        final MessageListControl cancelButton = toolkit.createButton(FontSize.NORMAL);
        cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void onAction(UiComponent source) {
                element.stop();
            }
        });
        // Cancel sits at BOTTOM under the centred grid and closes without calling the listener.
        top.addWithData(cancelButton, Alignment.BOTTOM);

        element.setControl(top);
        element.play();
    }

}
