/*
 * Component group with an orientation fixed at construction, plus an Alignment enum for placing
 * content within it.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.ClientCore.Orientation;

public abstract class AlignedContainer extends ComponentGroup {
  private Orientation orientation;

  public AlignedContainer(Orientation orientation) {
    this.orientation = orientation;
  }

  public Orientation getOrientation() {
    return orientation;
  }

  public enum Alignment {
    TOP, BOTTOM, LEFT, RIGHT, CENTER;
  }
}
