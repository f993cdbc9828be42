/*
 * Fills a placeholder slot with a TextWidget that shows a single space, and forwards every view,
 * visibility, enabled, refresh and focus call to it.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.component.PlaceholderControl;

public class ScreenPanel extends PlaceholderControl {

	private TextWidget	delegate;
	
	public ScreenPanel(AndroidClient client, Activity activity, Context cx) {
		client.onPause();
		// All state lives in the delegate, so this class keeps no host or view of its own.
		delegate = new TextWidget(client, activity, cx);
		delegate.setText(" ");
	}

	public View getView() {
		return delegate.getView();
	}

	@Override
	public void setVisible(final Boolean visible) {
		delegate.setVisible(visible);
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		delegate.setEnabled(enabled);
	}

	@Override
	public void refresh() {
		delegate.refresh();
	}

	@Override
	public void requestFocus() {
		delegate.requestFocus();
	}

}
