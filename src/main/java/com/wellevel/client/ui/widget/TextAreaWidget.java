/*
 * Multi-line text input: an EditText of at least seven lines, with text starting at the top,
 * inside a ScrollView that fills its viewport. getView returns the ScrollView, so callers place
 * the scroll container, while getValue, setValue and the listeners work on the inner EditText.
 * Setters that touch the view are posted to the UI thread through the host. getValue and
 * setMaxLength act directly.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.wellevel.client.component.LabelControl;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.component.BaseSelector.EditorActionListener;
import com.wellevel.client.ads.ui.AndroidClient;

public class TextAreaWidget extends LabelControl {

    private AndroidClient host;
    private EditText editText;
    private ScrollView scrollView;

    public TextAreaWidget(AndroidClient host, Context context) {
    	super();
        host.onPause();

        this.host = host;
        editText = new EditText(context);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        // Gravity TOP starts the text at the top of the box instead of the vertical centre.
        editText.setGravity(Gravity.TOP);
        editText.setMinLines(7);
        editText.setSoundEffectsEnabled(false);

        scrollView = new ScrollView(context);
        // Fill-viewport stretches the EditText to the ScrollView's height when its text is
        // shorter.
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.addView(editText);
    }

    public View getView() {
        return scrollView;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // The ScrollView that getView returns is hidden, and the EditText inside it with
                // it.
                scrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public String getValue() {
        // Read on the caller's thread; a setValue still waiting to run is not yet reflected.
        return editText.getText().toString();
    }

    public void setValue(final String text) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                editText.setText(text);
            }
        });
    }

    public void refresh() {
        editText.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                editText.setEnabled(enabled);
            }
        });
    }
    public void setComponentEventListener(final ComponentEventListener listener) {
        // Each call adds another watcher and none are removed, so every registered listener is
        // called on each change.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Called after every change, including those made by setValue.
                listener.onComponentEvent(TextAreaWidget.this);
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void setEditorActionListener(EditorActionListener listener) {
        // Callers must not register an editor action listener here; any call throws
        // RuntimeException.
        throw new RuntimeException("not implemented");
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                editText.requestFocus();
            }
        });
    }

    public void setMaxLength(Integer maxLength) {
        // Replaces all filters with one LengthFilter, which also applies to setText: with
        // maxLength 5, setValue("abcdefg") leaves "abcde".
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }
}
