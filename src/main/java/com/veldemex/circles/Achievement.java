/*
 * Tracks how much progress the player has made toward unlocking themes 2 and 3, and sets a theme's
 * unlock flag once its total reaches the limit from ApplicationClass (5000 and 500). Running
 * totals are kept in the "achievements" preferences and unlock flags in the "themes" preferences,
 * and both are read once when the object is built.
 */
package com.veldemex.circles;

import android.content.Context;
import android.content.SharedPreferences;

public class Achievement {

	private int max2;
	private int max3;

	private boolean state2;
	private boolean state3;

	private SharedPreferences prefs;
	SharedPreferences achiev;

	private int actual2;
	private int actual3;

	public Achievement(Context context) {
		max2 = ApplicationClass.getMax2();
		max3 = ApplicationClass.getMax3();
		prefs = context.getSharedPreferences("themes", 0);
		state2 = prefs.getBoolean("theme2", false);
		state3 = prefs.getBoolean("theme3", false);

		achiev = context.getSharedPreferences("achievements", 0);
		actual2 = achiev.getInt("theme2", 0);
		actual3 = achiev.getInt("theme3", 0);
	}

	public void addTheme2(int number) {
		actual2 = actual2 + number;
		if (actual2 >= max2 && state2 == false) {

			prefs.edit().putBoolean("theme2", true).commit();
			state2 = true;
		}

		achiev.edit().putInt("theme2", actual2).commit();
	}

	/**
	 * The state3 check means the flag is written only once. For example, with actual3 at 480,
	 * adding 30 gives 510, which is at least 500, so theme3 is unlocked; the new total is saved on
	 * every call either way.
	 */
	public void addTheme3(int number) {
		actual3 = actual3 + number;
		if (actual3 >= max3 && state3 == false) {

			prefs.edit().putBoolean("theme3", true).commit();
			state3 = true;
		}

		achiev.edit().putInt("theme3", actual3).commit();
	}
}
