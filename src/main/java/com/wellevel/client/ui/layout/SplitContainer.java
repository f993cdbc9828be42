/*
 * Shows the two components of a split pane in one BorderContainer whose shape follows the device's
 * current screen orientation. In portrait the border is VERTICAL and the left component sits in
 * the BOTTOM slot; otherwise it is HORIZONTAL with the left component in the RIGHT slot. The right
 * component always goes to the CENTER slot. failSplit rebuilds the border from the current
 * configuration and re-adds both components, and the visibility, enabled, refresh and focus calls
 * pass through to the border.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.container.SplitPane;

public class SplitContainer extends SplitPane {

	private AndroidClient host;
	private Context context;
	private Integer reservedSize;

	// Border
	private BorderContainer borderContainer;
	private Alignment borderPosition;

	@Override
	public Object getView() {
		return getBorderView();
	}

	/**
	 * Sets borderPosition together with the new border, so onLeftChanged uses a slot that exists
	 * in that border's orientation.
	 */
	private void rebuildBorder() {
		Orientation o = null;

		// Check if we are held horizontal or vertical
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			o = Orientation.VERTICAL;
			this.borderPosition = Alignment.BOTTOM;
		} else {
			o = Orientation.HORIZONTAL;
			this.borderPosition = Alignment.RIGHT;
		}

		// Create border container
		this.borderContainer = new BorderContainer(this.host, this.context, o);
	}

	public SplitContainer(final AndroidClient host, Context context,
			Integer reservedSize) {
		
		host.onPause();
		this.host = host;
		this.context = context;
		this.reservedSize = reservedSize;

		rebuildBorder();
	}

	@Override
	protected void onRightChanged(final UiComponent component) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				borderContainer.addWithData(component,
						Alignment.CENTER);
			}
		});
	}

	@Override
	protected void onLeftChanged(final UiComponent component) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				borderContainer.addWithData(component, borderPosition);

				View view = (View) component.getView();

				int viewWidth;
				int viewHeight;

				// Portrait example: width 720, height 1280 and reservedSize 100 give a bottom view
				// of 720 by 1280-720-100 = 460. Landscape example: 1280 by 720 gives a right view
				// 1280-720 = 560 wide and 720 high.
				if (borderPosition == Alignment.BOTTOM) {
					viewWidth = host.getContentWidth();
					viewHeight = host.getContentHeight()
							- host.getContentWidth() - reservedSize;
					view.getLayoutParams().width = viewWidth;
					view.getLayoutParams().height = viewHeight;
				} else {
					viewWidth = host.getContentWidth()
							- host.getContentHeight();
					viewHeight = host.getContentHeight();
					view.getLayoutParams().width = viewWidth;
					view.getLayoutParams().height = viewHeight;
				}
			}
		});
	}

	/**
	 * Left and right are read before the old border is cleared and replaced, then set again for
	 * the new border; getView afterwards returns the new border's root, not the earlier one.
	 */
	public void failSplit() {
		UiComponent right = getRight();
		UiComponent left = getLeft();

		this.borderContainer.clear();

		// Create brand new container
		rebuildBorder();

		// Rebuild
		setRight(right);
		setLeft(left);

		refresh();
	}

	public View getBorderView() {
		return this.borderContainer.getContainer();
	}

	@Override
	public void setVisible(Boolean visible) {
		this.borderContainer.setVisible(visible);
	}

	@Override
	public void setEnabled(Boolean active) {
		this.borderContainer.setEnabled(active);
	}

	@Override
	public void refresh() {
		this.borderContainer.refresh();
	}

	@Override
	public void requestFocus() {
		this.borderContainer.requestFocus();
	}

	@Override
	public void setColor(final Color tintColor) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				borderContainer.setColor(tintColor);
			}
		});
	}
}
