/*
 * Mirrors a ProgressControl value in a horizontal, determinate ProgressBar. The constructor hands
 * the starting value to the base class, then copies the base class's max and value into the bar.
 * updateValue, the base class hook, copies the value again, and the visibility, enabled and focus
 * setters are posted to the UI thread through the host.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellevel.client.component.ProgressControl;
import com.wellevel.client.ads.ui.AndroidClient;

public class ProgressWidget extends ProgressControl {

    private AndroidClient host;
    private ProgressBar progressBar;

    public ProgressWidget(AndroidClient host, Context context, int value) {
        super(value);
        host.onPause();

        this.host = host;
        // The horizontal style attribute makes the widget draw a bar rather than a spinner.
        progressBar = new ProgressBar(context, null,
            android.R.attr.progressBarStyleHorizontal); 
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setIndeterminate(false);
        // The maximum is read once here; afterwards only the progress is copied.
        progressBar.setMax(getMax());
        progressBar.setProgress(getValue());
    }

    /**
     * Writes the progress on the caller's thread, unlike the setters below that post through the
     * host.
     */
    protected void updateValue(int value) {
        // The bar shows getValue() from the base class, not the argument.
        progressBar.setProgress(getValue());
    }

    public Object getView() {
    	return progressBar;
    }
    
    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void refresh() {
        progressBar.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setEnabled(enabled);
            }
        });
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.requestFocus();
            }
        });
    }
}
