/*
 * Provides a drawing surface for ImageFitControl. A size change refits the image and reports the
 * new scale, and each draw hands a bound painter to the image listener. Both callbacks hold this
 * object's lock while they read or change the inherited fit, offset and size fields. Touch events
 * are turned into mouse actions. checkPaused blocks its calling thread until the host is active
 * again.
 */
package com.wellevel.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.ads.ui.CanvasPainter;
import com.wellevel.client.chat.ClientCore.MouseListener;
import com.wellevel.client.chat.ClientCore.MouseListener.MouseAction;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.component.ImageFitControl;

public class CanvasView extends ImageFitControl {

	private AndroidClient		host;
	private Painter				listener;
	private View				canvasView;

	public CanvasView(AndroidClient client, Context cx, FitMode fitMode,
			final ImageListener imageListener, final Double baseWidth, final Double baseHeight) {
		super(fitMode, imageListener, baseWidth, baseHeight);
		client.onPause();
		host = client;
		listener = null;
		final CanvasPainter canvasPainter = new CanvasPainter();
		this.canvasView = new View(cx) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				synchronized (CanvasView.this) {
					fitImage(w, h, baseWidth, baseHeight, true);
					// The scale is the size left by fitImage over the base size. For example, a
					// base width of 400 fitted into a width of 800 reports an x scale of 2.0.
					imageListener.onScale(width / baseWidth, height / baseHeight);
					refresh();
				}
			}
			
			protected void onDraw(Canvas canvas) {
				synchronized (CanvasView.this) {
					// The painter is first bound to the canvas with the current base size, offsets
					// and fitted size, and is then handed to the listener's onPaint.
					canvasPainter.draw(host, canvas, baseWidth, baseHeight, offsetX, offsetY, width, height);
					imageListener.onPaint(canvasPainter);
				}
			}
		};
	}

	public Object getView() {
		return canvasView;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			canvasView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			canvasView.setEnabled(enabled);
		}});
	}

	@Override
	public void refresh() {
		try {
			canvasView.postInvalidate();
		}
		catch (Exception x) {}
	}

	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			canvasView.requestFocus();
		}});
	}
	
	@Override
	protected void updateMouseListener(final MouseListener mouseListener) {
		canvasView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				MouseAction mouseAction;
				// Only down, move and up are mapped. Every other action, such as cancel, returns
				// false, so the event is not consumed.
				switch (event.getAction()) {
				case (MotionEvent.ACTION_DOWN):
					mouseAction = MouseAction.BUTTON_DOWN;
					break;
				case (MotionEvent.ACTION_MOVE):
					mouseAction = MouseAction.DRAG;
					break;
				case (MotionEvent.ACTION_UP):
					mouseAction = MouseAction.BUTTON_UP;
					break;
				default:
					return false;
				}
				// The raw view-pixel coordinates of the event are passed on unchanged.
				dispatchMouse(mouseAction, event.getX(), event.getY());
				return true;
			}
		});
	}

	@Override
	public void checkPaused() {
		try {
			// Polls every 200 ms instead of waiting on a signal. An interrupt ends the wait early
			// and sets the thread's interrupt flag again for the caller.
			while (!host.isActive()) {
				Thread.sleep(200);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
