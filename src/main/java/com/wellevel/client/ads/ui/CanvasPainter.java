/*
 * Implements the painter's drawing calls on an Android Canvas. Each call maps board coordinates to
 * pixels through x, y and rect, then draws with one shared Paint. Before drawing, fill or stroke
 * switches that Paint's style. Color, alpha and line width stay on the Paint from one call to the
 * next. A view painter must be bound by draw before it paints. setColor also needs a host, which
 * the off-screen constructor or draw supplies.
 */
package com.wellevel.client.ads.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.Painter;

import java.io.ByteArrayOutputStream;

/**
 * Painter on an Android Canvas. An off-screen painter draws into its own bitmap in pixels; the
 * painter of a CanvasView is bound to the view's canvas on each draw, and maps board units to
 * pixels by the view's scale and offset. Images are drawn at their own pixel size.
 */
public class CanvasPainter extends Painter {
	/**
	 * Used only to translate colors; the no-argument constructor leaves it null until draw binds
	 * one.
	 */
	private AndroidClient host;
	/**
	 * Null for a view painter, which is how getWidth and getHeight know to ask the canvas instead.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	/**
	 * Scale 1 and offset 0 leave coordinates unchanged, so an off-screen painter draws in plain
	 * pixels.
	 */
	private double scaleX;
	private double scaleY;
	private double offsetX;
	private double offsetY;
	/**
	 * Kept apart from the Paint because setting a color also replaces the Paint's alpha.
	 */
	private int alpha;

	/**
	 * A painter for a view; draw binds it to the canvas.
	 */
	public CanvasPainter() {
		// These flags match the state that setAntialias(true) sets.
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.scaleX = 1;
		this.scaleY = 1;
		this.alpha = 255;
	}

	/**
	 * An off-screen painter of width by height transparent pixels.
	 */
	public CanvasPainter(AndroidClient host, Integer width, Integer height) {
		this();
		this.host = host;
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(bitmap);
	}

	/**
	 * Binds the view's canvas: board units of baseWidth by baseHeight are drawn as width by height
	 * pixels from (offsetX, offsetY).
	 */
	public void draw(AndroidClient host, Canvas canvas, Double baseWidth, Double baseHeight, double offsetX,
			double offsetY, double width, double height) {
		this.host = host;
		this.canvas = canvas;
		// With baseWidth 400 and width 800, scaleX is 2, so board x 10 at offset 5 lands on pixel
		// 25.
		this.scaleX = width / baseWidth;
		this.scaleY = height / baseHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	private float x(double x) {
		return (float) (offsetX + x * scaleX);
	}

	private float y(double y) {
		return (float) (offsetY + y * scaleY);
	}

	/**
	 * Corners are sorted, so rect(10, 10, 0, 0) gives the same rectangle as rect(0, 0, 10, 10).
	 */
	private RectF rect(double x1, double y1, double x2, double y2) {
		return new RectF(Math.min(x(x1), x(x2)), Math.min(y(y1), y(y2)), Math.max(x(x1), x(x2)), Math.max(y(y1), y(y2)));
	}

	/**
	 * Builds a closed path through the three points; fillCurve and drawCurve both use it.
	 */
	private Path triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		Path path = new Path();
		path.moveTo(x(x1), y(y1));
		path.lineTo(x(x2), y(y2));
		path.lineTo(x(x3), y(y3));
		path.close();
		return path;
	}

