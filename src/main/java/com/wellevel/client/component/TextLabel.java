/*
 * Abstract text selector that declares the value accessors again as abstract.
 */
package com.wellevel.client.component;

public abstract class TextLabel extends BaseSelector {

	@Override
	public abstract void setValue(String text);


	@Override
	public abstract String getValue();

}
