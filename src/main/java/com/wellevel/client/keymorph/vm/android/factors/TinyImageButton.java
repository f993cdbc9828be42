/*
 * Image button that paints a stretched background bitmap, an optional overlay image inset inside
 * it, and an optional dark tint. The constructor takes the background from ResourceLookup and
 * sizes the view from it. onDraw reuses one RectF and one Paint for all three layers, so their
 * order matters.
 */
package com.wellevel.client.keymorph.vm.android.factors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wellevel.client.keymorph.vm.android.resources.ResourceLookup;

public class TinyImageButton extends ImageButton {
	
	private RectF bounds = new RectF(0, 0, 0, 0);
	private Bitmap background;
	private Bitmap overlay;
	private Paint paint = new Paint();
	boolean dimmed;

	public TinyImageButton(ResourceLookup resources, Context context, Integer width, Integer height) {
		super(context);
		background = (Bitmap) resources.lookup("tiny_button_background").getValue();
		// A null width or height falls back to that dimension of the background bitmap.
		setLayoutParams(new ViewGroup.LayoutParams(
				width == null ? background.getWidth() : width,
				height == null ? background.getHeight() : height));
		overlay = null;
		dimmed = false;
		setOnTouchListener(new TouchListener(this));
	}
	
	@Override
	public void setImageBitmap(Bitmap overlay) {
		this.overlay = overlay;
		// Schedules a redraw so the new overlay shows; postInvalidate also works off the UI
		// thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds are reset to the full view each time because the overlay step shrinks them.
		this.bounds.left = 0f;
		this.bounds.top = 0f;
		this.bounds.right = this.getWidth();
		this.bounds.bottom = this.getHeight();
		canvas.drawBitmap(background, null, this.bounds, this.paint);
		if (this.overlay != null) {
			// image is inset by 2 pixels inside the background
			this.bounds.left = 2f;
			this.bounds.top = 2f;
			// For a 40 by 30 view, the overlay is scaled into 2..38 by 2..28.
			this.bounds.right = this.getWidth()-2;
			this.bounds.bottom = this.getHeight()-2;
			canvas.drawBitmap(this.overlay, null, this.bounds, this.paint);
		}
		// The tint covers whatever bounds hold now, which is the inset overlay area when an
		// overlay exists and the whole view otherwise.
		if (this.dimmed) {
			// translucent black layer over the last drawn area
			paint.setColor(Color.BLACK);
			paint.setAlpha(85);
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
			// Alpha goes back to opaque because the same paint draws the bitmaps on the next
			// frame.
			paint.setAlpha(255);
		}
	}

}
