/*
 * Component group whose subclasses store and show a single Integer value.
 */
package com.wellevel.client.container;

public abstract class IntegerComponent extends ComponentGroup {
  public abstract void setValue(Integer size);

  public abstract Integer getValue();
}
