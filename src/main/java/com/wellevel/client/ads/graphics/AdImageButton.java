package com.wellevel.client.ads.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wellevel.client.ads.ui.AndroidClient;

/**
 * An image button drawn over the "tiny_button_background" image, dimmed while pressed. TINY is
 * the small image button of the toolkit; BIG is the close button of an interstitial, which gets no
 * image and so draws a cross.
 */
public class AdImageButton extends ImageButton {

	public enum Size { TINY, BIG }

	private RectF bounds = new RectF(0, 0, 0, 0);
	private Bitmap background;
	private Bitmap overlay;
	private Paint paint = new Paint();
	private Size size;
	boolean dimmed;

	public AdImageButton(AndroidClient host, Context context, Size size, Integer width, Integer height) {
		super(context);
		this.size = size;
		background = (Bitmap) host.getImage("tiny_button_background").getNativeImage();
		// A null width or height falls back to the background bitmap's own size.
		setLayoutParams(new ViewGroup.LayoutParams(
				width == null ? background.getWidth() : width,
				height == null ? background.getHeight() : height));
		overlay = null;
		dimmed = false;
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Dimmed while the finger is down; false lets the click go on to the click listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dimmed = true;
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					dimmed = false;
					invalidate();
				}
				return false;
			}
		});
	}
	
	@Override
	public void setImageBitmap(Bitmap overlay) {
		// Passing null removes the overlay; postInvalidate lets this be called from any thread.
		this.overlay = overlay;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The shared bounds are reset each pass because the overlay step shrinks them.
		this.bounds.left = 0f;
		this.bounds.top = 0f;
		this.bounds.right = this.getWidth();
		this.bounds.bottom = this.getHeight();
		canvas.drawBitmap(background, null, this.bounds, this.paint);
		if (this.overlay != null) {
			// image is inset by 2 pixels inside the background
			this.bounds.left = 2f;
			this.bounds.top = 2f;
			this.bounds.right = this.getWidth()-2;
			this.bounds.bottom = this.getHeight()-2;
			canvas.drawBitmap(this.overlay, null, this.bounds, this.paint);
		} else if (this.size == Size.BIG) {
			// the close cross, over the middle half of the button
			float w = this.getWidth();
			float h = this.getHeight();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(w / 10f);
			canvas.drawLine(w / 4f, h / 4f, w * 3f / 4f, h * 3f / 4f, paint);
			canvas.drawLine(w * 3f / 4f, h / 4f, w / 4f, h * 3f / 4f, paint);
		}
		if (this.dimmed) {
			// translucent black layer over the last drawn area
			paint.setColor(Color.BLACK);
			paint.setAlpha(85);
			// With an overlay, the 2-pixel border stays undimmed.
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
			// Restore full alpha, since the same paint draws the bitmaps next pass.
			paint.setAlpha(255);
		}
	}

}
