/*
 * Collects menu items and a title, then shows them as an Android list dialog when apply is called.
 * Disabled items are filtered out first. The labels of the remaining items become the dialog rows.
 * A tap on a row is matched back to its item by position. An item with children opens another
 * dialog in the same way.
 */
package com.wellevel.client.ads.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellevel.client.chat.Category;
import com.wellevel.client.chat.MenuItem;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.main.android.MainClientAndroid;

import java.util.List;
import java.util.Vector;

/**
 * A popup menu shown as a list dialog. Choosing an item with children opens them as a new list
 * titled with the item's label; choosing any other item tells its listener.
 */
public class CategoryNode extends Category {
	private AndroidClient host;
	private MainClientAndroid activity;
	private String title;
	private List<MenuItem> items;

	public CategoryNode(AndroidClient host, MainClientAndroid activity) {
		this.host = host;
		this.activity = activity;
		this.title = null;
		// Items keep the order they were added in, and that order becomes the order of the rows.
		this.items = new Vector<MenuItem>();
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void addItem(MenuItem item) {
		items.add(item);
	}

	@Override
	public void apply(UiComponent anchor) {
		showItems(title, items, anchor);
	}

	private void showItems(final String title, final List<MenuItem> menuItems, final UiComponent anchor) {
		// Disabled items are left out of the list.
		final List<MenuItem> shown = new Vector<MenuItem>();
		for (MenuItem item : menuItems) {
			if (item.isEnabled())
				shown.add(item);
		}
		// labels[i] belongs to shown.get(i); the click handler relies on this match.
		final String[] labels = new String[shown.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = shown.get(i).getLabel();
		}
		// The lists are built on the calling thread, but the dialog must be created on the UI
		// thread.
		host.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The index counts only the shown items. If item 1 is disabled, a tap on
						// row 1 selects item 2.
						MenuItem item = shown.get(which);
						if (item.getChildren().size() > 0) {
							// An item with children never calls its own listener. The submenu
							// keeps the same anchor.
							showItems(item.getLabel(), item.getChildren(), anchor);
						} else if (item.getListener() != null) {
							item.getListener().onSelect(anchor, item);
						}
					}
				});
				builder.create().show();
			}
		});
	}
}
