/*
 * Single-line text input on a bare EditText, with password input type and a Done action on the
 * soft keyboard. User edits reach the registered ComponentEventListeners, while setValue lowers
 * suppressChanges around its own write so a programmatic change sends no event. Enter goes to the
 * editor-action listener installed last; once a caller sets one, Enter runs that listener, if any,
 * and hides the soft keyboard. getView returns the EditText itself.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.client.component.TextLabel;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.component.BaseSelector.EditorActionListener;
import com.wellevel.client.ads.ui.AndroidClient;

public class TextFieldWidget extends TextLabel {

    private AndroidClient host;
    /**
     * Kept for looking up the input method service when Enter hides the keyboard.
     */
    private Context context;
    private EditText editText;
    /**
     * Change listeners are called only while this is true; setValue clears it for the length of its
     * own write.
     */
    private Boolean suppressChanges;

    public TextFieldWidget(AndroidClient host, Context context) {
    	super();
        host.onPause();

        this.host = host;
        this.context = context;
        editText = new EditText(context);
        // The listener installed next replaces this one; until setEditorActionListener is called, Enter
        // key events are consumed and nothing else happens.
        setEditorActionListener((EditorActionListener)null);
        editText.setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter is consumed only when a key event is present; IME actions that arrive
                    // with a null event return false.
                    return (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                }
            });
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts true so user edits are reported as soon as a listener is added.
        suppressChanges = true;
        // Any exception from setImeOptions is ignored, and the field is built anyway.
        try {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } catch (Exception e) {}
        editText.setSoundEffectsEnabled(false);
    }

    public View getView() {
        return editText;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                editText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setValue(final String text) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // no change notifications while the text is set programmatically
                suppressChanges = false;
                // A null text leaves the field unchanged, but the flag is still restored below.
                if (editText != null && text != null) {
                    try {
                        editText.setText(text);
                    } catch (NullPointerException e) {}
                }
                // setText calls the watchers before it returns, so they see false; restoring the
                // flag here lets later user edits notify again.
                suppressChanges = true;
            }
        });
    }

    public void setComponentEventListener(final ComponentEventListener listener) {
        // Each call adds another watcher; all remain registered and all obey suppressChanges.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (suppressChanges) {
                    try {
                        // A NullPointerException, including one from a null listener, is caught
                        // and the change goes unreported.
                        listener.onComponentEvent(TextFieldWidget.this);
                    } catch (NullPointerException e) {}
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void setEditorActionListener(final EditorActionListener listener) {
        editText.setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consumed = false;
                    // Only events with the Enter key code are handled; a Done action without an
                    // event returns false.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (listener != null) {
                            listener.onEditorAction(TextFieldWidget.this);
                        }

                        // hide software keyboard
                        InputMethodManager imm = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The EditText's window token selects the window whose soft keyboard is
                        // hidden.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        consumed = true;
                    }
                    return consumed;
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

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                editText.requestFocus();
            }
        });
    }

    public void setMaxLength(Integer maxLength) {
        // Same single LengthFilter as the text area; it replaces any filters set before.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }
}
