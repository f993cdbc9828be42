/*
 * Group that accepts children only as tabs. Plain add throws, and addWithData needs a TabPosition
 * and a child with non-empty text before addTab builds the tab.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.ClientCore.ActivationListener;
import com.wellevel.client.component.UiComponent;

public abstract class TabContainer extends ComponentGroup {
  @Override
  protected final void onAdded(UiComponent child) {
    throw new RuntimeException("position can't be null: it's the tab description");
  }

  @Override
  protected final void onAddedWithData(UiComponent child, Object data) {
    // ComponentGroup has already appended the child when these checks throw.
    if (!(data instanceof TabPosition)) {
      throw new RuntimeException("position must have type IKTabPosition");
    }
    if (child.getText() == null || child.getText().length() == 0) {
      throw new RuntimeException("component must have a name");
    }
    addTab(child, (TabPosition) data);
  }

  public abstract void setListener(ActivationListener listener);

  protected abstract void addTab(UiComponent child, TabPosition position);

  public abstract void setTitle(String title);
}
