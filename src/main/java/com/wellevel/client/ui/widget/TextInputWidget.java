/*
 * Wraps a single-line EditText as a text field control. The constructor sizes and styles it by
 * FontSize and installs an Enter handler before any listener is given, so Enter hides the keyboard
 * from the start. Tapping the field calls show to bring up the soft keyboard, and hideKeyboard
 * reverses it. Text changes reach a ComponentEventListener through a TextWatcher, and Enter
 * reaches an EditorActionListener. Values are read straight from the view, while most writes are
 * posted through the dispatcher's runOnUiThread.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.component.BaseSelector.EditorActionListener;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.ads.ui.AndroidClient;

public class TextInputWidget extends WindowControl {
    private EditText editText;
    private AndroidClient dispatcher;
    private Context context;

    public TextInputWidget(AndroidClient dispatcher2, Context context2, FontSize fontSize) {
        dispatcher2.onPause();
        this.dispatcher = dispatcher2;
        this.context = context2;
        this.editText = new EditText(context2);
        this.editText.setSingleLine(true);
        // Installs the Enter handler with no listener so Enter already hides the keyboard before a
        // real listener is set; a later call replaces it.
        setEditorActionListener(null);
        // Only NORMAL and SMALL are handled; any other size throws from the constructor.
        switch (fontSize) {
            case NORMAL:
                this.editText.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                // The ime option is set inside try so that a failure there still leaves the field
                // built.
                try {
                    this.editText.setImeOptions(6);
                    break;
                } catch (Exception e) {
                    break;
                }
            case SMALL:
                // SMALL gives a fixed height of 20 with size 16 text, tight padding and its own
                // colors, where NORMAL keeps the EditText defaults apart from its layout.
                this.editText.setLayoutParams(new ViewGroup.LayoutParams(-1, 20));
                this.editText.setTextSize(16.0f);
                this.editText.setPadding(2, 1, 2, 1);
                this.editText.setBackgroundColor(-2039584);
                this.editText.setTextColor(-16777216);
                try {
                    this.editText.setImeOptions(4);
                    break;
                } catch (Exception e2) {
                    break;
                }
            default:
                throw new RuntimeException();
        }
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputWidget.this.show();
            }
        });
        this.editText.setSoundEffectsEnabled(false);
    }

    public View getView() {
        return this.editText;
    }

    @Override
    public void setVisible(final Boolean visible) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextInputWidget.this.editText.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
    }

    @Override
    public String getValue() {
        return this.editText.getText().toString();
    }

    @Override
    public void setValue(final String text) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextInputWidget.this.editText.setText(text);
            }
        });
    }

    @Override
    public void refresh() {
        this.editText.postInvalidate();
    }

    @Override
    public void setEnabled(final Boolean enabled) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextInputWidget.this.editText.setEnabled(enabled.booleanValue());
            }
        });
    }

    @Override
    public void setComponentEventListener(final ComponentEventListener listener) {
        // Added on the UI thread after the values set before it, so filling the field is no event.
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call adds one more watcher without removing earlier ones, so two calls give
                // two events per change.
                addTextWatcher(listener);
            }
        });
    }

    private void addTextWatcher(final ComponentEventListener listener) {
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including ones from setValue once the watcher is in
                // place, and passes no text; the listener reads it back with getValue.
                listener.onComponentEvent(TextInputWidget.this);
            }
        });
    }

    @Override
    public void setEditorActionListener(final EditorActionListener listener) {
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning false for anything else lets the EditText handle it, such as an IME
                // action that comes without a key event.
                if (event == null || event.getKeyCode() != 66) {
                    return false;
                }
                // Enter comes as a key-down and a key-up: only the down runs the listener.
                if (listener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onEditorAction(TextInputWidget.this);
                }
                // The keyboard is hidden and true is returned for both the down and the up event,
                // so neither is handled further.
                TextInputWidget.this.hideKeyboard();
                return true;
            }
        });
    }

    @Override
    public void requestFocus() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextInputWidget.this.editText.requestFocus();
            }
        });
    }

    @Override
    public void setMaxLength(Integer maxLen) {
        // Replaces the whole filter array, so a second call sets a new limit rather than adding
        // one; text that is already longer is not cut by the filter.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen.intValue())});
    }

    @Override
    public void setNumeric() {
        this.editText.setInputType(2);
    }

    @Override
    public Integer getInteger() {
        try {
            // valueOf reads the text as decimal, so "010" gives 10.
            // Empty or non-numeric text gives null.
            return Integer.valueOf(getValue());
        } catch (NumberFormatException e) {
            // Also null for "12.5" or for a value past the int range such as "3000000000"; "-7"
            // gives -7.
            return null;
        }
    }

    @Override
    public void show() {
        this.editText.clearFocus();
        // The focus request waits 100 ms on the view's own queue, and the keyboard call is posted
        // once more so it runs after focus is taken; both run on the UI thread without the
        // dispatcher.
        this.editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextInputWidget.this.editText.requestFocus();
                } catch (Exception e) {
                }
                TextInputWidget.this.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) TextInputWidget.this.context.getSystemService("input_method")).showSoftInput(TextInputWidget.this.editText, 0);
                    }
                });
            }
        }, 100);
    }

    @Override
    public void hideKeyboard() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) TextInputWidget.this.context.getSystemService("input_method")).hideSoftInputFromWindow(TextInputWidget.this.editText.getWindowToken(), 0);
                try {
                    // Focus is cleared only when SDK_INT is above 4; errors from clearFocus,
                    // VerifyError included, are swallowed, and the keyboard is already hidden
                    // either way.
                    if (Build.VERSION.SDK_INT > 4) {
                        TextInputWidget.this.editText.clearFocus();
                    }
                } catch (VerifyError e) {
                } catch (Exception e2) {
                }
            }
        });
    }

    @Override
    public void setCaretPositionToEnd() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Places the caret after the last character, at 5 for "hello"; an empty field puts
                // it at 0.
                TextInputWidget.this.editText.setSelection(TextInputWidget.this.editText.getText().length());
            }
        });
    }
}
