package com.wellevel.client.ads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellevel.client.ads.AdManager;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.main.android.MainClientAndroid;

/**
 * An Android form: a content view that the launcher screen shows, and a button in the top bar that
 * brings the form back. Closing the form removes both. A form that allows ads has a banner slot
 * above its content when the screen has room for one.
 */
public class AdBannerView extends Control implements AdManager.AdLoadedListener {
	private AndroidClient host;
	private Context context;
	private LinearLayout contentView;
	private Button button;
	private Boolean push;
	private Boolean active;
	private Boolean busy;
	private AdManager banner;
	private View bannerView;

	/**
	 * With push, the form gets its button in the top bar.
	 */
	public AdBannerView(Boolean internal, AndroidClient host, MainClientAndroid activity, Context context,
			String name, Boolean push, Boolean interactive) {
		super(internal, host, interactive);
		this.host = host;
		this.context = context;
		this.push = push;
		this.active = false;
		this.busy = false;
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		button = new Button(context, null, android.R.attr.buttonStyleSmall);
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show();
			}
		});
		if (push)
			host.getUiManager().addButton(button, false);
		if (internal && host.canShowBanner(host.getAdHeight())) {
			banner = new AdManager(host, activity, AdManager.AdSize.BANNER, name, this);
			bannerView = banner.createView();
			contentView.addView(bannerView);
		}
	}

	/**
	 * The banner shows its ad in its own view as soon as one loads; nothing more to do here.
	 */
	public void onReady(AdManager ad, Integer delay, boolean noView) {
	}

	public View getContentView() {
		return contentView;
	}

	public Button getButton() {
		return button;
	}

	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * Shows the form, or closes it as the user does: its handler runs (a room is left) before it goes.
	 */
	public void setVisible(Boolean visible) {
		if (visible)
			show();
		else
			activate(false);
	}

	/**
	 * Called when the form comes back on the screen: its content is repainted.
	 */
	public void resumeContent() {
		if (getContent() != null)
			getContent().refresh();
	}

	/**
	 * Called before the form leaves the screen: the soft keyboard it may have opened is closed.
	 */
	public void pauseContent() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
	}

	@Override
	protected Boolean isBusy() {
		return busy;
	}

	@Override
	protected void setBusy(Boolean busy) {
		this.busy = busy;
	}

	@Override
	protected void onContentSet(final ComponentGroup component) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				contentView.removeAllViews();
				if (bannerView != null)
					contentView.addView(bannerView);
				if (component != null)
					contentView.addView((View) component.getView());
			}
		});
	}

	@Override
	protected void onImageChanged(final Image image, final String altText) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap bm = (Bitmap) image.getNativeImage();
				Drawable icon = new BitmapDrawable(context.getResources(), bm);
				icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
				button.setCompoundDrawables(icon, null, null, null);
			}
		});
	}

	@Override
	protected void onLabelChanged(final String label) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				// The leading space keeps the label clear of the icon.
				button.setText(" " + label);
			}
		});
	}

	/**
	 * Brings the form on top of the stack. A form with a top-bar button is marked active, so that Back
	 * closes it; Back on any other form leaves the app.
	 */
	@Override
	public void show() {
		host.getUiManager().pushItem(this, push ? button : null);
		active = push;
	}

	/**
	 * The form is closed: its button leaves the top bar and the form below it comes back.
	 */
	@Override
	protected void onComplete() {
		if (banner != null)
			banner.pause();
		if (push)
			host.getUiManager().removeButton(button);
		host.getUiManager().popItem(this);
	}

	/**
	 * Brings the existing form back to the front.
	 */
	@Override
	public void reset() {
		show();
	}
}
