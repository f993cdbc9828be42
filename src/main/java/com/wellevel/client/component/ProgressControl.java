/*
 * Abstract progress bar with a fixed maximum and a value that starts at zero.
 */
package com.wellevel.client.component;

public abstract class ProgressControl extends UiComponent {
	private int max = 0;
	private int value = 0;

	protected abstract void updateValue(int value);


	public ProgressControl(int max) {
		this.max = max;
		this.value = 0;
	}


	public int getMax() {
		return max;
	}


	public int getValue() {
		return value;
	}


	public void setValue(int value) {
		// Values above max are clamped, so 150 with max 100 stores 100; negative values pass
		// unchanged.
		this.value = Math.min(value, max);
		updateValue(this.value);
	}


}
