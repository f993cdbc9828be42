/*
 * Renders a TreeNode hierarchy as nested LinearLayouts and routes clicks back to the nodes.
 * updateTree rebuilds the whole hierarchy from getRoot on the UI thread through buildNode, which
 * recurses into each child and indents every level by a further 30 pixels. The root and nodes with
 * children get an expand button, an icon and a label above a child-list layout; other nodes get an
 * icon button and a label in one row. onClick dispatches on the clicked view's tag: labels forward
 * to their button, the expand tag toggles the child list, and a TreeNode tag reports the selection
 * to that node's listener.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.component.PanelControl;
import com.wellevel.client.component.TreeNode;

import java.util.Iterator;

public class TreeNodeView extends PanelControl implements OnClickListener {

	/**
	 * Left padding added by each node layout; nesting makes it add up, e.g. the root starts 30
	 * pixels in and a grandchild 90.
	 */
	private static final Integer indentStep = 30; // pixels
	private AndroidClient host;
	private Context context;
	private View rootView;

	@Override
	public Object getView() {
		return getRootView();
	}

	public TreeNodeView(AndroidClient host, Context context) {
		host.onPause();
		this.host = host;
		this.context = context;

		// This is an empty placeholder until updateTree runs. A view taken from getView before then
		// stays this placeholder, not the tree.
		this.rootView = new View(context);
	}

	@Override
	public void updateTree() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				// Each call builds a new view tree, so expansion state resets: the root open with
				// a minus icon, every other branch closed with a plus icon.
				rootView = buildNode(getRoot(), 0);
			}
		});
	}

	private View buildNode(TreeNode node, Integer indentLevel) {
		LinearLayout nodeLayout = new LinearLayout(context);
		nodeLayout.setOrientation(LinearLayout.VERTICAL);
		nodeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Place tree node
		if(node.getChildCount() > 0 || indentLevel.equals(0)) {
			LinearLayout nodeHeaderLayout = new LinearLayout(context);
			nodeHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
			nodeHeaderLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			nodeHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			ImageButton button = new ImageButton(context);
			// The string tag marks this button for the expand branch in onClick.
			button.setTag("BTN_EXPAND");
			button.setOnClickListener(this);
			button.setSoundEffectsEnabled(false);
			
			nodeHeaderLayout.addView(button);
			
			ImageView imgView = new ImageView(context);
			imgView.setImageBitmap((Bitmap) node.getType().getNativeImage());
			// The label carries the expand button as its tag, so onClick forwards its clicks to it
			// and it toggles the sub-tree. The icon carries the node: its click chooses the node.
			imgView.setTag(node);
			imgView.setOnClickListener(this);
			imgView.setSoundEffectsEnabled(false);
			nodeHeaderLayout.addView(imgView);
			
			TextView txtView = new TextView(context);
			txtView.setTextSize(20);
			txtView.setText(" " + node.getName());
			txtView.setTag(button);
			txtView.setOnClickListener(this);
			txtView.setSoundEffectsEnabled(false);
			nodeHeaderLayout.addView(txtView);
			
			nodeLayout.addView(nodeHeaderLayout);

			// The child list becomes nodeLayout's second child, index 1, which is where onClick
			// looks for it through the button's grandparent.
			LinearLayout childTreeLayout = new LinearLayout(context);
			childTreeLayout.setOrientation(LinearLayout.VERTICAL);
			childTreeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			nodeLayout.addView(childTreeLayout);
			
			Iterator<TreeNode> children = node.getChildren();
			
			while (children.hasNext()) {
				TreeNode child = (TreeNode) children.next();
				childTreeLayout.addView(buildNode(child, indentLevel + 1));
			}
			
			if(indentLevel.equals(0)) {
				button.setImageBitmap((Bitmap) this.host.getImage("minus").getNativeImage());
			} else {
				button.setImageBitmap((Bitmap) this.host.getImage("plus").getNativeImage());
				childTreeLayout.setVisibility(View.GONE);
			}
		} else {
			LinearLayout nodeLayout2 = new LinearLayout(context);
			nodeLayout2.setOrientation(LinearLayout.HORIZONTAL);
			nodeLayout2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			nodeLayout2.setGravity(Gravity.CENTER_VERTICAL);
			nodeLayout.addView(nodeLayout2);

			ImageButton button = new ImageButton(context);
			button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// A leaf's icon is a button tagged with the node, so clicking it, or the label that
			// forwards to it, selects the node.
			button.setTag(node);
			button.setOnClickListener(this);
			button.setImageBitmap((Bitmap) node.getType().getNativeImage());
			button.setPadding(button.getPaddingLeft() * 2, button.getPaddingTop(), button.getPaddingRight() * 2, button.getPaddingBottom());
			button.setSoundEffectsEnabled(false);
			
			nodeLayout2.addView(button);

			TextView txtView = new TextView(context);
			txtView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			txtView.setText(" " + node.getName());
			txtView.setTextSize(16);
			txtView.setTag(button);
			txtView.setOnClickListener(this);
			txtView.setSoundEffectsEnabled(false);
			
			nodeLayout2.addView(txtView);

			indentLevel--;
		}
		
		// Each level is indented relative to its parent layout
		nodeLayout.setPadding(nodeLayout.getPaddingLeft() + indentStep,
				nodeLayout.getPaddingTop(), nodeLayout.getPaddingRight(), nodeLayout.getPaddingBottom());

		return nodeLayout;
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void setVisible(final Boolean visible) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void refresh() {
		// postInvalidate posts to the UI thread, but rootView is read at call time, so it may
		// still be the placeholder until updateTree's runnable has run.
		this.rootView.postInvalidate();
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootView.setEnabled(enabled);
			}
		});
	}

	@Override
	public void requestFocus() {
		this.host.runOnUiThread(new Runnable() {
			public void run() {
				rootView.requestFocus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// ImageButton is a subclass of ImageView, so a label tagged with its button matches here
		// and onClick runs again with that button, which then takes the expand or TreeNode branch
		// by its own tag.
		if(v.getTag() instanceof ImageView) {
			// Forward click event
			onClick((ImageView) v.getTag());
		} else if(v.getTag() instanceof ImageButton) {
			// Forward click event
			onClick((ImageButton) v.getTag());
		} else if(v.getTag() instanceof String && ((String) v.getTag()).equals("BTN_EXPAND")) {
			ImageButton button = (ImageButton) v;
			
			// Get sub-tree
			View subTree = ((ViewGroup) v.getParent().getParent()).getChildAt(1);
			
			if(subTree.getVisibility() == View.VISIBLE) {
				subTree.setVisibility(View.GONE);
				button.setImageBitmap((Bitmap) this.host.getImage("plus").getNativeImage());
			} else {
				subTree.setVisibility(View.VISIBLE);
				button.setImageBitmap((Bitmap) this.host.getImage("minus").getNativeImage());
			}
		} else if(v.getTag() instanceof TreeNode) {
			TreeNode node = (TreeNode) v.getTag();
			// The selection goes to the listener of the clicked node itself.
			node.getListener().onNodeSelected(node);
		}
	}

}
