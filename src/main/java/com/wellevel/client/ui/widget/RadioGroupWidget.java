/*
 * Presents a set of values as a horizontal RadioGroup, each option drawn as a radio button
 * followed by a 55-pixel image and a 20-pixel spacer. The two-argument setValue appends an option
 * and records its value, view id and button in entries. The one-argument setValue checks the
 * button whose entry holds the given value, and getValue maps the checked id back to its value.
 * Clicks keep the last selected button in selected so that a repeat click can uncheck it.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellevel.client.component.ValueControl;
import com.wellevel.client.chat.Image;
import com.wellevel.client.ads.ui.AndroidClient;

import java.util.Collection;
import java.util.Vector;

public class RadioGroupWidget extends ValueControl implements View.OnClickListener {

    private AndroidClient host;
    private RadioGroup group;
    /**
     * A Vector kept in the order options were added; setValue and getValue scan it from the front,
     * so with duplicate values the earliest entry wins.
     */
    private Collection<RadioEntry> entries;
    /**
     * Ids start at 0 and rise by one per option: three added options get ids 0, 1 and 2.
     */
    private Integer nextId;
    /**
     * The button clicked last, or null; only onClick reads or writes it, and setValue does not
     * change it.
     */
    private RadioButton selected;
    private Context context;

    public RadioGroupWidget(AndroidClient host, Context context) {
    	super();
        host.onPause();

        this.host = host;
        this.context = context;
        this.selected = null;
        nextId = 0;
        entries = new Vector<RadioEntry>();

        group = new RadioGroup(context);
        // Buttons, images and spacers all sit in one horizontal row.
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setValue(final Object value, final Image image) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                RadioButton radioButton = new RadioButton(context);
                // nextId is read and incremented inside the posted runnable, so ids follow the
                // order in which the runnables run.
                radioButton.setId(nextId++);
                radioButton.setOnClickListener(RadioGroupWidget.this);
                radioButton.setSoundEffectsEnabled(false);
                
                // The id is stored so getValue can map the group's checked id back to this value.
                RadioEntry entry = new RadioEntry(value, radioButton.getId(), radioButton);
                entries.add(entry);
                // Added directly to the RadioGroup, so the group itself keeps at most one button
                // checked.
                group.addView(radioButton);
                
                ImageView imageView = new ImageView(context);
                // Sizes are in pixels: a 55 by 55 image with 15 pixels of top padding, then a
                // 20-pixel spacer before the next option.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(55,55));
                imageView.setImageBitmap((Bitmap)image.getNativeImage());
                imageView.setPadding(0, 15, 0, 0);
                
                group.addView(imageView);
                
                View padding = new View(context);
                padding.setLayoutParams(new ViewGroup.LayoutParams(20,55));
                group.addView(padding);
            }
        });
    }

    public void onClick(final View v) {
        // The cast is sound because this listener is set only on the radio buttons created in the
        // two-argument setValue.
        host.runOnUiThread(new Runnable() {
            public void run() {
                RadioButton radioButton = (RadioButton)v;
                // a second click on the selected button clears the selection
                if (radioButton == selected) {
                    setValue(null);
                    // setValue(null) is queued and runs later, while selected is reset now, so the
                    // next click on this button counts as a fresh selection. Clearing works only
                    // if no item was added with a null value, because setValue(null) would check
                    // that item.
                    selected = null;
                } else {
                    // Remembers the button so that a second click on it clears the group.
                    selected = radioButton;
                }
            }
        });
    }

    public void setValue(final Object value) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                for (RadioEntry entry : entries) {
                    // Values are matched by identity, so setValue needs the same object passed to
                    // setValue with an image; an equal but distinct object clears the check.
                    if (entry.value == value) {
                        group.check(entry.id);
                        return;
                    }
                }
                
                // Reached when no entry's value is the same object as the argument, which also
                // unchecks everything.
                group.clearCheck();
            }
        });
    }

    /**
     * Reads the group on the caller's thread; changes from setValue show here only after their
     * runnables have run.
     */
    public Object getValue() {
        Object value = null;
        
            // getCheckedRadioButtonId gives -1 when nothing is checked; no entry has a negative
            // id, so the result stays null.
            Integer buttonId = group.getCheckedRadioButtonId();
            for (RadioEntry entry : entries) {
                if (entry.id == buttonId) {
                    value = entry.value;
                    break;
                }
            }

        return value;
    }

    
    /**
     * Links an option's value to the view id the RadioGroup reports and to its button.
     */
    private class RadioEntry {
        public Object value;
        public Integer id;
        public RadioButton button;
        public RadioEntry(Object value, Integer id, RadioButton button) {
            this.value = value;
            this.id = id;
            this.button = button;
        }
    }

    public View getView() {
        return group;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                group.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void refresh() {
        group.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                group.setEnabled(enabled);
            }
        });
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                group.requestFocus();
            }
        });
    }

	
}
