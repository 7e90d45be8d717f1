/*
 * Tests the ad paths with Robolectric. Back on the menu finishes it and opens AddActivity, which
 * closes once the user returns or, with no network, at once. A game screen online puts an AdView
 * above the board; offline it has none, and a move still plays and scores. goOffline changes the
 * shared ConnectivityManager shadow for the rest of the test, so only screens built after it see
 * no network.
 */
package com.veldemex.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private void goOffline() {
		// Clearing the active NetworkInfo is how the app's network check is made to see no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void backOnTheMenuShowsTheAdScreenUntilTheUserComesBack() {
		MainMenuActivity menu = Play.menu();
		assertNotNull(((ApplicationClass) app).getInterstitial());
		menu.onBackPressed();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(AddActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		ActivityController<AddActivity> ad = Robolectric.buildActivity(AddActivity.class, intent).setup();
		assertFalse(ad.get().isFinishing());
		// InterstitialAd.isLoaded returns false here, so the ad screen opens without showing an
		// interstitial.
		assertFalse(((ApplicationClass) app).getInterstitial().isLoaded());
		// Pausing and resuming stands for the user leaving and coming back; that return is what
		// finishes the screen.
		ad.pause().resume();
		assertTrue(ad.get().isFinishing());
	}

	@Test
	public void offlineTheAdScreenFinishesAtOnce() {
		Play.menu();
		goOffline();
		assertTrue(Robolectric.buildActivity(AddActivity.class).setup().get().isFinishing());
	}

	@Test
	public void aGameOnlineHasTheBannerAboveTheBoardAndOfflineNone() {
		GameActivity online = Play.open(Play.menu(), R.id.button2, GameActivity.class);
		// The board's grandparent is the vertical layout that holds the banner, so its first child
		// being an AdView means the banner sits above the board.
		LinearLayout layout = (LinearLayout) Play.board(online).getParent().getParent();
		assertTrue(layout.getChildAt(0) instanceof AdView);

		goOffline();
		GameActivity offline = Play.open(Play.menu(), R.id.button2, GameActivity.class);
		assertNull(Play.find((LinearLayout) Play.board(offline).getParent().getParent(), AdView.class));
		// Drawing first gives the fields their on-screen rectangles, which tapField needs to find
		// the middle of field (3, 1).
		Play.draw(Play.board(offline));
		Play.lay(offline, new int[] {3, 1, 2});
		Play.targets(offline, new int[] {0, 0});
		Play.tapField(offline, 3, 1);
		assertTrue(offline.isFieldAnimationInProgress());
		Play.idle(5000);
		// The same single-arrow run as in GameTest: one of five moves used and 5 points, so
		// offline play is unaffected.
		assertEquals(4, offline.getModel().getMovesLeft());
		assertEquals(5, offline.getPointsTotal());
	}
}
