/*
 * Immutable pair of a tab's name and its image, passed as the data to TabContainer.addWithData.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.Image;

public class TabPosition {
  private String name;
  private Image side;

  public TabPosition(String name, Image side) {
    this.name = name;
    this.side = side;
  }

  public String getName() {
    return name;
  }

  public Image getSide() {
    return side;
  }
}
