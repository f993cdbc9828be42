package com.wellevel.client.chat;

import java.util.Collection;

/**
 * Values the client keeps on the device between runs, each stored under a key with a type.
 */
public interface Settings {
  /**
   * Stores every value under its attribute's key.
   */
  public void applyValues(Collection<AttributeValue> values);

  /**
   * Reads the stored value of each attribute. A key never stored gives its type's default: "" for
   * a STRING, false for a BOOLEAN, null for a LONG.
   */
  public Attributes buildEntries(Collection<Attribute> attributes);

  public enum ValueType {
    STRING, BOOLEAN, LONG
  }

  public static class Attribute {
    private ValueType type;
    private String key;

    public Attribute(ValueType type, String key) {
      this.type = type;
      this.key = key;
    }

    public ValueType getType() {
      return type;
    }

    public String getKey() {
      return key;
    }
  }

  public static class AttributeValue {
    private Attribute attribute;
    private Object value;

    public AttributeValue(Attribute attribute, Object value) {
      this.attribute = attribute;
      this.value = value;
    }

    public Attribute getAttribute() {
      return attribute;
    }

    public Object getValue() {
      return value;
    }
  }
}
