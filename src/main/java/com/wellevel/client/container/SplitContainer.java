/*
 * Group with a left slot and a right slot. setLeft and setRight remove the previous component from
 * children and add the new one, writing the list directly so the group's add hooks never run.
 */
package com.wellevel.client.container;

import com.wellevel.client.component.UiComponent;

public abstract class SplitContainer extends ComponentGroup {
  private UiComponent left = null;
  private UiComponent right = null;

  public void setRight(UiComponent component) {
    if (right != null) {
      // Removing the old component first keeps at most one right component in children.
      children.remove(right);
    }

    right = component;
    children.add(component);
    onRightChanged(component);
  }

  public UiComponent getRight() {
    return right;
  }

  public UiComponent getLeft() {
    return left;
  }

  public void setLeft(UiComponent component) {
    if (left != null) {
      children.remove(left);
    }

    left = component;
    children.add(component);
    onLeftChanged(component);
  }

  /**
   * Prints an error and ends the process with status 1, so calling add, addWithData or clear on a
   * split container stops the program.
   */
  private void failSplit() {
    System.err.println("Split containers must use setLeft/Right");
    System.exit(1);
  }

  @Override
  protected final void onAdded(UiComponent child) {
    failSplit();
  }

  @Override
  protected final void onAddedWithData(UiComponent child, Object data) {
    failSplit();
  }

  @Override
  protected final void onClear() {
    failSplit();
  }

  protected abstract void onRightChanged(UiComponent component);

  protected abstract void onLeftChanged(UiComponent component);
}
