package com.wellevel.client.chat;

import com.wellevel.client.component.UiComponent;

/**
 * A popup menu: a title and items, each item possibly holding a sub-menu of its own.
 */
public abstract class Category {
  public abstract void setTitle(String title);

  public abstract void addItem(MenuItem item);

  /**
   * Shows the menu next to the component.
   */
  public abstract void apply(UiComponent anchor);
}
