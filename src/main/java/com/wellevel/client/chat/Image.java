package com.wellevel.client.chat;

/**
 * A platform image. The setters return an Image, so calls can be chained.
 */
public abstract class Image {
  public abstract Image setWidth(Double width);

  public abstract Integer getWidth();

  public abstract Image setHeight(Double height);

  public abstract Integer getHeight();

  public abstract Object getNativeImage();

  public abstract byte[] getData();

  /**
   * A copy turned clockwise by the angle, in degrees, about its centre.
   */
  public abstract Image rotate(double degrees);

  public Integer width() {
    return getWidth();
  }

  public Integer height() {
    return getHeight();
  }
}
