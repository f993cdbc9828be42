/*
 * Component group that stores an orientation set at construction; it has no getter here.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.ClientCore.Orientation;

public abstract class BoundedContainer extends ComponentGroup {
  private Orientation orientation;

  public BoundedContainer(Orientation orientation) {
    this.orientation = orientation;
  }
}
