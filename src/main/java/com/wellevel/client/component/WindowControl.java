package com.wellevel.client.component;

/**
 * Single-line text field: its content as an integer, and control of the soft keyboard.
 */
public abstract class WindowControl extends BaseSelector {

	public abstract Integer getInteger();


	public abstract void show();


	public abstract void hideKeyboard();


	public abstract void setNumeric();


	public abstract void setCaretPositionToEnd();

}
