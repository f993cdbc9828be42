package com.wellevel.client.ads.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellevel.client.chat.Element;
import com.wellevel.client.main.android.MainClientAndroid;

/**
 * A modal dialog titled with the element's text and showing its media clip. When it closes, the
 * listener, if any, is told.
 */
public class AdDialog extends Element {
	private AndroidClient host;
	private MainClientAndroid activity;
	private Dialog dialog;

	public AdDialog(AndroidClient host, MainClientAndroid activity, Context context) {
		super();
		this.host = host;
		this.activity = activity;
		this.dialog = null;
	}

	@Override
	public void play() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				dialog = new Dialog(activity);
				dialog.setTitle(text);
				View content = (View) mediaClip.getView();
				// A view keeps one parent: a dialog played again takes it back from the last one.
				if (content.getParent() != null)
					((ViewGroup) content.getParent()).removeView(content);
				dialog.setContentView(content);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						if (listener != null)
							listener.onElement(AdDialog.this);
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void stop() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
