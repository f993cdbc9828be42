/*
 * Adapts an ImageButton to the action-control interface. The font size chooses a normal button, a
 * small-style button or a tiny AdImageButton. Images are set as bitmaps, and clicks reach one
 * action listener with the wrapper as the source. Visual changes other than refresh are posted to
 * the UI thread.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

import com.wellevel.client.ads.graphics.AdImageButton;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ActionControl;

public class ImageButtonView extends ActionControl {

	private AndroidClient		host;
	private ImageButton			imageButton;

	public ImageButtonView(AndroidClient client, Activity activity, Context cx, FontSize fontSize) {
		client.onPause();
		this.host = client;
		switch (fontSize) {
		case NORMAL:
			imageButton = new ImageButton(cx);
			break;
			
		case SMALL:
			imageButton = new ImageButton(cx, null, android.R.attr.buttonStyleSmall);
			break;
			
		case TINY:
			imageButton = new AdImageButton(client, cx, AdImageButton.Size.TINY, null, null);
			break;
			
		default: break;
		}
		imageButton.setSoundEffectsEnabled(false);
	}

	public View getView() {
		return imageButton;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			imageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}
	
	@Override
	public void setImage(final Image image) {
		host.runOnUiThread(new Runnable(){ public void run() {
			// The image's native object must be a Bitmap, otherwise the cast throws inside the
			// posted task.
			imageButton.setImageBitmap((Bitmap)image.getNativeImage());
		}});
	}
	
	@Override
	public void addActionListener(final ActionListener listener) {
		// setOnClickListener replaces the previous listener, so only the latest one is called.
		// Unlike ButtonView, focus is not cleared before the listener is notified.
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onAction(ImageButtonView.this);
			}
		});
	}

	@Override
	public void refresh() {
		// postInvalidate may be called from any thread, so refresh needs no runOnUiThread.
		imageButton.postInvalidate();
	}
	
	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			imageButton.setEnabled(enabled);
		}});
	}
	
	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			imageButton.requestFocus();
		}});
	}
	
}
