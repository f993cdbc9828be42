/*
 * Abstract image view that works out where an image sits inside its parent and maps mouse
 * positions back to coordinates relative to the image. fitImage sets the shared width, height and
 * offsets, and dispatchMouse later divides by them, so fitImage must run before mouse events are
 * forwarded.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Painter;
import com.wellevel.client.chat.ClientCore.MouseListener;

public abstract class ImageFitControl extends UiComponent {

	protected MouseListener mouseListener;

	private final FitMode fitMode;
	protected double width;
	protected double height;
	protected double offsetX;
	protected double offsetY;
	private Boolean locked;

	public enum FitMode {
		FIT, CROP
	}

	public interface ImageListener {
		void onScale(double x, double y);

		void onPaint(Painter painter);
	}

	protected abstract void updateMouseListener(MouseListener listener);

	public ImageFitControl(FitMode fitMode, ImageListener userImageListener, Double imageWidth, Double imageHeight) {
		this.fitMode = fitMode;
		this.locked = false;
	}

	protected void fitImage(double parentWidth, double parentHeight, double imageWidth, double imageHeight,
			Boolean align) {
		switch (fitMode) {
		case FIT:
			offsetX = 0d;
			offsetY = 0d;
			width = parentWidth;
			height = parentHeight;
			break;
		// CROP first fills the parent's width and centres the image vertically; for example, a
		// 200x100 parent with a 400x100 image gives height 50 and offsetY 25.
		case CROP:
			width = parentWidth;
			height = width * imageHeight / imageWidth;
			offsetX = 0d;
			offsetY = (parentHeight - height) / 2d;
			// A negative offset means the image is too tall at full width, so it fills the height
			// and is centred horizontally instead.
			if (offsetY < 0) {
				height = parentHeight;
				width = height * imageWidth / imageHeight;
				offsetY = 0d;
				offsetX = (parentWidth - width) / 2d;
				if (align && !locked) {
					// With align set and not locked, side margins under 15% of the drawn width are
					// dropped; for example, a 120x100 parent with a 100x100 image gives offsetX
					// 10, and 10/100 is under 0.15, so offsetX becomes 0 and width 120.
					if (offsetX / width < 0.15) {
						offsetX = 0;
						width = parentWidth;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void setMouseListener(MouseListener listener) {
		this.mouseListener = listener;
		updateMouseListener(listener);
	}

	protected void dispatchMouse(MouseListener.MouseAction action, double x, double y) {
		// The result is a fraction of the drawn image, so 0 to 1 on each axis lies inside it.
		double xi = (x - offsetX) / width;
		double yi = (y - offsetY) / height;
		mouseListener.onMouse(ImageFitControl.this, action, xi, yi);
	}

	public void lock() {
		locked = true;
	}

	/**
	 * Returns at once while the client is active; otherwise waits until it is again.
	 */
	public abstract void checkPaused();

}
