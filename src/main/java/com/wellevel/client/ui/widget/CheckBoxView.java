package com.wellevel.client.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.component.ToggleControl;

/**
 * Wraps an Android CheckBox. Writes are posted through host.runOnUiThread, while isChecked reads the
 * widget directly.
 */
public class CheckBoxView extends ToggleControl {

	private AndroidClient	host;
	private CheckBox		checkBox;

	public CheckBoxView(AndroidClient client, Context cx) {
		client.onPause();
		host = client;
		checkBox = new CheckBox(cx);
		checkBox.setSoundEffectsEnabled(false);
	}
	
	@Override
	protected void updateValue(final String label) {
		host.runOnUiThread(new Runnable(){ public void run() {
			checkBox.setText(label);
		}});
	}

	@Override
	public Boolean getState() {
		// Reads the widget state at once, so a setState that has only been posted may not show
		// here yet.
		return checkBox.isChecked();
	}
	
	@Override
	public void setState(final Boolean checked) {
		host.runOnUiThread(new Runnable(){ public void run() {
			checkBox.setChecked(checked);
		}});
	}

	public View getView() {
		return checkBox;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}

	@Override
	public void refresh() {
		checkBox.postInvalidate();
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			checkBox.setEnabled(enabled);
		}});
	}

	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			checkBox.requestFocus();
		}});
	}
	
	@Override
	public void setClickListener(final ClickListener listener) {
		// This fires on any change of state, including one made through setState, not only on a
		// user tap.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				listener.onClick(CheckBoxView.this);
			}
		});
	}

}
