package com.wellevel.client.component;

import com.wellevel.client.chat.Image;
import com.wellevel.client.chat.ClientCore.ActionListener;

/**
 * Abstract list that accepts text entries and images with attachment ids.
 */
public abstract class MessageListControl extends UiComponent {

	public abstract void addActionListener(ActionListener listener);


	public abstract void addImage(Image imageData, String attachmentId);


	public abstract void setText(String text);


	/**
	 * Shows the image alone, without a label.
	 */
	public abstract void setImage(Image image);

}
