/*
 * Wraps a TabHost inflated from a layout resource as a tab container, with one tab per child
 * component. addTab tags each tab with the component's text, builds an indicator from the
 * position's name and side image, and then restyles the new indicator on the UI thread.
 * setListener maps a tab change back to the child whose text equals the tag, and setTitle selects
 * a tab by that same tag. Most view changes are posted through host.runOnUiThread, while refresh
 * and setEnabled act on the TabHost directly.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.wellevel.R;
import com.wellevel.client.chat.ClientCore.ActivationListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.TabPosition;
import com.wellevel.client.ads.ui.AndroidClient;

import java.util.Iterator;

public class MorphTabView extends TabContainer {
	private Context context;
	private AndroidClient host;
	private TabHost tabHost;
	/**
	 * Tab changes are reported only while this is true; addTab clears it while it builds a tab.
	 */
	private Boolean listening;
	
	public MorphTabView(AndroidClient host, Context context) {
		host.onPause();
		this.host = host;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabHost = (TabHost) inflater.inflate(R.layout.keymorph_tab, null);
		tabHost.setSoundEffectsEnabled(false);
		// setup() binds the tab widget and content frame of the inflated layout, and it has to run
		// before any tab is added.
		tabHost.setup();
		listening = true;
	}
	
	@Override
	public void setListener(final ActivationListener listener) {

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabName) {
				if (listening) {
					// Linear search by text: with duplicate texts the earliest child wins, and a
					// tag that matches no child reports nothing.
					Iterator iterator = children.iterator();
					while (iterator.hasNext()) {
						UiComponent container = (UiComponent) iterator.next();
						if (container.getText().equals(tabName)) {
							listener.onActivate(container);
							return;
						}
					}
				}
			}
		});
	}

	@Override
	public Object getView() {
		return getTabHost();
	}

	@Override
	public void setTitle(final String title) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				// Tags are the component texts set in addTab, so the title has to equal some
				// child's text for a tab to be selected.
				tabHost.setCurrentTabByTag(title);
			}
		});	
	}

	@Override
	protected void addTab(final UiComponent container, TabPosition position) {
		listening = false;
		
		String name = position.getName();
		Bitmap icon  = (Bitmap) position.getSide().getNativeImage();
		
		BitmapDrawable icondrawable = new BitmapDrawable(icon);
		final View view = (View) container.getView();
		view.setSoundEffectsEnabled(false);
		// This tag is the key that both onTabChanged and setTitle use to find the tab again.
		final TabHost.TabSpec spec = tabHost.newTabSpec(container.getText());
		// The leading space keeps the label from touching the icon.
		spec.setIndicator(" " + name, icondrawable);
		
		spec.setContent(new TabHost.TabContentFactory() {
			// The same view is returned whatever tag is asked for, because each spec belongs to
			// exactly one component.
			public View createTabContent(String tag) {
				return (view);
			}
		});
		
		host.runOnUiThread(new Runnable() {
			public void run() {
				tabHost.addTab(spec); 
				try {
					// The newest indicator is the tab widget's last child, and its height is
					// halved; for example 96 px becomes 48 px.
					tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).getLayoutParams().height = tabHost
							.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).getLayoutParams().height / 2;
					// This assumes the indicator is a RelativeLayout with the icon at child 0 and
					// the title at child 1. If any step here throws, the exception is caught, and
					// the tab stays added with its default indicator layout.
					RelativeLayout rlayout = (RelativeLayout) tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1);
					View iconView = (View) rlayout.getChildAt(0);
					iconView.setSoundEffectsEnabled(false);
					View textView = (View) rlayout.getChildAt(1);
					textView.setSoundEffectsEnabled(false); 
					// Pins the icon to the left edge and centres it vertically.
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params1.addRule(RelativeLayout.CENTER_VERTICAL);
					iconView.setLayoutParams(params1);
					
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Places the title to the right of the icon by the icon's id, centred
					// vertically.
					params2.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
					params2.addRule(RelativeLayout.CENTER_VERTICAL);
					textView.setLayoutParams(params2);
				} catch (Exception ex) {}
			}
		});
		listening = true;
	}


	@Override
	protected void onClear() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				tabHost.clearAllTabs();
			}
		});
	}

	public View getTabHost() {
		return tabHost;
	}
	
	
	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphTabView.this.tabHost.setVisibility((visible)? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
	
	@Override
	public void refresh() {
		// postInvalidate may be called from any thread, so it is not posted through runOnUiThread.
		tabHost.postInvalidate();
	}
	
	@Override
	public void setEnabled(Boolean enabled) {
		tabHost.setEnabled(enabled);
	}
	
	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphTabView.this.tabHost.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color color) {
		host.runOnUiThread(new Runnable() {
			public void run(){
				MorphTabView.this.tabHost.setBackgroundColor(host.translateColor2(color));
			}
		});
	}
}
