/*
 * Adapts a SizedContainer to a MorphTableView: every add, clear, color, visibility, enabled,
 * refresh and focus call is passed straight to the delegate, and getView returns the delegate's
 * table view. The reservedSize is given both to the superclass and to the delegate at
 * construction, together with a true flag, and no other state is kept here.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.SizedContainer;

public class BorderContainerAdapter extends SizedContainer {

	private MorphTableView delegate;

	@Override
	public Object getView() {
		return getDelegateView();
	}

	public BorderContainerAdapter(final AndroidClient host, Context context,
			Integer reservedSize) {
		super(reservedSize);

		host.onPause();
		this.delegate = new MorphTableView(host, context, reservedSize, true);
	}

	@Override
	protected void onAdded(UiComponent component) {
		this.delegate.onAdded(component);
	}

	@Override
	protected void onAddedWithData(UiComponent component, Object userData) {
		this.delegate.onAddedWithData(component, userData);
	}

	@Override
	protected void onClear() {
		this.delegate.onClear();
	}

	@Override
	public void setColor(final Color tintColor) {
		this.delegate.setColor(tintColor);
	}

	/**
	 * Exposes the delegate's table as this container's Android view, which getView returns.
	 */
	public View getDelegateView() {
		return this.delegate.getTable();
	}

	@Override
	public void setVisible(Boolean visible) {
		this.delegate.setVisible(visible);
	}

	@Override
	public void setEnabled(Boolean active) {
		this.delegate.setEnabled(active);
	}

	@Override
	public void refresh() {
		this.delegate.refresh();
	}

	@Override
	public void requestFocus() {
		this.delegate.requestFocus();
	}
}
