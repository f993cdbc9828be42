/*
 * Abstract label that keeps its text, size, font style and color, and passes each change to the
 * subclass through an update hook. Blinking runs on a background thread that, every 500 ms,
 * switches between showing the text and an empty string, holding a lock on the label while it
 * does. Turning blinking off interrupts that thread and restores the full text.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Size;

public abstract class BlinkingLabel extends UiComponent {

	/**
	 * Milliseconds the blink thread sleeps between toggles.
	 */
	static final Integer BLINK_INTERVAL = 500;
	String label = null;
	Boolean blinking;
	private Thread blinkThread;
	private Size size = Size.NORMAL;
	private FontStyle fontStyle = FontStyle.NORMAL;
	private Color color = null;
	private boolean wrapped = false;


	protected abstract void updateLabel(String label);


	protected abstract void updateSize(Size size);


	protected abstract void updateFontStyle(FontStyle style);


	protected abstract void updateColor(Color color);


	public abstract void setActionListener(ActionListener listener);


	public abstract void setUnderlined(Boolean b);


	public final String getLabel() {
		return this.label;
	}


	public final void setText(String text) {
		this.label = text;
		updateLabel(text);
	}


	public final void setSize(Size size) {
		this.size = size;
		updateSize(size);
	}


	public final FontStyle getFontStyle() {
		return this.fontStyle;
	}


	public final void setFontStyle(FontStyle style) {
		this.fontStyle = style;
		updateFontStyle(style);
	}


	public final void setColor(Color color) {
		this.color = color;
		updateColor(color);
	}


	public void setBlinking(Boolean value) {
		if (!value) {
			// Stopping happens under the same lock the blink thread toggles under, so the thread
			// cannot blank the label between the interrupt and the restore.
			synchronized (this) {
				if (blinkThread != null) {
					blinkThread.interrupt();
					blinkThread = null;
					updateLabel(this.label);
					refresh();
				}
			}
		} else {
			// Any earlier blink thread is interrupted, so only the new one keeps toggling the
			// label.
			if (blinkThread != null) {
				blinkThread.interrupt();
			}
			blinking = true;
			blinkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// toggles the label until the thread is interrupted
					try {
						while (!Thread.currentThread().isInterrupted()) {
							Thread.sleep(BLINK_INTERVAL);
							synchronized (BlinkingLabel.this) {
								// Checked again inside the lock: if blinking was turned off while
								// this thread slept or waited for the lock, it stops without
								// blanking the restored text.
								if (Thread.currentThread().isInterrupted()) {
									break;
								}
								blinking = !blinking;
								updateLabel(blinking ? label : "");
								refresh();
							}
						}
					} catch (InterruptedException e) {
						// The interrupt flag is set again, because sleep cleared it when it threw,
						// and the thread then ends.
						Thread.currentThread().interrupt();
					}
				}
			}, "IKLabelThreadBlink");
			blinkThread.start();
		}
	}


	public boolean isWrapped() {
		return wrapped;
	}


	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
		// Passes the stored text through updateLabel again, so the subclass can redraw it under
		// the new wrap setting.
		setText(getLabel());
	}

}
