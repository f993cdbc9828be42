/*
 * Abstract control holding an object value, which can also be set together with an image.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Image;

public abstract class ValueControl extends UiComponent {

	public abstract Object getValue();


	public abstract void setValue(Object value, Image image);


	public abstract void setValue(Object value);

}
