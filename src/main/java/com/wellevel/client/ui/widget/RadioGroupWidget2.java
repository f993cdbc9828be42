/*
 * Wraps a RadioGroup as a selectable list of values. Each setResource(value, label) call adds a
 * button with the next integer id and records the value, id and button in options, which
 * getResource and setResource(value) search to turn a checked id into the caller's value and back.
 * Button clicks come back through onClick, which tracks the selected button so that a second tap
 * on it clears the choice, and then tells the single listener set by setClickListener. Changes to
 * the group go through the dispatcher's runOnUiThread, while getResource reads the group directly.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.ads.ui.AndroidClient;

import java.util.Collection;
import java.util.Vector;

public class RadioGroupWidget2 extends ResourceControl implements View.OnClickListener {
    /**
     * Links a caller's value to the view id of its button and to the button itself; one is made
     * per added option and none is ever removed.
     */
    private class RadioOption {
        public Object value;
        public Integer id;
        public RadioButton button;

        public RadioOption(Object value2, Integer id2, RadioButton button2) {
            this.value = value2;
            this.id = id2;
            this.button = button2;
        }
    }

    private Context context;
    private Collection<RadioOption> options;
    private RadioGroup group;
    /**
     * Source of button ids: it starts at 0 and grows by one per added option, so the first option
     * gets id 0 and the third gets id 2.
     */
    private Integer nextId;
    /**
     * Button last picked by a user click, kept so onClick can tell a repeated tap;
     * setResource(value) does not update it.
     */
    private RadioButton selected;
    private AndroidClient dispatcher;
    private ClickListener listener;

    public RadioGroupWidget2(AndroidClient dispatcher2, Context context2, Orientation orientation) {
        super(orientation);
        dispatcher2.onPause();
        this.dispatcher = dispatcher2;
        this.context = context2;
        this.selected = null;
        this.nextId = Integer.valueOf(0);
        this.options = new Vector();
        this.group = new RadioGroup(context2);
        Integer or = null;
        switch (orientation) {
            case HORIZONTAL:
                or = Integer.valueOf(0);
                break;
            case VERTICAL:
                or = Integer.valueOf(1);
                break;
            default:
                or = null;
                break;
        }
        this.group.setOrientation(or.intValue());
        this.group.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.listener = null;
    }

    @Override
    public void setResource(final Object value, final String label) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RadioButton button = new RadioButton(RadioGroupWidget2.this.context);
                button.setText("   " + label);
                Integer id = RadioGroupWidget2.this.nextId;
                RadioGroupWidget2.this.nextId = Integer.valueOf(RadioGroupWidget2.this.nextId.intValue() + 1);
                button.setId(id.intValue());
                // Every button reports to this widget's onClick, which decides between selecting
                // and clearing.
                button.setOnClickListener(RadioGroupWidget2.this);
                button.setSoundEffectsEnabled(false);
                RadioOption option = new RadioOption(value, id, button);
                RadioGroupWidget2.this.options.add(option);
                RadioGroupWidget2.this.group.addView(button);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RadioButton selectedId = (RadioButton) view;
                // Clicking the already selected button clears the selection.
                if (selectedId == RadioGroupWidget2.this.selected) {
                    // setResource is itself posted, so the check clears after this runnable
                    // returns. An option whose value is null would be checked instead.
                    RadioGroupWidget2.this.setResource(null);
                    RadioGroupWidget2.this.selected = null;
                    if (RadioGroupWidget2.this.listener != null) {
                        RadioGroupWidget2.this.listener.onClick(RadioGroupWidget2.this);
                    }
                } else {
                    // The RadioGroup itself checks the clicked button; remembering it here lets a
                    // later tap on the same button clear the choice.
                    RadioGroupWidget2.this.selected = selectedId;
                    if (RadioGroupWidget2.this.listener != null) {
                        RadioGroupWidget2.this.listener.onClick(RadioGroupWidget2.this);
                    }
                }
            }
        });
    }

    @Override
    public void setResource(final Object value) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values are matched with ==, so only the very object passed to setResource(value,
                // label) is found, not an equal copy; with no match every button is unchecked.
                for (RadioOption opt : RadioGroupWidget2.this.options) {
                    if (opt.value == value) {
                        RadioGroupWidget2.this.group.check(opt.id.intValue());
                        return;
                    }
                }
                RadioGroupWidget2.this.group.clearCheck();
            }
        });
    }

    @Override
    public Object getResource() {
        // The group returns -1 when nothing is checked, which matches no option id, so the method
        // then returns null.
        Integer selectedId = Integer.valueOf(this.group.getCheckedRadioButtonId());
        for (RadioOption opt : this.options) {
            if (opt.id == selectedId) {
                return opt.value;
            }
        }
        return null;
    }

    public View getView() {
        return this.group;
    }

    @Override
    public void setVisible(final Boolean visible) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RadioGroupWidget2.this.group.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
    }

    @Override
    public void refresh() {
        this.group.postInvalidate();
    }

    @Override
    public void setEnabled(final Boolean enabled) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RadioGroupWidget2.this.group.setEnabled(enabled.booleanValue());
            }
        });
    }

    @Override
    public void requestFocus() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RadioGroupWidget2.this.group.requestFocus();
            }
        });
    }

    @Override
    public void setClickListener(ClickListener listener2) {
        this.listener = listener2;
    }
}
