/*
 * Tree node carrying a value, an image, a name and a selection listener, all fixed at
 * construction, plus an ordered list of child nodes that only grows.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Image;

import java.util.Iterator;
import java.util.Vector;

public class TreeNode {
  private Object value = null;
  private Image type = null;
  private String name = null;
  private NodeListener listener = null;
  private Vector<TreeNode> children = null;

  public TreeNode(Object value, Image type, String name, NodeListener listener) {
    this.value = value;
    this.type = type;
    this.name = name;
    this.listener = listener;
    // Children start empty, so getChildCount is 0 for a new node.
    children = new Vector<TreeNode>();
  }

  public Object getValue() {
    return value;
  }

  public Image getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public NodeListener getListener() {
    return listener;
  }

  /**
   * Appends without checks: the same node can be added twice or under several parents, and nodes
   * keep no parent link.
   */
  public void addChild(TreeNode child) {
    children.add(child);
  }

  public Integer getChildCount() {
    return children.size();
  }

  public Iterator<TreeNode> getChildren() {
    // Iterates the live list in insertion order.
    return children.iterator();
  }

  public interface NodeListener {
    public void onNodeSelected(TreeNode node);
  }
}
