/*
 * Shows an embedded WebView under a bar of home, back and forward buttons, and keeps its own list
 * of visited URLs rather than using the WebView's history. Every navigation ends in loadUrl: a
 * command from runCommand, a tapped link or a button press. loadUrl is posted to the UI thread,
 * loads the page, and updates history, currentUrl and the button states. Back and forward find
 * currentUrl in the list and load its neighbour without adding to the list. A link whose URL ends
 * with the external-link tag goes to the host client instead of the WebView.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.wellevel.client.ui.layout.BorderContainer;
import com.wellevel.client.ui.layout.BorderContainerAdapter;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.TextCommandControl;
import com.wellevel.client.container.AlignedContainer;

public class BrowserPanel extends TextCommandControl implements ActionListener {

	private AndroidClient				host;
	/**
	 * Last URL loaded into the WebView. It is null until the first load, which makes
	 * history.indexOf return -1.
	 */
	private String						currentUrl;
	/**
	 * Visited URLs in order. Back and forward move from the first match of currentUrl in this
	 * list, so a URL visited twice counts at its earlier slot.
	 */
	private ArrayList<String>			history;
	private BorderContainer				layout;
	private WebView						webView;
	private ImageButtonView				homeButton;
	private ImageButtonView				backButton;
	private ImageButtonView				forwardButton;

	public BrowserPanel(AndroidClient client, Activity activity, Context cx, String selectedTab) {
		super(selectedTab);
		client.onPause();
		host = client;
		currentUrl = null;
		history = new ArrayList<String>();
		layout = new BorderContainer(client, cx, Orientation.VERTICAL);
		
		BorderContainerAdapter buttonBar = new BorderContainerAdapter(client, cx, 3);
		layout.addWithData(buttonBar, AlignedContainer.Alignment.TOP);
		
		homeButton = new ImageButtonView(client, activity, cx, FontSize.NORMAL);
		homeButton.setImage(client.getImage("home"));
		homeButton.addActionListener(this);
		buttonBar.add(homeButton);
		
		backButton = new ImageButtonView(client, activity, cx, FontSize.NORMAL);
		backButton.setImage(client.getImage("arrow_left"));
		backButton.addActionListener(this);
		// Both arrows start disabled because history is empty. updateNavButtons enables them after
		// later loads.
		backButton.setEnabled(false);
		buttonBar.add(backButton);
		
		forwardButton = new ImageButtonView(client, activity, cx, FontSize.NORMAL);
		forwardButton.setImage(client.getImage("arrow_right"));
		forwardButton.addActionListener(this);
		forwardButton.setEnabled(false);
		buttonBar.add(forwardButton);
		
		webView = new WebView(cx);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		webView.setLayoutParams(webViewParams);
		webView.getSettings().setJavaScriptEnabled(true);
		layout.placeView(webView, AlignedContainer.Alignment.CENTER);
		// Returning true stops the WebView from following the link itself, so every link goes
		// through loadUrl and is recorded in history.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				loadUrl(url, true);
				return true;
			}
		});
	}

	@Override
	public void runCommand(final String url) {
		// The load is posted to the UI thread, where the WebView must be used.
		host.runOnUiThread(new Runnable() { public void run() {
			loadUrl(url, true);
		}});
	}
	
	@Override
	public void onAction(final UiComponent component) {
		// Buttons are matched by identity, so only the three buttons built in the constructor
		// trigger navigation. Any other component is ignored.
		if (component == homeButton) {
			goHome();
		}
		else if (component == backButton) {
			goBack();
		}
		else if (component == forwardButton) {
			goForward();
		}
	}
	
	private void goHome() {
		// History is emptied before execute reloads the first URL, so back and forward start over from the next page
		// loaded.
		history.clear();
		execute();
	}
	
	private void goBack() {
		host.runOnUiThread(new Runnable() { public void run() {
			// Loads the entry before currentUrl without changing history. When currentUrl is first
			// (index 0) or absent (-1), get throws and the catch leaves the page as it is.
			int i = history.indexOf(currentUrl);
			try {
				loadUrl(history.get(i - 1), false);
			}
			catch (Exception x) {}
		}});
	}
	
	private void goForward() {
		host.runOnUiThread(new Runnable() { public void run() {
			// Loads the entry after currentUrl without changing history. At the last index get
			// throws and nothing happens. If currentUrl is absent, indexOf gives -1, so the first
			// entry is loaded.
			int i = history.indexOf(currentUrl);
			try {
				loadUrl(history.get(i + 1), false);
			}
			catch (Exception x) {}
		}});
	}
	
	private void loadUrl(final String url, final boolean updateHistory) {
		host.runOnUiThread(new Runnable() { public void run() {
			// links tagged this way are handed to the client instead of the embedded browser
			if (url.endsWith("#EXT_LINK")) {
				// The tag is stripped before the URL is handed to the host. Neither history,
				// currentUrl nor the buttons change for such a link.
				host.openLink(url.replace("#EXT_LINK", ""));
			}
			else {
				try {
					webView.loadUrl(url);
					if (updateHistory) {
						int histSize = history.size();
						if (histSize > 0) {
							// drop the entries after the current page before adding a new one
							int layerIndex = history.indexOf(currentUrl);
							if ((layerIndex >= 0) && (layerIndex < (histSize - 1))) {
								// Removing from the end backwards keeps the lower indexes valid.
								// Example: history [A, B, C] with currentUrl B (index 1) removes
								// C, leaving [A, B].
								for (int i = (histSize - 1); i > layerIndex; i--) {
									history.remove(i);
								}
							}
						}
						// The add is skipped only when url is already the last entry, so reloading
						// the current page makes no duplicate. Continuing the example, loading D
						// gives [A, B, D], while loading B again leaves [A, B].
						if ((history.size() == 0) || (history.indexOf(url) != (history.size() - 1))) {
							history.add(url);
						}
					}
					// This is set even when updateHistory is false, so back and forward move the
					// position without changing the list.
					currentUrl = url;
					updateNavButtons(url);
				}
				catch (Exception x) { }
			}
		}});
	}
	
	private void updateNavButtons(String url) {
		// With fewer than two entries there is nowhere to move. Otherwise back needs an entry
		// before url and forward one after it. For [A, B, C], url B enables both buttons and url C
		// enables only back.
		if (history.size() < 2) {
			backButton.setEnabled(false);
			forwardButton.setEnabled(false);
		}
		else {
			int i = history.indexOf(url);
			backButton.setEnabled(i > 0);
			forwardButton.setEnabled((i >= 0) && (i < (history.size() - 1)));
		}
	}

	public Object getView() {
		return layout.getContainer();
	}

	@Override
	public void setVisible(final Boolean visible) {
		layout.setVisible(visible);
	}
	
	@Override
	public void refresh() {
		layout.refresh();
	}
	
	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable() { public void run() {
			layout.setEnabled(enabled);
		}});
	}

	@Override
	public void requestFocus() {
		layout.requestFocus();
	}

}
