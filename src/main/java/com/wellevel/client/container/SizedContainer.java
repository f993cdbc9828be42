/*
 * ValueContainer subclass that only passes its fixed integer value up.
 */
package com.wellevel.client.container;

public abstract class SizedContainer extends ValueContainer {
  public SizedContainer(Integer value) {
    super(value);
  }
}
