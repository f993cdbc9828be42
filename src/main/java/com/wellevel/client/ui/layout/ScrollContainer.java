/*
 * Wraps one component's view in a vertical ScrollView and exposes its scroll position as an
 * integer value: getValue reads the current vertical offset and setValue scrolls to a given
 * offset. View changes go to the UI thread through the host, while setValue uses the scroll view's
 * own delayed post.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.IntegerComponent;

public class ScrollContainer extends IntegerComponent {
	private AndroidClient host;

	private ScrollView scrollView;

	@Override
	public Object getView() {
		return getScrollView();
	}

	public ScrollContainer(final AndroidClient host, Context context) {
		this.host = host;
		host.onPause();

		this.scrollView = new ScrollView(context);
		this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public View getScrollView() {
		return scrollView;
	}

	@Override
	public void setVisible(final Boolean visible) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// INVISIBLE, unlike GONE, keeps the scroll view's space in the layout while it is
				// hidden.
				scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	public void onAdded(final UiComponent component) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// A ScrollView holds a single direct child and throws when a second is added, so
				// onClear must run before another component is added.
				scrollView.addView((View) component.getView());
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
				// No placeholder is kept here, since it would take the scroll view's single child
				// place.
				scrollView.removeAllViews();
			}
		});
	}

	@Override
	public void refresh() {
		this.scrollView.postInvalidate();
	}

	@Override
	public void setEnabled(Boolean active) {
		this.scrollView.setEnabled(active);
	}

	@Override
	public void requestFocus() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				scrollView.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color tintColor) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				scrollView.setBackgroundColor(host.translateColor2(tintColor));
			}
		});
	}

	@Override
	public Integer getValue() {
		return this.scrollView.getScrollY();
	}

	@Override
	public void setValue(final Integer value) {
		// The scroll happens 200 ms later on the UI thread; until then getValue still returns the
		// old offset. x stays 0, so only the vertical position is set.
		this.scrollView.postDelayed(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, value);
			}
		}, 200L);
	}
}
