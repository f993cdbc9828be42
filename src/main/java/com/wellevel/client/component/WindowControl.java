package com.wellevel.client.component;

/**
 * Selector that also exposes a window id and show, minimize, maximize and restore.
 */
public abstract class WindowControl extends BaseSelector {

	public abstract Integer getId();


	public abstract void show();


	public abstract void minimize();


	public abstract void maximize();


	public abstract void restore();

}
