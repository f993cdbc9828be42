/*
 * Group holding an Integer value fixed at construction; there is no setter, only a synchronized
 * getter.
 */
package com.wellevel.client.container;

public abstract class ValueContainer extends ComponentGroup {
  private Integer value = null;

  public ValueContainer(Integer value) {
    this.value = value;
  }

  public synchronized Integer getValue() {
    return value;
  }
}
