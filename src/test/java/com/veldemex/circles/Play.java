package com.veldemex.circles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** What the tests do as a player: open screens from the menu, draw, tap and wait. */
final class Play {

	static MainMenuActivity menu() {
		// setup runs create, start and resume, so the views are laid out.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/** Clicks a view and starts the activity that the click asks for, as Android would. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		// Robolectric only records started activities, so the test builds the next one itself.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Draws a view as the window would and gives every text it drew. */
	static List<String> draw(View view) {
		// The view has to be laid out already; a width or height of zero makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		// The shadow canvas keeps every text drawn on it, in order.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, with no up, so a view that acts on release sees nothing.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
	}

	/** A new game from the menu, drawn once so that its fields know where they are. */
	static GameActivity newGame() {
		GameActivity game = open(menu(), R.id.button2, GameActivity.class);
		draw(board(game));
		return game;
	}

	static GameView board(Activity game) {
		// Depth-first, first match; null when the window holds no GameView.
		return find((ViewGroup) game.getWindow().getDecorView(), GameView.class);
	}

	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup) {
				T found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the middle of field (i, j) as the board drew it. */
	static void tapField(GameActivity game, int i, int j) {
		Rect field = game.getModel().getBoard()[i][j].getLocation();
		tap(board(game), field.centerX(), field.centerY());
	}

	/** Lays a board of fields without arrows (5), then sets the given {row, column, direction}. */
	static void lay(GameActivity game, int[]... arrows) {
		Field[][] board = game.getModel().getBoard();
		for (Field[] row : board) {
			for (Field field : row) {
				// Direction and bitmap id are set together so the drawn board matches the model.
				field.setDirection(5);
				field.setBitmapId(5);
			}
		}
		for (int[] arrow : arrows) {
			board[arrow[0]][arrow[1]].setDirection(arrow[2]);
			board[arrow[0]][arrow[1]].setBitmapId(arrow[2]);
		}
	}

	/** Puts the level's targets on the given {row, column} cells. */
	static void targets(GameActivity game, int[]... cells) {
		game.getModel().getTargets().clear();
		for (int[] cell : cells) {
			Target target = new Target();
			target.setPoint(new Point(cell[0], cell[1]));
			// 7 is the lowest of the BitmapManager keys for targets.
			target.setColor(7);
			game.getModel().getTargets().add(target);
		}
	}

	static void idle(long ms) {
		// Advances the main looper's clock, running posted tasks such as UITimer ticks as they
		// fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the game's background save. */
	static void awaitSave() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// Polls at most 200 times 25 ms, about five seconds, because the save writes from another
		// thread; if the flag is already set it returns at once.
		for (int i = 0; i < 200 && !app.getSharedPreferences("savedState", Context.MODE_PRIVATE)
				.getBoolean("saveExists", false); i++) {
			Thread.sleep(25);
		}
		// Then runs whatever the save posted back to the main thread.
		idle(0);
	}
}
