/*
 * Abstract control that takes action listeners and shows an image, with both behaviours left to
 * subclasses.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.ClientCore.ActionListener;

public abstract class ActionControl extends UiComponent {

	public abstract void addActionListener(ActionListener listener);


	public abstract void setImage(Image image);

}
