/*
 * Settings screen. PreferenceActivity builds the check boxes from R.xml.setting and stores their
 * values in the default shared preferences, where this activity listens for changes.
 * onSharedPreferenceChanged reads each changed value back by its key and reports it in a long
 * toast.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Settings screen built from R.xml.setting. Each change of a check box shows its toast.
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		// The listener is registered on the same default preferences that the screen writes to, so
		// each tap on a box reaches onSharedPreferenceChanged.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Toast.makeText(getApplicationContext(), "Auto completion checkbox ", Toast.LENGTH_LONG).show();
		// The getBoolean fallback applies only when the key is absent: false for auto, true for
		// the other four keys. Keys not listed here get no value toast.
		if (key.equals("auto")) {
			Toast toast = Toast.makeText(getApplicationContext(), "Auto completion checkbox " + PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto", false),
					Toast.LENGTH_LONG);
			toast.show();
		} else if (key.equals("predict")) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Prediction checkbox is " + PreferenceManager.getDefaultSharedPreferences(this).
							getBoolean("predict", true), Toast.LENGTH_LONG);
			toast.show();
		} else if (key.equals("vibration")) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Vibration checkbox is " + PreferenceManager.getDefaultSharedPreferences(this).
							getBoolean("vibration", true), Toast.LENGTH_LONG);
			toast.show();
		} else if (key.equals("sounds")) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Sound checkbox is " + PreferenceManager.getDefaultSharedPreferences(this).
							getBoolean("sounds", true), Toast.LENGTH_LONG);
			toast.show();
		} else if (key.equals("key_preview")) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Key Preview is " + PreferenceManager.getDefaultSharedPreferences(this).
							getBoolean("key_preview", true), Toast.LENGTH_LONG);
			toast.show();
		}

	}
}
