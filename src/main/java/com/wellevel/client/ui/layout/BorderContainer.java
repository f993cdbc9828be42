/*
 * Lays out child views in a border arrangement inside a vertical LinearLayout root, whose middle
 * row is a horizontal wrapper holding the center slot. The constructor fixes the shape once from
 * the orientation: VERTICAL adds top and bottom rows around the wrapper, and HORIZONTAL adds left
 * and right columns beside the center slot inside it. Each slot starts with a hidden GONE
 * placeholder at index 0, which onClear keeps by deleting only from index 1. Components arrive
 * through onAddedWithData with an Alignment, and placeView puts their views into the matching slot
 * on the UI thread through the host.
 */
package com.wellevel.client.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.AlignedContainer.Alignment;

public class BorderContainer extends AlignedContainer {
	/**
	 * Host used to run view changes on the UI thread and to translate toolkit colors into Android
	 * color ints.
	 */
	private AndroidClient host;

	// Root view
	private LinearLayout container;

	// Top slot
	LinearLayout topSlot;
	// Bottom slot
	LinearLayout bottomSlot;
	// Left slot
	LinearLayout leftSlot;
	// Center slot
	LinearLayout centerSlot;
	// Right slot
	LinearLayout rightSlot;

	@Override
	public Object getView() {
		return getContainer();
	}

	public BorderContainer(final AndroidClient host, Context context, Orientation orientation) {
		super(orientation);

		host.onPause();
		this.host = host;

		// Create container
		container = new LinearLayout(context);
		// Vertical root: the top slot, the center wrapper and the bottom slot stack in the order
		// they are added below.
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		if (orientation == Orientation.VERTICAL) {
			// Top slot is only present in vertical orientation
			topSlot = new LinearLayout(context);
			topSlot.setOrientation(LinearLayout.HORIZONTAL);
			// Weight 0 with WRAP_CONTENT height keeps the top row only as tall as its content,
			// leaving the remaining height to the center wrapper.
			topSlot.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0F));
			// Add top to container
			container.addView(topSlot);
			
