package com.wellevel.client.ads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.wellevel.client.chat.Smileys;

/**
 * Turns chat and forum text into styled text: the smiley codes become their images and, for
 * bbcode text, [b], [i] and [u] tags become bold, italic and underlined runs.
 */
public class NetworkController {
	private AndroidClient host;
	private Context context;
	private Smileys smileys;
	private Html.ImageGetter imageGetter;

	public NetworkController(AndroidClient host, Context context, Smileys smileys) {
		this.host = host;
		this.context = context;
		this.smileys = smileys;
		// An image source is a drawable name, shown at its own pixel size.
		this.imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Bitmap bitmap = (Bitmap) NetworkController.this.host.getImage(source).getNativeImage();
				Drawable drawable = new BitmapDrawable(NetworkController.this.context.getResources(), bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				return drawable;
			}
		};
	}

	public SpannableStringBuilder formatText(String text, Boolean bbcode) {
		// Only the angle brackets are escaped: the text may hold entities such as "&nbsp;".
		String html = smileys.markCodes(text).replace("<", "&lt;").replace(">", "&gt;");
		if (bbcode) {
			for (String tag : new String[] { "b", "i", "u" }) {
				html = html.replace("[" + tag + "]", "<" + tag + ">").replace("[/" + tag + "]", "</" + tag + ">");
			}
		}
		html = smileys.imagesForMarks(html).replace("\n", "<br>");
		return new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
	}

	public SpannableStringBuilder toSpannable(String text, Boolean bbcode) {
		return formatText(text, bbcode);
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}
}
