package com.wellevel.client.component;

import com.wellevel.client.chat.Image;

/**
 * Abstract list of images that can be added, selected and read back. It has one selection listener
 * slot, kept in a protected field that subclasses can call.
 */
public abstract class ListControl extends UiComponent {
	protected SelectionListener selectionListener = null;


	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}


	public abstract Image getSelectedItem();


	public abstract void addItem(Image image);


	public abstract void setSelectable(boolean selectable);


	public interface SelectionListener {
		public void onSelectionChanged(ListControl dropdownBox);
	}

}
