package com.wellevel.client.component;

public abstract class BaseSelector extends UiComponent {
	  private Integer selectedIndex = null;


	  protected abstract void updateSelectedIndex(Integer id);


	  /**
	   * Records the index, then lets the subclass apply it. null is passed through unchanged.
	   */
	  public void setSelectedIndex(Integer id) {
	    this.selectedIndex = id;
	    updateSelectedIndex(id);
	  }


	  public abstract void setSelectedValue(String value);


	  public abstract String getSelectedValue();


	  public abstract void setComponentEventListener(ComponentEventListener listener);


	  public abstract void setEditorActionListener(EditorActionListener listener);


	  /**
	   * Callback hooks that subclasses wire to their own editor and component events.
	   */
	  public interface EditorActionListener {

	    public void onEditorAction(UiComponent data);

	  }


	  public interface ComponentEventListener {

	    public void onComponentEvent(UiComponent data);

	  }

	}
