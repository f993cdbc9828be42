package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevel.client.component.TextLabel;
import com.wellevel.client.chat.ActionListener;
import com.wellevel.client.chat.Color;
import com.wellevel.client.chat.FontStyle;
import com.wellevel.client.chat.Size;
import com.wellevel.client.ads.ui.AndroidClient;

/**
 * Read-only text label whose text, colour, size and style are applied through the host.
 */
public class TextWidget extends TextLabel {

    private AndroidClient host;
    private TextView textView;

    public TextWidget(AndroidClient host, Activity activity, Context context) {
    	super();
        host.onPause();

        this.host = host;
        this.textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        setFontSize(Size.NORMAL);
        textView.setSoundEffectsEnabled(false);
    }

    public Object getView2() {
    	return getTextView();
    }
    
    public View getTextView() {
        return textView;
    }

    public void setVisible(final Boolean visible) {
        host.invokeLater(new Runnable() {
            public void run() {
                textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    protected void setText(final String text) {
        // Null, empty and whitespace-only text all show an empty view, so "   " displays as "".
        if (text == null || text.trim().length() <= 0) {
            host.invokeLater(new Runnable() {
                public void run() {
                    textView.setText("");
                }
            });
        } else {
            // the text is shown through the style, which renders the current text
            setStyle(getStyle());
        }
    }

    protected void setColor(final Color color) {
        host.invokeLater(new Runnable() {
            public void run() {
                textView.setTextColor(host.translateColor2(color));
            }
        });
    }

    protected void setSize(final Size size) {
        host.invokeLater(new Runnable() {
            public void run() {
                textView.setTextSize(host.translateSize(size));
            }
        });
    }

    protected void setStyle(final FontStyle style) {
        host.invokeLater(new Runnable() {
            public void run() {
                // With no text set, the view keeps whatever it showed before.
                if (getText() != null) {
                    SpannableString spannable = new SpannableString(getText());
                    // The style span covers the whole text, from 0 to its length.
                    spannable.setSpan(host.translateStyle(style), 0, spannable.length(), 0);
                    if (!isRichText()) {
                        textView.setText(spannable, TextView.BufferType.SPANNABLE);
                    } else {
                        // toString drops the style span built above, so rich text is shown only
                        // with the formatting that toSpannable produces.
                        String str = spannable.toString();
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
        textView.setEnabled(enabled);
    }

    public void requestFocus() {
        host.invokeLater(new Runnable() {
            public void run() {
                textView.requestFocus();
            }
        });
    }

    public void setOnClick(final ActionListener listener) {
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener receives this widget, not the Android view.
                listener.onClick(TextWidget.this);
            }
        });
    }

    public void setSingleLine(final Boolean singleLine) {
        host.invokeLater(new Runnable() {
            public void run() {
                textView.setSingleLine(singleLine);
            }
        });
    }
}
