/*
 * Saves and reads setting values in the private shared preferences file named "wellevel". Each
 * value is written with the typed call that matches its attribute type. Types with no case in the
 * switch are skipped, both when writing and when reading.
 */
package com.wellevel.client.ads.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.client.chat.Attributes;
import com.wellevel.client.chat.Settings;

import java.util.Collection;

/**
 * Settings kept in the application's shared preferences.
 */
public class DeviceLocator implements Settings {
	private SharedPreferences preferences;

	public DeviceLocator(Activity activity) {
		preferences = activity.getSharedPreferences("wellevel", Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key.
	 */
	@Override
	public void applyValues(Collection<AttributeValue> values) {
		SharedPreferences.Editor editor = preferences.edit();
		for (AttributeValue value : values) {
			String key = value.getAttribute().getKey();
			// The removal is checked before the type, so a null is never cast.
			if (value.getValue() == null) {
				editor.remove(key);
				continue;
			}
			switch (value.getAttribute().getType()) {
			case STRING:
				// The value's class must match the attribute type, or the cast throws
				// ClassCastException.
				editor.putString(key, (String) value.getValue());
				break;
			case BOOLEAN:
				editor.putBoolean(key, (Boolean) value.getValue());
				break;
			case LONG:
				editor.putLong(key, (Long) value.getValue());
				break;
			}
		}
		// commit writes to storage synchronously, so the values can be read back as soon as it
		// returns.
		editor.commit();
	}

	@Override
	public Attributes buildEntries(Collection<Attribute> attributes) {
		Attributes entries = new Attributes();
		for (Attribute attribute : attributes) {
			String key = attribute.getKey();
			switch (attribute.getType()) {
			case STRING:
				// A missing string reads as "" and a missing boolean as false.
				entries.put(key, preferences.getString(key, ""));
				break;
			case BOOLEAN:
				entries.put(key, preferences.getBoolean(key, false));
				break;
			case LONG:
				// Only the long type reports a missing key, as null, instead of a default value.
				entries.put(key, preferences.contains(key) ? preferences.getLong(key, 0L) : null);
				break;
			}
		}
		return entries;
	}
}
