package com.veldemex.circles;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user choose the animation and refill speeds that GameActivity reads from the default
 * shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Needs super.onCreate first, which sets up the preference manager that this inflates into.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
