package com.wellevel.client.chat;

import com.wellevel.client.chat.ClientCore.Color;

/**
 * A drawing surface, itself an image once drawn. Coordinates are doubles; a rectangle is given by
 * two opposite corners (x1, y1) and (x2, y2). Shapes use the current colour, alpha and line width.
 */
public abstract class Painter extends Image {
  public abstract void setColor(Color color);

  public void setFont(Color color) {
    setColor(color);
  }

  /**
   * Opacity of what is drawn next, from 0 (transparent) to 255 (opaque).
   */
  public abstract void setAlpha(int alpha);

  public abstract void setAntialias(Boolean antialias);

  public abstract void setLineWidth(Number width);

  public abstract void drawImage(Image image, double x, double y);

  public abstract void drawImageScaled(Image image, double x1, double y1, double x2, double y2);

  public abstract void drawLine(double x1, double y1, double x2, double y2);

  /**
   * Outline of the circle of radius r around (cx, cy).
   */
  public abstract void drawPoint(double cx, double cy, double r);

  public abstract void fillCircle(double cx, double cy, double r);

  public abstract void fillOval(double x1, double y1, double x2, double y2);

  public abstract void drawOval(double x1, double y1, double x2, double y2);

  public abstract void fillRect(double x1, double y1, double x2, double y2);

  public abstract void strokeRect(double x1, double y1, double x2, double y2);

  /**
   * Fills the rectangle, as fillRect does.
   */
  public abstract void clipRect(double x1, double y1, double x2, double y2);

  /**
   * Saves the drawing state and limits drawing to the rectangle until reset.
   */
  public abstract void drawRoundRect(double x1, double y1, double x2, double y2);

  /**
   * Restores the state saved by drawRoundRect.
   */
  public abstract void reset();

  /**
   * Draws the text with its baseline starting at (x, y), size in drawing units.
   */
  public abstract void drawText(double x, double y, double size, String text);

  /**
   * Filled triangle of the three points.
   */
  public abstract void fillCurve(double x1, double y1, double x2, double y2, double x3, double y3);

  /**
   * Outline of the triangle of the three points.
   */
  public abstract void drawCurve(double x1, double y1, double x2, double y2, double x3, double y3);

  /**
   * Draws the graph of the function from x = from to x = to, one segment per step.
   */
  public abstract void plotFunction(Function function, double from, double to, double step);

  public interface Function {
    double evaluate(double x);
  }
}
