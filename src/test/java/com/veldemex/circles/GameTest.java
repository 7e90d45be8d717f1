/*
 * Plays whole games through GameActivity as a player would: Play.lay and Play.targets set up the
 * board, taps start runs, and idling the main looper lets animation, refill and bonus screens
 * finish. Each test then reads the model, the drawn texts and the named shared preferences the
 * game writes (savedState, scores, options, achievements). Some tests write preferences first to
 * set up a case, such as a fifth game or a full top ten. The save runs in the background, so tests
 * that read it wait with Play.awaitSave or drive the executor themselves.
 */
package com.veldemex.circles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Copies every field's direction into a new 7x7 array, so one board can be compared with
	 * another after the game has moved on.
	 */
	private static int[][] directions(GameActivity game) {
		int[][] directions = new int[7][7];
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				directions[i][j] = game.getModel().getBoard()[i][j].getDirection();
			}
		}
		return directions;
	}

	/**
	 * After a refill each field must hold a direction from 1 to 5; a cell left empty after
	 * clearing fails here.
	 */
	private static void assertFullBoard(GameActivity game) {
		for (int[] row : directions(game)) {
			for (int direction : row) {
				assertTrue(direction >= 1 && direction <= 5);
			}
		}
	}

	/** A new game whose last move, a run over five fields, ends it. */
	private static GameActivity lastMove() {
		GameActivity game = Play.newGame();
		// With one move left this run is the last, and idling 5000 ms lets the run and refill
		// finish so the game-over screen is up.
		game.getModel().setMovesLeft(1);
		Play.lay(game, new int[] {3, 1, 2});
		Play.targets(game, new int[] {0, 0});
		Play.tapField(game, 3, 1);
		Play.idle(5000);
		return game;
	}

	@Test
	public void aNewGameStartsAtLevelOneAndClearsTheSave() {
		// Set beforehand so the test proves a new game clears the save flag.
		prefs("savedState").edit().putBoolean("saveExists", true).commit();
		GameActivity game = Play.newGame();
		assertFullBoard(game);
		assertEquals(1, game.getModel().getLevel());
		assertEquals(5, game.getModel().getMovesLeft());
		assertEquals(3, game.getModel().getTargets().size());
		assertFalse(prefs("savedState").getBoolean("saveExists", true));
		// Only the first new game opens How to play; the second one in the same test starts
		// nothing.
		assertEquals(HowToPlayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(Play.newGame()).getNextStartedActivity());
	}

	@Test
	public void aMoveRunsAlongTheArrowsScoresRefillsAndSaves() throws Exception {
		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {6, 1, 1}, new int[] {5, 1, 2}, new int[] {5, 4, 1}, new int[] {1, 4, 4},
				new int[] {0, 0, 2}, new int[] {3, 6, 3});
		Play.targets(game, new int[] {5, 3}, new int[] {0, 0});
		// Neither (0, 0), a target cell, nor (2, 2), a field without an arrow, starts a run.
		Play.tapField(game, 0, 0);
		Play.tapField(game, 2, 2);
		assertFalse(game.isFieldAnimationInProgress());

		Play.tapField(game, 6, 1);
		assertTrue(game.isFieldAnimationInProgress());
		// A tap while the run animates is ignored: moves drop once, from 5 to 4.
		Play.tapField(game, 3, 6);
		assertEquals(4, game.getModel().getMovesLeft());
		Play.idle(10000);
		// twelve fields, the third of them a target (+5, then two points a field); the tenth gives a move
		assertEquals(26, game.getPointsTotal());
		assertEquals(5, game.getModel().getMovesLeft());
		// The run passed one of the two targets, so one is left.
		assertEquals(1, game.getModel().getTargets().size());
		assertFalse(game.isRefillingInProgress());
		assertFullBoard(game);
		Play.awaitSave();
		// A finished save is what turns on Continue in a fresh menu.
		assertTrue(Play.menu().findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void aClearedRowShowsTheBonusScreenUntilATap() {
		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {3, 0, 2});
		Play.targets(game, new int[] {0, 0});
		Play.tapField(game, 3, 0);
		Play.idle(5000);
		assertTrue(game.isShowBonusScreen());
		// Only the first flag, the row bonus, is set; 106 is the 100 bonus plus the run's own
		// points.
		assertArrayEquals(new boolean[] {true, false, false, false}, game.getBonusTab());
		assertTrue(Play.draw(Play.board(game)).contains("Clear row  +100"));
		assertEquals(106, game.getPointsTotal());

		// Any tap on the board closes the bonus screen, and only then does the refill start.
		Play.tap(Play.board(game), 5, 5);
		assertFalse(game.isShowBonusScreen());
		assertTrue(game.isRefillingInProgress());
	}

	@Test
	public void clearingAllTargetsCompletesTheLevelAndLevelThreeIsAMission() throws Exception {
		GameActivity game = Play.newGame();
		// a snake over the inner 5x5 fields, then out on the right: 26 fields
		Play.lay(game, new int[] {1, 0, 2}, new int[] {1, 5, 3}, new int[] {2, 5, 4}, new int[] {2, 1, 3},
				new int[] {3, 1, 2}, new int[] {3, 5, 3}, new int[] {4, 5, 4}, new int[] {4, 1, 3}, new int[] {5, 1, 2});
		Play.targets(game, new int[] {2, 3}, new int[] {3, 3}, new int[] {4, 3});
		Play.tapField(game, 1, 0);
		Play.idle(10000);
		// The third and fourth bonuses are shown; moves went 5 to 4 and then up to 6, and the
		// total is 95 from the run plus 200 from the bonuses.
		assertArrayEquals(new boolean[] {false, false, true, true}, game.getBonusTab());
		assertEquals(6, game.getModel().getMovesLeft());
		assertEquals(95 + 200, game.getPointsTotal());

		Play.tap(Play.board(game), 5, 5);
		// Closing the bonus screen with all targets gone brings up level complete.
		assertTrue(game.isLevelComplete());
		assertEquals(70, game.calculateLevelBonus());
		assertTrue(Play.draw(Play.board(game)).contains("Level bonus"));
		Play.idle(5000);
		// Idling lets the 70-point level bonus count in: 295 + 70 = 365.
		assertEquals(365, game.getPointsTotal());

		Play.tap(Play.board(game), 5, 5);
		// The next tap starts level 2, which has four targets instead of three.
		assertEquals(2, game.getModel().getLevel());
		assertEquals(4, game.getModel().getTargets().size());
		Play.awaitSave();
		assertEquals(2, prefs("savedState").getInt("level", 0));
		assertEquals(365, prefs("savedState").getInt("pointsTotal", 0));
		// No line under this log tag yet, since level 2 is no mission.
		assertTrue(ShadowLog.getLogsForTag("GiftizSDK").isEmpty());

		// The level-2 board is drawn again so its fields have locations before tapping.
		Play.draw(Play.board(game));
		Play.lay(game, new int[] {3, 0, 2});
		// All four targets lie on row 3 after the arrow at (3, 0), so one run clears the level.
		Play.targets(game, new int[] {3, 1}, new int[] {3, 2}, new int[] {3, 3}, new int[] {3, 4});
		Play.tapField(game, 3, 0);
		Play.idle(5000);
		// Two taps: the first closes the bonus screen, the second the level-complete screen.
		Play.tap(Play.board(game), 5, 5);
		Play.tap(Play.board(game), 5, 5);
		assertEquals(3, game.getModel().getLevel());
		// Reaching level 3 writes one line under the tag checked above.
		assertEquals(1, ShadowLog.getLogsForTag("GiftizSDK").size());
	}

	@Test
	public void gameOverOffersTheRateDialogOnTheFifthGameAndSavesTheScoreInOrder() {
		prefs("scores").edit().putInt("v1", 500).putString("n1", "Zed").putInt("l1", 4)
				.putInt("v2", 3).putString("n2", "Amy").putInt("l2", 1).putString("lastUsedName", "Ann").commit();
		// Four games played before, so this game is the fifth and gets the rate dialog.
		prefs("options").edit().putInt("gamesPlayed", 4).commit();
		GameActivity game = lastMove();
		assertTrue(game.isGameOver());
		assertEquals(5, game.getFinalScore());
		assertTrue(Play.draw(Play.board(game)).contains("Final score: 5"));
		EditText name = game.findViewById(R.id.customEditTextId);
		assertEquals(View.VISIBLE, name.getVisibility());
		// The name field is filled with the last used name.
		assertEquals("Ann", name.getText().toString());

		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle(0);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens the store page for this package.
		assertTrue(store.getDataString().endsWith("id=com.veldemex.circles"));

		game.findViewById(R.id.customMainMenuButton).performClick();
		// Leaving by the main-menu button is what enters the score.
		assertTrue(game.isFinishing());
		SharedPreferences scores = prefs("scores");
		assertEquals(500, scores.getInt("v1", 0));
		assertEquals(5, scores.getInt("v2", 0));
		assertEquals("Ann", scores.getString("n2", ""));
		assertEquals(1, scores.getInt("l2", 0));
		// 5 goes in below 500 and above 3, so Amy's entry moves from slot 2 to slot 3.
		assertEquals(3, scores.getInt("v3", 0));
		assertEquals("Amy", scores.getString("n3", ""));
	}

	@Test
	public void aScoreBelowAFullTopTenIsNotEnteredAndNewGameStartsAgain() {
		SharedPreferences.Editor full = prefs("scores").edit();
		for (int i = 1; i <= 10; i++) {
			// Slots 1 to 10 hold 100 down to 10 (110 - 10 * i), so the final score of 5 is below
			// the lowest.
			full.putInt("v" + i, 110 - i * 10).putString("n" + i, "P" + i).putInt("l" + i, 1);
		}
		full.commit();
		GameActivity game = lastMove();
		assertTrue(game.isGameOver());
		// No dialog, as the options file gives no fifth game here.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		game.findViewById(R.id.customNewGameButton).performClick();
		for (int i = 1; i <= 10; i++) {
			assertEquals(110 - i * 10, prefs("scores").getInt("v" + i, 0));
		}
		assertFalse(game.isGameOver());
		// New game resets the score and moves and hides the new-game button again.
		assertEquals(0, game.getPointsTotal());
		assertEquals(5, game.getModel().getMovesLeft());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.customNewGameButton).getVisibility());
	}

	@Test
	public void continueBringsBackTheSavedGame() throws Exception {
		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {3, 1, 2});
		Play.targets(game, new int[] {0, 0}, new int[] {6, 6});
		Play.tapField(game, 3, 1);
		Play.idle(5000);
		Play.awaitSave();

		GameActivity continued = Play.open(Play.menu(), R.id.button1, GameActivity.class);
		assertArrayEquals(directions(game), directions(continued));
		assertEquals(5, continued.getPointsTotal());
		assertEquals(4, continued.getModel().getMovesLeft());
		assertEquals(1, continued.getModel().getLevel());
		assertEquals(2, continued.getModel().getTargets().size());
		// The second target keeps its cell (6, 6) through save and continue.
		assertEquals(6, continued.getModel().getTargets().get(1).getPoint().x);
		assertEquals(6, continued.getModel().getTargets().get(1).getPoint().y);
	}

	@Test
	public void aMoveRightAfterTheRefillDoesNotMixIntoTheSave() {
		// Save tasks wait in this executor until runAll, so a move can be made after the refill
		// but before the save runs.
		PausedExecutorService saves = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(saves);
		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {3, 1, 2}, new int[] {0, 0, 3});
		Play.targets(game, new int[] {6, 6});
		Play.tapField(game, 3, 1);
		Play.idle(5000);
		int[][] settled = directions(game);
		Play.tapField(game, 0, 0);
		saves.runAll();

		GameActivity continued = Play.open(Play.menu(), R.id.button1, GameActivity.class);
		// The saved board must be the one settled after the refill, not the one the later tap
		// changes.
		assertArrayEquals(settled, directions(continued));
	}

	@Test
	public void clearedFieldsAndTargetsUnlockThemesTwoAndThree() {
		// Each count is short by what one move adds: 4995 + 5 cleared fields = 5000, and 499 + 1
		// cleared target = 500.
		prefs("achievements").edit().putInt("theme2", 4995).putInt("theme3", 499).commit();
		GameActivity game = Play.newGame();
		Play.lay(game, new int[] {3, 1, 2});
		Play.targets(game, new int[] {3, 4}, new int[] {0, 0});
		Play.tapField(game, 3, 1);
		Play.idle(5000);

		ThemesActivity themes = Play.open(Play.menu(), R.id.button4, ThemesActivity.class);
		// Indexes 1 and 2 are themes two and three, both unlocked by this one move.
		assertTrue(themes.getThemesState()[1]);
		assertTrue(themes.getThemesState()[2]);
		assertTrue(Play.draw(themes.getWindow().getDecorView()).containsAll(java.util.List.of("5000 / 5000", "500 / 500")));
	}
}
