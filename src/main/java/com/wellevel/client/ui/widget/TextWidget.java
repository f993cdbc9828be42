/*
 * Displays a BlinkingLabel's text in a TextView, applying the colour, size, font style, underline
 * and single-line settings passed through the base class hooks. Each change to the TextView is
 * posted to the UI thread through the host, which also turns Color, Size and FontStyle values into
 * Android ones. A non-blank label reaches the view only through updateFontStyle, which wraps the
 * current label in one span covering the whole string. Wrapped labels instead get their text from
 * the host's sendNotification().toSpannable, built from the plain string, while a blank label
 * clears the view.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Size;
import com.wellevel.client.ads.ui.AndroidClient;

public class TextWidget extends BlinkingLabel {

    private AndroidClient host;
    private TextView textView;

    public TextWidget(AndroidClient host, Activity activity, Context context) {
    	super();
        host.onPause();

        this.host = host;
        this.textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        setSize(Size.NORMAL);
        textView.setSoundEffectsEnabled(false);
    }

    public View getView() {
    	return getTextView();
    }
    
    public View getTextView() {
        return textView;
    }

    public void setVisible(final Boolean visible) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected void updateLabel(final String text) {
        // Whitespace-only text counts as blank: "   " trims to length 0 and clears the view.
        if (text == null || text.trim().length() <= 0) {
            host.runOnUiThread(new Runnable() {
                public void run() {
                    textView.setText("");
                }
            });
        } else {
            // the text is shown through the style, which renders the current label
            setSingleLine(!isWrapped());
            updateFontStyle(getFontStyle());
        }
    }

    protected void updateColor(final Color color) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // The host translates the Color value into the int colour the TextView takes.
                textView.setTextColor(host.translateColor2(color));
            }
        });
    }

    protected void updateSize(final Size size) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                textView.setTextSize(host.translateSize(size));
            }
        });
    }

    protected void updateFontStyle(final FontStyle style) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // getLabel is read when the runnable runs, so a label changed before then is the
                // one shown.
                if (getLabel() != null) {
                    SpannableString spannable = new SpannableString(getLabel());
                    // One span from 0 to the full length, with flags 0, styles the whole label.
                    spannable.setSpan(host.translateStyle(style), 0, spannable.length(), 0);
                    if (!isWrapped()) {
                        textView.setText(spannable, TextView.BufferType.SPANNABLE);
                    } else {
                        // toString keeps only the characters, so this branch builds its text
                        // without the span set above.
                        String str = spannable.toString();
                        // The host's sendNotification() object turns the plain text into a
                        // SpannableStringBuilder, with true passed as its second argument.
                        SpannableStringBuilder strS = host.sendNotification().toSpannable(str, true);
                        textView.setText(strS, TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });
    }

    public void refresh() {
        textView.postInvalidate();
    }

    public void setEnabled(final Boolean enabled) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                textView.setEnabled(enabled);
            }
        });
    }

    public void requestFocus() {
        host.runOnUiThread(new Runnable() {
            public void run() {
                textView.requestFocus();
            }
        });
    }

    public void setActionListener(final ActionListener listener) {
        // Replaces any earlier click listener; each click calls onAction with this widget.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onAction(TextWidget.this);
            }
        });
    }

    public void setUnderlined(final Boolean underlined) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                if (underlined) {
                    // OR sets only the underline bit and keeps the other paint flags; the AND with
                    // its complement below clears only that bit.
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        });
    }

    public void setSingleLine(final Boolean singleLine) {
        host.runOnUiThread(new Runnable() {
            public void run() {
                // updateLabel calls this for each non-blank label, so the mode follows isWrapped
                // at that moment.
                textView.setSingleLine(singleLine);
            }
        });
    }
}
