/*
 * Offers a drop-down list of labeled values. addOption and clear change the array adapter behind
 * the Spinner, setObject selects the first option whose value matches, and getObject returns the
 * value of the selected option. Adapter and selection changes are posted to the UI thread, while
 * getObject reads at once, so a getObject straight after setObject or addOption may still see the
 * earlier state. Selection events are forwarded to one click listener.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.component.ObjectControl;

public class SpinnerView extends ObjectControl {

	private AndroidClient				host;
	private Spinner 					spinner;
	/**
	 * ArrayAdapter shows each item through its toString, so that is the text a LabeledValue
	 * displays in the list.
	 */
	private ArrayAdapter<LabeledValue>	adapter;

	public SpinnerView(AndroidClient client, Context cx, Activity activity) {
		client.onPause();
		host = client;
		spinner = new Spinner(cx);
		
		adapter = new ArrayAdapter<LabeledValue>(activity, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		spinner.setSoundEffectsEnabled(false);
	}

	@Override
	public void addOption(final Object value, final String label) {
		// Changes to the adapter are posted through runOnUiThread because the adapter backs a shown
		// view.
		host.runOnUiThread(new Runnable() {	public void run() {
			LabeledValue labeledValue = new LabeledValue(value, label);
			adapter.add(labeledValue);
		}});
	}
	
	@Override
	public void clear() {
		host.runOnUiThread(new Runnable() {	public void run() {
			adapter.clear();
		}});
	}
	
	@Override
	public void setObject(final Object selectedValue) {
		host.runOnUiThread(new Runnable() {	public void run() {
			for (int i = 0; i < adapter.getCount(); i++) {
				LabeledValue v = adapter.getItem(i);
				// The identity check comes first so that a null value can be selected, then equals
				// is tried. The first match wins, and a value with no match leaves the selection
				// unchanged.
				if ((v.getValue() == selectedValue)
				|| ((v.getValue() != null) && v.getValue().equals(selectedValue))) {
					spinner.setSelection(i);
					return;
				}
			}
		}});
	}
	
	@Override
	public Object getObject() {
		LabeledValue selection = (LabeledValue)spinner.getSelectedItem();
		// The result is null when nothing is selected, as with an empty list.
		return (selection == null) ? null : selection.getValue();
	}

	public Object getView() {
		return spinner;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			spinner.setEnabled(enabled);
		}});
	}

	@Override
	public void refresh() {
		spinner.postInvalidate();
	}

	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			spinner.requestFocus();
		}});
	}

	@Override
	public void setClickListener(final ClickListener listener) {
		// Setting a listener replaces any earlier one, so only the latest listener is notified.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				listener.onClick(SpinnerView.this);
			}

			// Losing the selection reports the same change as a new one, so listeners must read
			// getObject to tell them apart.
			public void onNothingSelected(AdapterView<?> arg0) {
				listener.onClick(SpinnerView.this);
			}
		});
	}

}
