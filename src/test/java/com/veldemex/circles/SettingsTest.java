/*
 * Opens Settings from the menu, picks list entries as a user would, then plays one move and checks
 * how far the animated field and the first falling field travel in one tick. Robolectric's screen
 * is smaller than the one the speeds are given for, so the expected pixel steps are scaled down.
 */
package com.veldemex.circles;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens a setting's list as a tap would and picks the entry at the given position. */
	private static void choose(SettingsActivity settings, String key, int position) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListPreference preference = (ListPreference) screen.findPreference(key);
		// Passing the preference's order as the clicked position opens its list dialog; this holds
		// only while order matches its place on the screen.
		screen.onItemClick(null, null, preference.getOrder(), 0);
		Play.idle(0);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		list.getListView().performItemClick(null, position, 0);
		Play.idle(0);
	}

	@Test
	public void theChosenSpeedsAreTheOnesTheNextGameUses() {
		SettingsActivity settings = Play.open(Play.menu(), R.id.button6, SettingsActivity.class);
		assertEquals(2, settings.getPreferenceScreen().getPreferenceCount());
		// Entry 2 of the animation list holds "25"; entry 0 of the refill list is the 10 the check
		// below scales.
		choose(settings, "animation_speed", 2);
		choose(settings, "refill_speed", 0);
		assertEquals("25", ((ListPreference) settings.findPreference("animation_speed")).getValue());

		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {3, 1, 2});
		Play.targets(game, new int[] {0, 0});
		int left = game.getModel().getBoard()[3][1].getLocation().left;
		Play.tapField(game, 3, 1);
		// A 30 ms wait is taken as one tick of the animation.
		Play.idle(30);
		// 25 and 10 on a 768 px screen are 10 and 4 px a tick on this 320 px one
		assertEquals(left + 10, game.getModel().getAnimatedField().getLocation().left);

		// Waits up to 500 ticks for the run to end and the refill to start.
		for (int tick = 0; tick < 500 && !game.isRefillingInProgress(); tick++) {
			Play.idle(30);
		}
		Field falling = game.getRefillFields().get(0);
		int top = falling.getLocation().top;
		Play.idle(30);
		// The first refilling field drops 4 px in one tick.
		assertEquals(top + 4, falling.getLocation().top);
	}
}
