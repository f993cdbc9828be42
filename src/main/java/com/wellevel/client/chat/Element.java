/*
 * Abstract playable item that a subclass plays and stops. It carries a control, text, a media clip
 * group and a listener, each set through a plain setter.
 */
package com.wellevel.client.chat;

import com.wellevel.client.container.ComponentGroup;

public abstract class Element {
  protected Control control;
  protected String text;
  protected ComponentGroup mediaClip;
  protected ElementListener listener;

  public Element() {
  }

  public void setControl(Control control) {
    this.control = control;
  }

  public void setText(String text) {
    this.text = text;
  }

  public abstract void play();

  public ComponentGroup getMediaClip() {
    return mediaClip;
  }

  /**
   * This overload takes a ComponentGroup and sets the media clip returned by getMediaClip, not the
   * control field.
   */
  public void setControl(ComponentGroup mediaClip) {
    this.mediaClip = mediaClip;
  }

  public void setListener(ElementListener listener) {
    this.listener = listener;
  }

  public abstract void stop();

  public interface ElementListener {
    public void onElement(Element element);
  }
}
