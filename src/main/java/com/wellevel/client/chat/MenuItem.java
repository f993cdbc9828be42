package com.wellevel.client.chat;

import com.wellevel.client.component.UiComponent;

import java.util.List;
import java.util.Vector;

/**
 * One entry of a popup menu. An item with children opens them as a sub-menu; an item without
 * children tells its listener when it is chosen.
 */
public class MenuItem {
  private String name;
  private String label;
  private Image image;
  private Listener listener;
  private List<MenuItem> children = new Vector<MenuItem>();
  private Boolean enabled = true;
  private Attributes extra = null;

  public MenuItem(String name, String label, Image image, Listener listener) {
    this.name = name;
    this.label = label;
    this.image = image;
    this.listener = listener;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public Image getImage() {
    return image;
  }

  public Listener getListener() {
    return listener;
  }

  public void addChild(MenuItem child) {
    children.add(child);
  }

  public List<MenuItem> getChildren() {
    return children;
  }

  public Boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Created on first use and then reused.
   */
  public Attributes getOrCreateExtra() {
    if (extra == null) {
      extra = new Attributes();
    }
    return extra;
  }

  public interface Listener {
    public void onSelect(UiComponent source, MenuItem item);
  }
}
