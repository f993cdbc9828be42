/*
 * Stacks component views in one LinearLayout whose orientation follows the toolkit Orientation
 * passed to the constructor. Views are appended in the order they are added, on the UI thread
 * through the host, and any position data is dropped. A hidden placeholder at index 0 survives
 * onClear, which deletes children from index 1 up, so after clearing only that placeholder
 * remains.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.BoundedContainer;

public class LinearContainer extends BoundedContainer {
	private AndroidClient host;

	private LinearLayout rootLayout;

	@Override
	public Object getView() {
		return getLayout();
	}

	public LinearContainer(final AndroidClient host, Context context,
			Orientation orientation) {
		super(orientation);

		host.onPause();
		this.host = host;

		this.rootLayout = new LinearLayout(context);
		
		// Set orientation
		Integer orientationAndroid = null;
		// Maps the toolkit orientation onto LinearLayout's HORIZONTAL or VERTICAL constant.
		switch (orientation) {
		case HORIZONTAL:
			orientationAndroid = LinearLayout.HORIZONTAL;
			break;
		case VERTICAL:
			orientationAndroid = LinearLayout.VERTICAL;
			break;
		default:
			break;
		}
		rootLayout.setOrientation(orientationAndroid);
		
		// Set height as dynamic
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Centers children vertically, so in a horizontal row items of different heights line up
		// on one axis.
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// Hidden placeholder at index 0, kept when clearing
		View dummy = new View(context);
		dummy.setVisibility(View.GONE);
		rootLayout.addView(dummy);
	}

	public View getLayout() {
		return rootLayout;
	}

	@Override
	public void setVisible(final Boolean visible) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onAdded(final UiComponent component) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// Each view is appended after the existing children, so the placeholder stays
				// first and later adds appear after earlier ones.
				rootLayout.addView((View) component.getView());
			}
		});
	}

	@Override
	protected void onAddedWithData(UiComponent component, Object userData) {
		// Position data is ignored
		onAdded(component);
	}

	@Override
	public void onClear() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// For children [placeholder, a, b] the loop removes a, then b, each time at index
				// 1, and stops at a count of 1.
				while (rootLayout.getChildCount() > 1) {
					rootLayout.removeViewAt(1);
				}
			}
		});
	}

	@Override
	public void refresh() {
		this.rootLayout.postInvalidate();
	}

	@Override
	public void setEnabled(Boolean active) {
		// Runs directly on the calling thread and affects only the root layout's own enabled flag,
		// not its children.
		this.rootLayout.setEnabled(active);
	}

	@Override
	public void requestFocus() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootLayout.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color tintColor) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootLayout.setBackgroundColor(host.translateColor2(tintColor));
			}
		});
	}
}
