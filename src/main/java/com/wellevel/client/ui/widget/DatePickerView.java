/*
 * Shows a date as read-only text next to a picker button. Touching the text or tapping the button
 * opens a DatePickerDialog seeded from the current text, or from today. The chosen date is
 * formatted with ButtonLabel and written into the field, and getDate parses it back the same way.
 * The field's input filter rejects typing, so showDate swaps in the original filters only for its
 * own write. Visibility, enabled state and focus changes are posted to the UI thread.
 */
package com.wellevel.client.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.component.DateControl;
import com.wellevel.pool.math.ButtonLabel;

public class DatePickerView extends DateControl {

	private AndroidClient	host;
	private Activity		activity;
	/**
	 * The last dialog opened. It is kept so that a touch while it is showing does not open a
	 * second one.
	 */
	private DatePickerDialog dialog;
	private LinearLayout	container;
	private EditText		editText;
	private ImageButton		pickerButton;
	private InputFilter[]	originalFilters;
	private InputFilter[]	dateFilters;

	public DatePickerView(AndroidClient client, Activity activity, Context cx) {
		client.onPause();
		this.host = client;
		this.activity = activity;
		this.dialog = null;
		container = new LinearLayout(cx);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editText = new EditText(cx);
		editText.setInputType(16);
		// The original filters are kept so showDate can lift the date filter for its own write.
		originalFilters = editText.getFilters();
		// blocks typed characters; the text is only set from the date picker
		dateFilters = new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Inserted text (a non-empty source) is replaced by nothing. A deletion returns
				// the replaced range as it was, so the text cannot shrink either. Example: typing
				// "5" yields "", and deleting one character puts that character back.
				return (source.length() < 1) ? dest.subSequence(dstart, dend) : "";
			}
		}};
		editText.setFilters(dateFilters);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		editText.setLayoutParams(textParams);
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDatePicker();
				// Every touch event is consumed, so the field's own touch handling does not run. A
				// tap's down and up both arrive here, and the isShowing check in showDatePicker
				// keeps the second one from opening another dialog.
				return true;
			}
		});
		editText.setSoundEffectsEnabled(false);
		container.addView(editText);
		
		pickerButton = new ImageButton(cx);
		pickerButton.setImageBitmap((Bitmap)client.getImage("pick_date").getNativeImage());
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		pickerButton.setLayoutParams(buttonParams);
		pickerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker();
			}
		});
		pickerButton.setSoundEffectsEnabled(false);
		container.addView(pickerButton);
	}
	
	private void showDatePicker() {
		if ((dialog == null) || !dialog.isShowing()) {
			editText.requestFocus();
			Date dt;
			// Empty text opens on today. Otherwise the text is parsed, and if parsing gives null
			// the calendar keeps its default of now.
			if (editText.getText().length() == 0) {
				dt = new Date();
			}
			else {
				dt = ButtonLabel.parseDate(editText.getText().toString());
			}
			Calendar cal = Calendar.getInstance();
			if (dt != null)
				cal.setTime(dt);
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month needs no
			// adjustment in either direction.
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The calendar starts from now, so the resulting Date keeps the current time
					// of day. Only the year, month and day come from the dialog.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, monthOfYear);
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					Date d = cal.getTime();
					showDate(ButtonLabel.formatDate(d));
				}
			};

			dialog = new DatePickerDialog(activity, dateListener, year, month, day);
			dialog.show();
		}
	}
	
	private void showDate(String text) {
		editText.setFilters(originalFilters);
		editText.setText(text);
		// The date filter is restored right after the write, so only this write gets past it.
		editText.setFilters(dateFilters);
	}
	
	@Override
	public Date getDate() {
		// Returns whatever ButtonLabel.parseDate gives for the field's text, including when the
		// field is empty.
		return ButtonLabel.parseDate(editText.getText().toString());
	}

	public View getView() {
		return container;
	}

	@Override
	public void setVisible(final Boolean visible) {
		host.runOnUiThread(new Runnable(){ public void run() {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}});
	}
	
	@Override
	public void refresh() {
		container.postInvalidate();
	}

	@Override
	public void setEnabled(final Boolean enabled) {
		host.runOnUiThread(new Runnable(){ public void run() {
			// The text field and the picker button both follow the enabled state.
			editText.setEnabled(enabled);
			pickerButton.setEnabled(enabled);
		}});
	}
	
	@Override
	public void requestFocus() {
		host.runOnUiThread(new Runnable(){ public void run() {
			container.requestFocus();
		}});
	}

}
