/*
 * Base of the controls here: holds a name string and an attribute model created on demand, and
 * declares the view, enable, visibility, refresh and focus hooks.
 */
package com.wellevel.client.component;

import com.wellevel.client.chat.Attributes;

public abstract class UiComponent {
	private String text = "";
	private Attributes model = null;


	public String getText() {
		return text;
	}


	public void setName(String text) {
		this.text = text;
	}


	public abstract void setEnabled(Boolean enabled);


	public abstract void setVisible(Boolean visible);


	public Attributes getModel() {
		// Created on first access and reused after that.
		if (this.model == null) {
			this.model = new Attributes();
		}
		return model;
	}


	public abstract Object getView();


	public abstract void refresh();


	public abstract void requestFocus();

}