			// Hidden placeholder at index 0, kept when clearing
			View dummy = new View(context);
			dummy.setVisibility(View.GONE);
			topSlot.addView(dummy);
		}
	
		LinearLayout centerWrapper = new LinearLayout(context);
		centerWrapper.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 1 makes the wrapper take all the height the top and bottom rows leave over; in
		// HORIZONTAL orientation it fills the root alone.
		centerWrapper.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1F));
		// Add center wrapper to container
		container.addView(centerWrapper);

		if (orientation == Orientation.VERTICAL) {
			// Bottom slot is only present in vertical orientation
			bottomSlot = new LinearLayout(context);
			bottomSlot.setOrientation(LinearLayout.HORIZONTAL);
			bottomSlot.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0F));
			// Add bottom to container
			container.addView(bottomSlot);
			
			// Hidden placeholder at index 0, kept when clearing
			View dummy = new View(context);
			dummy.setVisibility(View.GONE);
			bottomSlot.addView(dummy);
		}

		if (orientation == Orientation.HORIZONTAL) {
			// Left slot is only present in horizontal orientation
			leftSlot = new LinearLayout(context);
			leftSlot.setOrientation(LinearLayout.VERTICAL);
			leftSlot.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0F));
			// The left column is added to the wrapper before the center slot, so it is drawn to
			// the left of it.
			centerWrapper.addView(leftSlot);
			
			// Hidden placeholder at index 0, kept when clearing
			View dummy = new View(context);
			dummy.setVisibility(View.GONE);
			leftSlot.addView(dummy);
		}

		// Center
		centerSlot = new LinearLayout(context);
		centerSlot.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the center take whatever width the WRAP_CONTENT side columns leave.
		centerSlot.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1F));
		centerWrapper.addView(centerSlot);

		// The center slot gets the same hidden index-0 placeholder, since onClear deletes its
		// children from index 1 in both orientations.
		View dummy = new View(context);
		dummy.setVisibility(View.GONE);
		centerSlot.addView(dummy);
		
		if (orientation == Orientation.HORIZONTAL) {
			// Right slot is only present in horizontal orientation
			rightSlot = new LinearLayout(context);
			rightSlot.setOrientation(LinearLayout.VERTICAL);
			rightSlot.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0F));
			// Added after the center slot, so this column sits on the right edge of the wrapper.
			centerWrapper.addView(rightSlot);
			
			// Hidden placeholder at index 0, kept when clearing
			View dummy2 = new View(context);
			dummy2.setVisibility(View.GONE);
			rightSlot.addView(dummy2);
		}
	}
	
	public View getContainer() {
		return container;
	}

	@Override
	public void setVisible(final Boolean visible) {
		// GONE removes the whole border from layout rather than only hiding it.
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				container.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Adding without a position is not handled here: it prints to standard error and ends the
	 * process with status 1, so components have to come in with an Alignment.
	 */
	@Override
	public void onAdded(UiComponent component) {
		System.err.println("BorderContainer doAddComponent() without position");
		System.exit(1);
	}

	/**
	 * Runs on the UI thread; position must be an Alignment or the cast throws. BOTTOM and CENTER
	 * views get MATCH_PARENT params with weight 1 so they fill their slot, while TOP, LEFT and
	 * RIGHT views keep the layout params they already have.
	 */
	public void placeView(final View view, final Object position) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout target = null;
				
				switch ((Alignment) position) {
				case TOP:
					target = topSlot;
					break;
				case BOTTOM:
					target = bottomSlot;
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1F));
					break;
				case LEFT:
					target = leftSlot;
					break;
				case RIGHT:
					target = rightSlot;
					break;
				case CENTER:
					target = centerSlot;
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1F));
					break;
				}
				
				// Add to targeted slot
				target.addView(view);
			}
		});
	}

	@Override
	public void onAddedWithData(final UiComponent component, final Object position) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// The component's view is fetched on the UI thread and handed to placeView, which
				// schedules the insertion through the host once more.
				View view = (View) component.getView();
				
				placeView(view, position);
			}
		});
	}

	@Override
	public void onClear() {
		this.host.runOnUiThread(new Runnable() {
			// Each loop removes index 1 until only the placeholder is left, e.g. [placeholder, a,
			// b] becomes [placeholder].
			public void run() {
				// Center
				while ((BorderContainer.this.centerSlot).getChildCount() > 1) {
					(BorderContainer.this.centerSlot).removeViewAt(1);
				}

				// Only the slots built for this orientation are cleared, matching the slots the
				// constructor created.
				if (getOrientation() == Orientation.VERTICAL) {
					// Top
					while ((BorderContainer.this.topSlot).getChildCount() > 1) {
						(BorderContainer.this.topSlot).removeViewAt(1);
					}

					// Bottom
					while ((BorderContainer.this.bottomSlot).getChildCount() > 1) {
						(BorderContainer.this.bottomSlot).removeViewAt(1);
					}
				} else {
					// Left
					while ((BorderContainer.this.leftSlot).getChildCount() > 1) {
						(BorderContainer.this.leftSlot).removeViewAt(1);
					}

					// Right
					while ((BorderContainer.this.rightSlot).getChildCount() > 1) {
						(BorderContainer.this.rightSlot).removeViewAt(1);
					}
				}
			}
		});
	}

	@Override
	public void refresh() {
		// postInvalidate schedules the redraw from any thread, so this needs no runOnUiThread.
		this.container.postInvalidate();
	}

	@Override
	public void setEnabled(Boolean active) {
		// Runs on the calling thread and sets only the root view's own enabled flag; child views
		// keep theirs.
		this.container.setEnabled(active);
	}

	@Override
	public void requestFocus() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				container.requestFocus();
			}
		});
	}

	@Override
	public void setColor(final Color tintColor) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// The host converts the toolkit Color into the int that setBackgroundColor
				// expects.
				container.setBackgroundColor(host.translateColor2(tintColor));
			}
		});
	}
}
