/*
 * Abstract panel holding a tree root; each setRoot makes the subclass update the tree.
 */
package com.wellevel.client.component;

public abstract class PanelControl extends UiComponent {

	private TreeNode root = null;


	public TreeNode getRoot() {
		return root;
	}


	public void setRoot(TreeNode tree) {
		this.root = tree;
		updateTree();
	}


	public abstract void updateTree();

}
