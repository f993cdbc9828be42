/*
 * Adapts a platform Button to the control interface. The font size picks the button style, an
 * image becomes a left-hand icon beside optional text, and a click is reported to one action
 * listener with the wrapper as the source.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.MessageListControl;

/**
 * Wraps an Android Button. Setters post their changes through host.runOnUiThread; refresh uses
 * postInvalidate, which may be called from any thread.
 */
public class ButtonView extends MessageListControl {

	private AndroidClient	host;
	private Button			button;

	public ButtonView(AndroidClient client, Activity activity, Context cx, FontSize fontSize) {
		client.onPause();
		host = client;
		// Only NORMAL and SMALL are handled. Any other size throws, so the constructor never
		// finishes with a null button.
		switch (fontSize) {
		case NORMAL:
			button = new Button(cx);
			break;
			
		case SMALL:
			button = new Button(cx, null, android.R.attr.buttonStyleSmall);
			break;
			
		default: throw new RuntimeException();
		}
		button.setSoundEffectsEnabled(false);
	}

	public View getView() {
		return button;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}
	
	@Override
	public void setText(final String text) {
		host.runOnUiThread(new Runnable(){ public void run() {
			button.setText(text);
		}});
	}

	@Override
	public void addImage(final Image image, final String altText) {
		setImage(image);
		// A leading space separates the alt text from the icon. setImage and setText are posted as
		// two separate tasks, in that order.
		setText(" " + altText);
	}

	@Override
	public void setImage(final Image image) {
		host.runOnUiThread(new Runnable(){ public void run() {
			Bitmap bm = (Bitmap)image.getNativeImage();
			// setCompoundDrawables draws a drawable using its own bounds, so they are set to the
			// bitmap's pixel size. The icon goes in the left slot and the other three slots are
			// cleared.
			Drawable icon = new BitmapDrawable(bm);
			icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			button.setCompoundDrawables(icon, null, null, null);
		}});
	}
	
	@Override
	public void addActionListener(final ActionListener listener) {
		// setOnClickListener replaces any earlier listener, so only the last one added is called.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Focus is dropped before the listener runs, so the button does not stay
				// highlighted after a tap.
				button.clearFocus();
				listener.onAction(ButtonView.this);
			}
		});
	}

	@Override
	public void refresh() {
		button.postInvalidate();
	}
	
	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			button.setEnabled(enabled);
		}});
	}
	
	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			button.requestFocus();
		}});
	}
	
}
