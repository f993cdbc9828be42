/*
 * Provides a thin colored bar as a control. The constructor builds a plain View of full width and
 * height 5, and the other methods forward visibility, enabled state and focus to it through the
 * dispatcher's runOnUiThread. refresh instead asks for a redraw with postInvalidate, which may be
 * called from any thread.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellevel.client.component.SpacerControl;
import com.wellevel.client.ads.ui.AndroidClient;

public class DividerWidget extends SpacerControl {
    private View divider;
    private AndroidClient dispatcher;

    public DividerWidget(AndroidClient dispatcher2, Context context) {
        dispatcher2.onPause();
        this.dispatcher = dispatcher2;
        this.divider = new View(context);
        this.divider.setLayoutParams(new ViewGroup.LayoutParams(-1, 5));
        this.divider.setBackgroundColor(-16776961);
    }

    public View getView() {
        return this.divider;
    }

    @Override
    public void setVisible(final Boolean visible) {
        // true maps to 0 and false to 8 in setVisibility; the Boolean is unboxed inside the
        // runnable, so a null fails there rather than at this call.
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DividerWidget.this.divider.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
    }

    @Override
    public void refresh() {
        this.divider.postInvalidate();
    }

    @Override
    public void setEnabled(final Boolean enabled) {
        // Posted, so it runs on the UI thread.
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DividerWidget.this.divider.setEnabled(enabled.booleanValue());
            }
        });
    }

    @Override
    public void requestFocus() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DividerWidget.this.divider.requestFocus();
            }
        });
    }
}
