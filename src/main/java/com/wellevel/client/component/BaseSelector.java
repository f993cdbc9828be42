/*
 * Abstract text-holding component with a length limit, a string value and two listener slots,
 * editor action and component event.
 */
package com.wellevel.client.component;

public abstract class BaseSelector extends UiComponent {
	  /**
	   * The most characters the field accepts.
	   */
	  public abstract void setMaxLength(Integer max);


	  public abstract void setValue(String value);


	  public abstract String getValue();


	  public abstract void setComponentEventListener(ComponentEventListener listener);


	  public abstract void setEditorActionListener(EditorActionListener listener);


	  /**
	   * Each listener receives the component that raised the event.
	   */
	  public interface EditorActionListener {

	    public void onEditorAction(UiComponent data);

	  }


	  public interface ComponentEventListener {

	    public void onComponentEvent(UiComponent data);

	  }

	}
