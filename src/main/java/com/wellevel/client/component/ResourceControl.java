/*
 * Abstract control that shows a resource object, optionally labelled, with a click listener; the
 * orientation given at construction is stored privately.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Orientation;

public abstract class ResourceControl extends UiComponent {

	private Orientation orientation = null;

	public ResourceControl(Orientation orientation) {
		this.orientation = orientation;
	}


	public abstract void setClickListener(ClickListener listener);


	public abstract void setResource(Object resource);


	public abstract void setResource(Object resource, String label);


	public abstract Object getResource();

}
