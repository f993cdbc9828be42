/*
 * Base UI group holding its child components in a Vector. add, addWithData and clear change the
 * list under the group's lock, then call a subclass hook so that the platform widget follows.
 * findByName and findByProperty search the tree depth-first, checking each child before its
 * descendants and returning the first match.
 */
package com.wellevel.client.container;

import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.component.UiComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class ComponentGroup extends UiComponent {
  protected Collection<UiComponent> children = new Vector<UiComponent>();

  public final synchronized void add(UiComponent child) {
    children.add(child);
    onAdded(child);
  }

  protected abstract void onAdded(UiComponent child);

  /**
   * The child is in the list before the hook runs, so a hook that throws leaves it added.
   */
  public final synchronized void addWithData(UiComponent child, Object data) {
    children.add(child);
    onAddedWithData(child, data);
  }

  protected abstract void onAddedWithData(UiComponent child, Object data);

  public final synchronized void clear() {
    children.clear();
    onClear();
  }

  protected abstract void onClear();

  public final synchronized UiComponent findByName(String name) {
    UiComponent ret;
    for (UiComponent child : children) {
      // A child whose text is null is never a match, but if it is a group it is still searched.
      if (child.getText() != null && child.getText().equals(name)) {
        return child;
      }

      if (child instanceof ComponentGroup) {
        ComponentGroup container = (ComponentGroup) child;
        ret = container.findByName(name);
        if (ret != null) {
          return ret;
        }
      }
    }
    return null;
  }

  public final synchronized UiComponent findByProperty(String key, Object value) {
    UiComponent ret;
    for (UiComponent child : children) {
      // Null stored values never match, so a search for a null value finds nothing.
      Object childValue = child.getModel().get(key);

      if (childValue != null && childValue.equals(value)) {
        return child;
      }

      if (child instanceof ComponentGroup) {
        ret = ((ComponentGroup) child).findByProperty(key, value);
        if (ret != null) {
          return ret;
        }
      }
    }
    return null;
  }

  public synchronized Iterator<UiComponent> iterator() {
    // The lock covers only creating the iterator, not the walk through it.
    return children.iterator();
  }

  public abstract void setColor(Color color);
}
