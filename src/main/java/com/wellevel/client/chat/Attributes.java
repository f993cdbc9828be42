/*
 * Holds a component's named extra values in a Hashtable, where storing null removes the key
 * instead of storing it.
 */
package com.wellevel.client.chat;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class Attributes implements Serializable {
  private Map<String, Object> values = new Hashtable<String, Object>();

  public void put(String key, Object value) {
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
  }

  public Object get(String key) {
    return values.get(key);
  }
}
