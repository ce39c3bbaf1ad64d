/*
 * Routing screen: the first launch goes to GuildActivity and sets "first_time" false, later
 * launches go to StartActivity, and it finishes itself either way.
 */
package com.dorneto.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// A missing key counts as a first launch; the flag is committed before startActivity, so
		// it is saved even if the next screen fails to open.
		boolean firstTime = prefs.getBoolean("first_time", true);
		if (firstTime) {
			 intent = new Intent(this,GuildActivity.class);

			SharedPreferences.Editor pEdit = prefs.edit();
			pEdit.putBoolean("first_time", false);

			pEdit.commit();
		} else {
			intent = new Intent(this,StartActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
