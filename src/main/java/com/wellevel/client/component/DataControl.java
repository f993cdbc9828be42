/*
 * Abstract component whose displayed data is set from an image.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Image;

public abstract class DataControl extends UiComponent {

	public abstract void setData(Image image);

}
