/*
 * Presents a SeekBar as an integer slider control. Its range comes from the superclass's max field
 * at construction and later through updateMax, and its value is read and written directly as the
 * bar's progress. Visibility, enabled state and focus are posted through the dispatcher's
 * runOnUiThread, while value and range changes act on the bar at once.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.wellevel.client.component.SliderControl;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.ads.ui.AndroidClient;

public class SliderWidget extends SliderControl {
    private SeekBar seekBar;
    private AndroidClient dispatcher;

    public SliderWidget(AndroidClient dispatcher2, Context context) {
        dispatcher2.onPause();
        this.dispatcher = dispatcher2;
        this.seekBar = new SeekBar(context);
        this.seekBar.setLayoutParams(new ViewGroup.LayoutParams(150, -2));
        // max comes from the superclass and is set before progress starts at 0.
        this.seekBar.setMax(max);
        this.seekBar.setProgress(0);
        this.seekBar.setSoundEffectsEnabled(false);
    }

    @Override
    protected void updateMax(Integer value) {
        // The new maximum is applied straight to the bar, not posted; if it is below the current
        // progress, the bar lowers the progress to it.
        this.seekBar.setMax(value.intValue());
    }

    @Override
    public Integer getValue() {
        // Progress lies between 0 and the current max because SeekBar clamps values outside that
        // range, so setValue(-3) reads back as 0.
        return Integer.valueOf(this.seekBar.getProgress());
    }

    @Override
    public void setValue(Integer value) {
        // Applied at once, not posted; a value above max is clamped, so 120 with a max of 100
        // reads back as 100.
        this.seekBar.setProgress(value.intValue());
    }

    @Override
    public void setClickListener(final ClickListener listener) {
        // Replaces any earlier listener. A drag notifies once, on release. setValue and moves
        // not made by touch never notify.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onClick(SliderWidget.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public Object getView() {
        return this.seekBar;
    }

    @Override
    public void setVisible(final Boolean visible) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SliderWidget.this.seekBar.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
    }

    @Override
    public void refresh() {
        // postInvalidate can be called from any thread, so refresh needs no posting.
        this.seekBar.postInvalidate();
    }

    @Override
    public void setEnabled(final Boolean enabled) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SliderWidget.this.seekBar.setEnabled(enabled.booleanValue());
            }
        });
    }

    @Override
    public void requestFocus() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SliderWidget.this.seekBar.requestFocus();
            }
        });
    }
}
