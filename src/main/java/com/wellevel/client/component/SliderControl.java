package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ClickListener;

/**
 * Abstract slider whose value and maximum start at 0 and 100; setMax stores the new maximum and
 * passes it to the subclass.
 */
public abstract class SliderControl extends UiComponent {

	protected Integer value = 0;
	protected Integer max = 100;

	protected abstract void updateMax(Integer max);


	public void setMax(Integer max) {
		this.max = max;
		updateMax(max);
	}


	public abstract Integer getValue();


	public abstract void setValue(Integer value);


	public abstract void setClickListener(ClickListener listener);

}
