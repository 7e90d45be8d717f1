/*
 * Checks the main menu and the screens it opens: theme and Continue state read from preferences by
 * ApplicationClass.onCreate, the high-score table, the themes screen, How to play, and the
 * three-button dialog behind the social button. Most tests reach a screen with Play.open, and the
 * stored choices are checked both in preferences and in a freshly built menu.
 */
package com.veldemex.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsTheMenuInTheStoredTheme() {
		ApplicationClass global = (ApplicationClass) app;
		// With no theme stored the application uses theme 1's background.
		assertEquals(R.drawable.theme1_main_background, global.getBgId());

		MainMenuActivity menu = Play.menu();
		assertNotNull(((ImageView) menu.findViewById(R.id.imageView1)).getDrawable());
		String[] labels = {"Continue", "New game", "High scores", "Themes", "How to play", "Settings"};
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(labels[i], ((Button) menu.findViewById(ids[i])).getText().toString());
		}
		// No save exists yet, so Continue starts disabled.
		assertFalse(menu.findViewById(R.id.button1).isEnabled());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.facebookButton).getVisibility());

		app.getSharedPreferences("savedState", Context.MODE_PRIVATE).edit().putBoolean("saveExists", true).commit();
		app.getSharedPreferences("themes", Context.MODE_PRIVATE).edit().putInt("currentTheme", 3).commit();
		// onCreate is run again so the application rereads the stored theme; a new menu then reads
		// the save flag and enables Continue.
		global.onCreate();
		assertEquals(R.drawable.theme3_bg, global.getBgId());
		assertEquals(R.drawable.theme3_button_selector, global.getButtonBackgroundId());
		assertTrue(Play.menu().findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void highScoresShowTheTopTenAndDashesForEmptySlots() {
		app.getSharedPreferences("scores", Context.MODE_PRIVATE).edit()
				.putInt("v1", 420).putString("n1", "Ann").putInt("l1", 3)
				.putInt("v2", 90).putString("n2", "Bob").putInt("l2", 1).commit();
		ScoresActivity scores = Play.open(Play.menu(), R.id.button3, ScoresActivity.class);
		assertEquals(420, scores.getScores()[0]);
		// An unused slot reads as -1.
		assertEquals(-1, scores.getScores()[2]);

		List<String> texts = Play.draw(scores.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("Ann", "3", "420", "Bob", "90")));
		long dashes = texts.stream().filter(t -> t.matches("-{5,}")).count();
		// Two of ten slots are filled, so eight rows draw a run of five or more dashes.
		assertEquals(8, dashes);
	}

	@Test
	public void themesShowProgressAndSwitchOnlyToAnotherUnlockedTheme() {
		// Theme two is at its 5000 goal and marked unlocked; theme three is at 120 of 500 and
		// stays locked.
		app.getSharedPreferences("achievements", Context.MODE_PRIVATE).edit().putInt("theme2", 5000).putInt("theme3", 120).commit();
		app.getSharedPreferences("themes", Context.MODE_PRIVATE).edit().putBoolean("theme2", true).commit();
		// The menu is kept as a controller and paused, so its resume can be run later to check
		// themeChanged.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		ThemesActivity themes = Play.open(menu.pause().get(), R.id.button4, ThemesActivity.class);
		View view = themes.getWindow().getDecorView();
		List<String> texts = Play.draw(view);
		assertTrue(texts.containsAll(List.of("IN USE", "UNLOCKED", "LOCKED", "5000 / 5000", "120 / 500")));

		ApplicationClass global = (ApplicationClass) app;
		SharedPreferences prefs = app.getSharedPreferences("themes", Context.MODE_PRIVATE);
		// Taps at y 300 and 90 fall on the locked theme and the one in use; neither changes
		// currentTheme or themeChanged.
		Play.tap(view, 10, 300);
		Play.tap(view, 10, 90);
		assertEquals(1, prefs.getInt("currentTheme", 1));
		assertFalse(global.themeChanged);

		// The tap at y 190 picks unlocked theme two, which is stored and applied at once.
		Play.tap(view, 10, 190);
		assertEquals(2, prefs.getInt("currentTheme", 1));
		assertEquals(2, themes.getCurrentTheme());
		assertEquals(R.drawable.theme2_button_selector, global.getButtonBackgroundId());
		assertTrue(Play.draw(view).contains("IN USE"));

		assertTrue(global.themeChanged);
		menu.resume();
		// Resuming the menu consumes the themeChanged flag.
		assertFalse(global.themeChanged);
	}

	@Test
	public void aBitmapTurnedByNoAngleStaysUsable() {
		BitmapManager bitmaps = new BitmapManager(app);
		// A rotation of 0 degrees must still leave a bitmap that is not recycled.
		bitmaps.addAndRotateBitmap(1, R.drawable.theme1_up, 0);
		assertFalse(bitmaps.getBitmap(1).isRecycled());
	}

	@Test
	public void howToPlayClosesOnATap() {
		HowToPlayActivity howTo = Play.open(Play.menu(), R.id.button5, HowToPlayActivity.class);
		View view = howTo.getWindow().getDecorView();
		Play.draw(view);
		// Any tap on the screen closes How to play.
		Play.tap(view, 100, 100);
		assertTrue(howTo.isFinishing());
	}

	@Test
	public void facebookDialogOpensThePageLaterClosesAndHideLasts() {
		MainMenuActivity menu = Play.menu();
		menu.findViewById(R.id.facebookButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle(0);
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// With no app installed the positive button opens a web page over https.
		assertEquals("https", web.getData().getScheme());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		// Once the package named here is installed, the intent uses the fb scheme instead.
		assertEquals("fb", ((ApplicationClass) app).getFacebookIntent().getData().getScheme());

		menu.findViewById(R.id.facebookButton).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Play.idle(0);
		assertFalse(dialog.isShowing());
		// The negative button only closes the dialog; the button stays.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.facebookButton).getVisibility());

		menu.findViewById(R.id.facebookButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Play.idle(0);
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.facebookButton).getVisibility());
		// The neutral button hides the button, and a new menu keeps it hidden, so the choice is
		// stored.
		assertEquals(View.INVISIBLE, Play.menu().findViewById(R.id.facebookButton).getVisibility());
	}
}
