/*
 * Two-sided split container whose subclasses also take an item listener that reports the chosen
 * side, an action control, and left and right images.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.ClientCore.ItemListener;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ActionControl;

public abstract class LayoutContainer extends SplitContainer {
  public abstract void setItemListener(ItemListener listener);

  public abstract void setAction(ActionControl component);

  public abstract void setImages(Image leftImage, Image rightImage);
}
