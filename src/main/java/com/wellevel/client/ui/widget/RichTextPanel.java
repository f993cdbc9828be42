/*
 * Shows a scrolling chat log in a TextView inside a ScrollView. Text, links and attachment markers
 * are built as styled spans, with the dispatcher turning Color and FontStyle values into spans,
 * and are then appended on the UI thread through runOnUiThread. Tapped links call back through
 * notifyText or notifyId, and onExecute ends each message with a newline after trimming the log
 * once it grows too long. The text view calls fullScroll on the scroll view each time its own size
 * changes.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevel.client.component.MessageControl;
import com.wellevel.client.component.MessageControl.MessageCallback;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;

public class RichTextPanel extends MessageControl {
    /**
     * Base for the clickable spans in the log: drawing it leaves the text without an underline, so
     * its look comes only from the color and style spans set beside it.
     */
    private static abstract class LinkSpan extends ClickableSpan {
        private LinkSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private AndroidClient dispatcher;
    private Context context;
    private TextView textView;
    private ScrollView scrollView;

    public RichTextPanel(AndroidClient dispatcher2, Context context2, MessageCallback messageCallback) {
        super(messageCallback);
        dispatcher2.onPause();
        this.dispatcher = dispatcher2;
        this.context = context2;
        this.textView = new TextView(context2) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // scrollView is assigned later in the constructor; this runs only once the view is
                // laid out and changes size, when the field is already set.
                RichTextPanel.this.scrollView.fullScroll(130);
            }
        };
        this.textView.setTextSize(14.0f);
        this.textView.setBackgroundColor(-1);
        this.textView.setTextColor(-1);
        this.textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.textView.setGravity(51);
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.textView.setSoundEffectsEnabled(false);
        this.scrollView = new ScrollView(context2);
        this.scrollView.setBackgroundColor(-1);
        this.scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.scrollView.addView(this.textView);
    }

    @Override
    public void setColor(final Color color) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text and scroll views take the same color so the whole panel area matches.
                int c = dispatcher.translateColor2(color).intValue();
                RichTextPanel.this.textView.setBackgroundColor(c);
                RichTextPanel.this.scrollView.setBackgroundColor(c);
            }
        });
    }

    @Override
    protected void onSend(Color color, FontStyle fontStyle, String text, Boolean bbcode) {
        // The spans are built on the calling thread and only the append is posted; both spans
        // cover the whole formatted text, from 0 to its length.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.dispatcher.translateColor2(color).intValue());
        CharacterStyle styleSpan = this.dispatcher.translateStyle(fontStyle);
        final SpannableStringBuilder s = this.dispatcher.sendNotification().formatText(text, bbcode);
        s.setSpan(colorSpan, 0, s.length(), 0);
        s.setSpan(styleSpan, 0, s.length(), 0);
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appending can make the text view taller, which triggers the scroll in
                // onSizeChanged.
                RichTextPanel.this.textView.append(s);
            }
        });
    }

    @Override
    protected void onExecute() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops the older half of the text once it grows past the limit.
                if (RichTextPanel.this.textView.getText().length() > RichTextPanel.this.getTimeout().intValue()) {
                    // Example: with a limit of 1000 and 1200 characters, the text becomes
                    // characters 600 to 1199, 600 in all, and the newline follows; the cut can
                    // fall in the middle of a line.
                    RichTextPanel.this.textView.setText(RichTextPanel.this.textView.getText().subSequence(RichTextPanel.this.textView.getText().length() / 2, RichTextPanel.this.textView.getText().length()));
                }
                RichTextPanel.this.textView.append("\n");
            }
        });
    }

    @Override
    public void onSendAttachment(AttachmentType att, final Long id) {
        String img;
        // Only pictures and audio have a marker image; any other type throws before anything is
        // appended.
        switch (att) {
            case PICTURE:
                img = "attach_picture";
                break;
            case AUDIO:
                img = "attach_audio";
                break;
            default:
                throw new RuntimeException("Unknown attachment type: " + att.toString());
        }
        // The image name goes into an img tag and is turned into a drawable by the image getter
        // from sendNotification, with non-breaking spaces on either side.
        final Spanned s = Html.fromHtml("&nbsp;&nbsp;&nbsp;<img src=\"" + img + "\"/>&nbsp;&nbsp;&nbsp;", this.dispatcher.sendNotification().getImageGetter(), null);
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RichTextPanel.this.textView.append("\n");
                RichTextPanel.this.textView.append(s);
                // The caption after the marker, in orange, hands the attachment id to notifyId
                // when tapped.
                RichTextPanel.this.appendClickable(Color.ORANGE, FontStyle.NORMAL, Translations.translate("AK_RICH_LABEL:CLICK_HERE"), new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        RichTextPanel.this.notifyId(id);
                    }
                });
            }
        });
    }

    @Override
    protected void onSend(Color color, FontStyle fontStyle, String caption, final String url) {
        // The url is captured here and handed to notifyText when the caption is tapped.
        appendClickable(color, fontStyle, caption, new LinkSpan() {
            @Override
            public void onClick(View widget) {
                RichTextPanel.this.notifyText(url);
            }
        });
    }

    protected void appendClickable(Color color, FontStyle fontStyle, String caption, LinkSpan link) {
        SpannableString s = new SpannableString(caption);
        // Taps reach the link span because the constructor gave the text view LinkMovementMethod;
        // the color and style spans cover the same whole caption.
        s.setSpan(link, 0, s.length(), 33);
        s.setSpan(new ForegroundColorSpan(this.dispatcher.translateColor2(color).intValue()), 0, s.length(), 0);
        s.setSpan(this.dispatcher.translateStyle(fontStyle), 0, s.length(), 0);
        final SpannableString spannableString = s;
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RichTextPanel.this.textView.append(spannableString);
            }
        });
    }

    @Override
    public void clear() {
    }

    public View getView() {
        return this.scrollView;
    }

    @Override
    public void setVisible(final Boolean visible) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the text view is hidden; the scroll view returned by getView stays in the
                // layout with its background.
                RichTextPanel.this.textView.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
    }

    @Override
    public void refresh() {
        this.textView.postInvalidate();
    }

    @Override
    public void setEnabled(final Boolean enable) {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RichTextPanel.this.textView.setEnabled(enable.booleanValue());
            }
        });
    }

    @Override
    public void requestFocus() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RichTextPanel.this.textView.requestFocus();
            }
        });
    }

    @Override
    public void scrollToBottom() {
        this.dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RichTextPanel.this.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void setActionListener(final ActionListener listener) {
        // Set directly, not through runOnUiThread, and replaces any earlier click listener on the
        // text view; the listener gets this panel as the source.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(RichTextPanel.this);
            }
        });
    }

    @Override
    public void close() {
        this.textView.setLineSpacing(0.0f, 1.1f);
    }
}