	/**
	 * Changes the shared Paint, so the style stays in place until the next fill or stroke call.
	 */
	private Paint fill() {
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	private Paint stroke() {
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	@Override
	public void setColor(Color color) {
		paint.setColor(host.translateColor2(color));
		// Reapplies the painter's alpha over the color's own. After setAlpha(128), every later
		// color is drawn half transparent.
		paint.setAlpha(alpha);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setAntialias(Boolean antialias) {
		paint.setAntiAlias(antialias);
		paint.setFilterBitmap(antialias);
	}

	@Override
	public void setLineWidth(Number width) {
		// Only the horizontal scale is used: with scaleX 2 and scaleY 3, a width of 1 becomes 2
		// pixels.
		paint.setStrokeWidth((float) (width.doubleValue() * scaleX));
	}

	@Override
	public void drawImage(Image image, double x, double y) {
		// Only the corner is mapped; the bitmap keeps its pixel size whatever the scale.
		canvas.drawBitmap((Bitmap) image.getNativeImage(), x(x), y(y), paint);
	}

	@Override
	public void drawImageScaled(Image image, double x1, double y1, double x2, double y2) {
		// A null source rectangle stretches the whole bitmap into the mapped rectangle.
		canvas.drawBitmap((Bitmap) image.getNativeImage(), null, rect(x1, y1, x2, y2), paint);
	}

	@Override
	public void drawLine(double x1, double y1, double x2, double y2) {
		canvas.drawLine(x(x1), y(y1), x(x2), y(y2), stroke());
	}

	@Override
	public void drawPoint(double cx, double cy, double r) {
		canvas.drawOval(rect(cx - r, cy - r, cx + r, cy + r), stroke());
	}

	@Override
	public void fillCircle(double cx, double cy, double r) {
		canvas.drawOval(rect(cx - r, cy - r, cx + r, cy + r), fill());
	}

	@Override
	public void fillOval(double x1, double y1, double x2, double y2) {
		canvas.drawOval(rect(x1, y1, x2, y2), fill());
	}

	@Override
	public void drawOval(double x1, double y1, double x2, double y2) {
		canvas.drawOval(rect(x1, y1, x2, y2), stroke());
	}

	@Override
	public void fillRect(double x1, double y1, double x2, double y2) {
		canvas.drawRect(rect(x1, y1, x2, y2), fill());
	}

	@Override
	public void strokeRect(double x1, double y1, double x2, double y2) {
		canvas.drawRect(rect(x1, y1, x2, y2), stroke());
	}

	@Override
	public void clipRect(double x1, double y1, double x2, double y2) {
		fillRect(x1, y1, x2, y2);
	}

	@Override
	public void drawRoundRect(double x1, double y1, double x2, double y2) {
		// Saves the canvas state, then limits further drawing to the mapped rectangle until reset
		// restores it.
		canvas.save();
		canvas.clipRect(rect(x1, y1, x2, y2));
	}

	@Override
	public void reset() {
		// Pops the most recent save; with no save pending, Canvas.restore throws.
		canvas.restore();
	}

	@Override
	public void drawText(double x, double y, double size, String text) {
		Paint textPaint = fill();
		// Text size follows the vertical scale, and y is the text baseline.
		textPaint.setTextSize((float) (size * scaleY));
		canvas.drawText(text, x(x), y(y), textPaint);
	}

	@Override
	public void fillCurve(double x1, double y1, double x2, double y2, double x3, double y3) {
		canvas.drawPath(triangle(x1, y1, x2, y2, x3, y3), fill());
	}

	@Override
	public void drawCurve(double x1, double y1, double x2, double y2, double x3, double y3) {
		canvas.drawPath(triangle(x1, y1, x2, y2, x3, y3), stroke());
	}

	@Override
	public void plotFunction(Function function, double from, double to, double step) {
		Path path = new Path();
		path.moveTo(x(from), y(function.evaluate(from)));
		// Points are taken only while x is at most to. With from 0, to 1 and step 0.3, the points
		// are near 0, 0.3, 0.6 and 0.9, so x = 1 itself is not drawn.
		for (double x = from + step; x <= to; x += step) {
			path.lineTo(x(x), y(function.evaluate(x)));
		}
		canvas.drawPath(path, stroke());
	}

	@Override
	public Image setWidth(Double width) {
		// Stretches the current drawing to the new width. A new Canvas is made because the old one
		// still draws into the old bitmap.
		bitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), bitmap.getHeight(), true);
		canvas = new Canvas(bitmap);
		return this;
	}

	@Override
	public Integer getWidth() {
		return bitmap != null ? bitmap.getWidth() : canvas.getWidth();
	}

	@Override
	public Image setHeight(Double height) {
		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), height.intValue(), true);
		canvas = new Canvas(bitmap);
		return this;
	}

	@Override
	public Integer getHeight() {
		return bitmap != null ? bitmap.getHeight() : canvas.getHeight();
	}

	@Override
	public Object getNativeImage() {
		return bitmap;
	}

	/**
	 * The drawing as PNG bytes.
	 */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Override
	public Image rotate(double degrees) {
		// Returns a new rotated image and leaves this painter's bitmap unchanged.
		return new AdImage(AdImage.rotate(bitmap, degrees));
	}
}
