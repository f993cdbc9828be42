/*
 * Shows one of two content slots next to a vertical column that holds a toggle button and any
 * action views. root keeps buttonColumn at index 0 and the shown slot at index 1. leftSlot is
 * attached at first, while rightSlot is built but left detached. Each click swaps the slot at
 * index 1, changes the button icon, and passes the side now shown to the ItemListener.
 * onLeftChanged and onRightChanged replace a slot's content on the UI thread, even while that slot
 * is detached, so it appears on the next swap.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.ItemListener;
import com.wellevel.client.chat.ClientCore.Side;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.LayoutContainer;
import com.wellevel.client.ads.ui.AndroidClient;

public class MorphToggleView extends LayoutContainer {
	
	private AndroidClient host;
	ImageButton toggleButton;
	LinearLayout root;
	LinearLayout leftSlot;
	LinearLayout rightSlot;
	private LinearLayout buttonColumn;
	Bitmap leftIcon;
	Bitmap rightIcon;
	/**
	 * Called on every click with no null check, so setItemListener has to come first.
	 */
	ItemListener listener;
	
	public MorphToggleView(AndroidClient host, Context context) {
		host.onPause();
		this.host = host;
		
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		buttonColumn = new LinearLayout(context);
		buttonColumn.setOrientation(LinearLayout.VERTICAL);
		// Weight 0 keeps the column at its natural width, and the slot takes the rest of the row.
		buttonColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		
		{
			// A GONE view takes no space but holds index 0 of the column. The toggle button
			// follows it, and views from setAction come after.
			View spacer = new View(context);
			spacer.setVisibility(View.GONE);
			buttonColumn.addView(spacer);
		}
		root.addView(buttonColumn);

		toggleButton = new ImageButton(context, null, android.R.attr.buttonStyleSmall);
		toggleButton.setId(42);
		toggleButton.setSoundEffectsEnabled(false);
		// Adds 2 px of padding on the left and right, and keeps the top and bottom padding.
		toggleButton.setPadding(toggleButton.getPaddingLeft()+2, toggleButton.getPaddingTop(), toggleButton.getPaddingRight()+2, toggleButton.getPaddingBottom());
		toggleButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		toggleButton.setOnClickListener(new View.OnClickListener() {

			// Starts at LEFT; each click switches icon and shown slot to the
			// other side.
			private Side side = Side.LEFT;

			public void onClick(View view) {

				// Stays null only in the default branch, which a Side value of LEFT or RIGHT never
				// reaches.
				LinearLayout pane = null;
				// index 1 holds the slot that is currently shown
				root.removeViewAt(1);
				switch (side) {
				case LEFT:
					// The button shows the icon of the side it would switch back to. This matches
					// setImages, which shows rightIcon while the view starts at LEFT.
					toggleButton.setImageBitmap(leftIcon);
					pane = rightSlot;
					side = Side.RIGHT;
					break;
				case RIGHT:
					toggleButton.setImageBitmap(rightIcon);
					pane = leftSlot;
					side = Side.LEFT;
					break;
				default:
					break;
				}
				// Appending puts the new slot back at index 1, right after buttonColumn.
				root.addView(pane);
				// Passes the side now shown. setItemListener must have been called before the first
				// click.
				listener.onItemSelected(MorphToggleView.this, side);
			}
		});
		buttonColumn.addView(toggleButton);

		leftSlot = new LinearLayout(context);
		leftSlot.setOrientation(LinearLayout.VERTICAL);
		leftSlot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// A placeholder that stays until onLeftChanged supplies content.
		leftSlot.addView(new View(context));
		// This replaces the params just set, adding weight 1 so the slot fills the width that the
		// button column leaves.
		leftSlot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		// Attaching leftSlot here makes LEFT the side shown at start, which matches the click
		// handler's starting side.
		root.addView(leftSlot);
		
		rightSlot = new LinearLayout(context);
		rightSlot.setOrientation(LinearLayout.VERTICAL);
		// Only rightSlot gets a black background; leftSlot keeps the default.
		rightSlot.setBackgroundColor(android.graphics.Color.BLACK);
		rightSlot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// As for leftSlot, these replacement params add weight 1.
		rightSlot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		// Placeholder until onRightChanged replaces it.
		rightSlot.addView(new View(context));
	}

	@Override
	public void setImages(final Image leftImage, final Image rightImage) {
		// The click handler reads these bitmaps, so setImages has to run before the first click
		// for the button to show an icon.
		leftIcon = (Bitmap) leftImage.getNativeImage();
		rightIcon = (Bitmap) rightImage.getNativeImage();
		host.runOnUiThread(new Runnable() {
			public void run() {
				toggleButton.setImageBitmap(rightIcon);
			}
		});
	}

	@Override
	protected void onLeftChanged(final UiComponent content) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				// Removing everything first leaves the slot holding exactly the one content view.
				leftSlot.removeAllViews();
				leftSlot.addView((View) content.getView());
			}
		});
	}

	@Override
	protected void onRightChanged(final UiComponent content) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				rightSlot.removeAllViews();
				rightSlot.addView((View) content.getView());
			}
		});

	}

	@Override
	public void setAction(ActionControl action) {
		// Action views stack below the toggle button in the vertical column, and they are added
		// directly rather than posted to the UI thread.
		buttonColumn.addView((View)action.getView());
	}

	@Override
	public Object getView() {
		 return failSplit();
	}
	
	public View failSplit() {
		return root;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphToggleView.this.root.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
			}
		});

	}

	@Override
	public void refresh() {
		root.postInvalidate();
	}

	@Override
	public void setEnabled(Boolean enabled) {
		root.setEnabled(enabled);

	}

	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphToggleView.this.root.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color color) {
		host.runOnUiThread(new Runnable() {
			public void run() {
				MorphToggleView.this.root.setBackgroundColor(host.translateColor2(color));
			}
		});
	}

	@Override
	public void setItemListener(ItemListener listener) {
		this.listener = listener;
	}
}
