/*
 * Abstract toggle with a boolean state and a string value; the value is stored privately and
 * passed to the subclass on each setValue.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ClickListener;

public abstract class ToggleControl extends UiComponent {

	private String value = null;

	protected abstract void updateValue(String id);


	public void setValue(String id) {
		value = id;
		updateValue(id);
	}


	public abstract Boolean getState();


	public abstract void setState(Boolean state);


	public abstract void setClickListener(ClickListener listener);


}
