/*
 * Runs one game session on a 7x7 board of arrow fields. A touch on an accepted field starts a run,
 * and a repeating timer then moves that field from cell to cell, fades the points labels, counts
 * pending points into the shown total, and stops itself once the field, refill and count-up flags
 * are all false. When the moving field leaves the board, the run is scored and bonuses are
 * checked, and play goes on to the bonus screen, level completion, game over or a refill that
 * drops fields into emptied cells. After each refill and each new level, a copy of the directions,
 * score, moves and targets is written to preferences by a background task. The high-score table is
 * updated when a game-over button is pressed.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.purplebrain.giftiz.sdk.GiftizSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameActivity extends Activity implements View.OnTouchListener {
	/**
	 * Alpha taken off a points label per tick, so a label at 255 fades out in 85 ticks.
	 */
	private static final int blurSpeed = 3;
	private static final int timerInterval = 30;
	/**
	 * Reaching this level in nextLevel reports GiftizSDK.missionComplete.
	 */
	private static final int missionLevel = 3;

	private GameModel model;
	private GameView view;
	private AdView adView;
	private Achievement achievement;
	private EditText editText;
	private RelativeLayout relative;

	/**
	 * Snapshot of the board's directions that SaveGameState reads off the UI thread.
	 */
	private Field[][] boardToSave;

	private BitmapManager bitmaps;
	private PaintManager paints;

	/**
	 * Preference values before scaling by screen width; the unscaled speeds below are pixels moved
	 * per tick.
	 */
	private int animationSpeedConst = 10;
	private int refillingSpeedConst = 10;
	private int animationSpeed = 0;
	private int refillingSpeed = 0;

	public UITimer timer;
	public Handler uiHandler = new Handler();

	private boolean fieldAnimationInProgress = false;
	private boolean refillingInProgress = false;
	/**
	 * Set only when onPause stops a running timer, so onResume restarts the timer only in that
	 * case.
	 */
	private boolean mainTimerInPause = false;
	private boolean addingPointsInProgress = false;
	/**
	 * Bonus flags set by checkForBonus: 0 a cleared row, 1 a cleared column, 2 at least 25 fields
	 * removed in one run, 3 all targets taken on the first move; each set flag adds 100 points.
	 */
	private boolean[] bonusTab = new boolean[4];
	private boolean showBonusScreen = false;
	private boolean levelComplete = false;
	private boolean gameOver = false;
	/**
	 * Fields currently falling during a refill; animateRefillBoard removes each one as it lands.
	 */
	private List<Field> refillFields = new ArrayList<Field>();
	private boolean firstMove;

	/**
	 * Points of the run in progress, moved into pointsToAdd when the run ends.
	 */
	private int pointsOfOneRun = 0;
	private int removedFields = 0;
	private int pointsMultiplier = 1;
	private int finalScore = 0;
	private int scoreToSave = 0;
	private int movesToSave = 0;
	/**
	 * pointsTotal is the shown score and pointsToAdd is still pending; the timer moves points from
	 * the second to the first.
	 */
	private int pointsTotal = 0;
	private int pointsToAdd = 0;

	private List<Target> targetsToSave = new ArrayList<Target>();

	private static final int addingPointsDelay = 1;
	private int addingPointsDelayCounter = addingPointsDelay;

	private boolean online = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model = new GameModel();
		boolean continueGame = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without the extra, or with it false, a fresh level-1 game starts.
			continueGame = extras.getBoolean("continue");
		}
		if (continueGame) {
			model.loadSavedState(this);
		} else {
			model.generateNewBoard(1);
			firstMove = true;
			SharedPreferences prefs = getSharedPreferences("savedState",
					MODE_PRIVATE);
			// A fresh game marks the stored save as absent.
			prefs.edit().putBoolean("saveExists", false).commit();
		}

		ApplicationClass applicationClass = (ApplicationClass) getApplicationContext();
		bitmaps = applicationClass.getBitmaps();
		paints = applicationClass.getPaints();

		timer = new UITimer(uiHandler, mainTimer, timerInterval);

		relative = new RelativeLayout(this);

		editText = new CustomEditText(this);
		editText.setId(R.id.customEditTextId);
		editText.setVisibility(View.INVISIBLE);
		Button mainMenuButton = new Button(this);
		mainMenuButton.setText("Main menu");
		mainMenuButton.setBackgroundDrawable(getResources().getDrawable(
				applicationClass.getButtonBackgroundId()));
		mainMenuButton.setTypeface(applicationClass.getButtonTypeface());
		mainMenuButton.setTextColor(applicationClass.getButtonTextColor());
		mainMenuButton.setId(R.id.customMainMenuButton);
		mainMenuButton.setVisibility(View.INVISIBLE);
		// Records the entered name and score in the high-score table, then closes the activity.
		mainMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveScore();

				finish();
			}
		});

		Button newGameButton = new Button(this);
		newGameButton.setText("New game");
		newGameButton.setBackgroundDrawable(getResources().getDrawable(
				applicationClass.getButtonBackgroundId()));
		newGameButton.setTypeface(applicationClass.getButtonTypeface());
		newGameButton.setTextColor(applicationClass.getButtonTextColor());
		newGameButton.setId(R.id.customNewGameButton);
		newGameButton.setVisibility(View.INVISIBLE);
		newGameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveScore();
				startNewGame();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});

		view = new GameView(this);
		view.setOnTouchListener(this);

		if (((ApplicationClass) getApplicationContext()).isOnline()) {
			online = true;
		}

		if (online) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
		}

		relative.addView(view);
		relative.addView(editText);

		relative.addView(mainMenuButton);
		relative.addView(newGameButton);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		if (online) {
			layout.addView(adView);
		}

		layout.addView(relative);
		setContentView(layout);

		if (online) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		achievement = new Achievement(this);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A stored value that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException.
		animationSpeedConst = Integer.parseInt(settings.getString(
				"animation_speed", "15"));
		refillingSpeedConst = Integer.parseInt(settings.getString(
				"refill_speed", "15"));

		// speeds and margins are scaled relative to a 768 px wide screen
		animationSpeed = animationSpeedConst * width / 768;
		// Example: a 1080 px wide display with the default 15 gives 15 * 1080 / 768 = 21 px per
		// tick, since integer division drops the fraction.
		refillingSpeed = refillingSpeedConst * width / 768;

		// The same scaling gives 30 * 1080 / 768 = 42 px margins on that display.
		view.setMarginHorizontal(width * 30 / 768);
		view.setMarginVertical(width * 30 / 768);

		SharedPreferences prefs = getSharedPreferences("options", MODE_PRIVATE);
		boolean firstGame = prefs.getBoolean("firstGame", false);
		// The stored flag reads false until set, so the how-to-play screen opens only on the first
		// game.
		if (!firstGame) {
			prefs.edit().putBoolean("firstGame", true).commit();
			Intent intent = new Intent(this, HowToPlayActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored until the view has computed field locations, because the hit test
		// below uses them.
		if (view.locationCalculated == true) {
			// Only a press on an idle board is handled; all 49 cells are tested, and a hit starts
			// the animation only if model.touchAtPosition accepts it.
			if (!showBonusScreen && !gameOver && !levelComplete
					&& !fieldAnimationInProgress && !refillingInProgress
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 7; j++) {

						if (model.getBoard()[i][j] != null) {
							Rect rect = new Rect(
									model.getBoard()[i][j].getLocation());
							if (rect.contains((int) event.getX(),
									(int) event.getY())
									&& model.touchAtPosition(i, j)) {
								startAnimationOfField();
							}

						}

					}
				}
			} else if (showBonusScreen
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				// Dismissing the bonus screen runs the outcome choice that animateField put off:
				// level complete, then game over, then refill.
				showBonusScreen = false;
				view.invalidate();
				Arrays.fill(bonusTab, false);
				if (model.getTargets().size() == 0) {
					levelComplete();
				} else {
					if (model.getMovesLeft() == 0
							&& model.getTargets().size() != 0) {
						gameOver();
					} else {
						refillBoard();
					}
				}
			} else if (levelComplete
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				levelComplete = false;
				nextLevel();
				view.invalidate();
			}
		}
		// Every touch is consumed, including those ignored above.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		if (mainTimerInPause == true) {
			timer.start();
			mainTimerInPause = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
		if (timer.isEnabled()) {
			timer.stop();
			mainTimerInPause = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private Runnable mainTimer = new Runnable() {
		public void run() {
			// One tick: the active animations advance first, then the count-up, then the view
			// redraws.
			if (fieldAnimationInProgress) {
				animateField();
				blurPoints();
			}
			if (refillingInProgress) {
				animateRefillBoard();
				blurPoints();
			}
			if (addingPointsInProgress && pointsToAdd != 0) {
				if (addingPointsDelayCounter == addingPointsDelay) {
					// Each step moves a tenth of the pending points plus one. Example: 45 pending
					// moves 5, leaving 40, while anything under 10 moves one point at a time.
					int changeSpeed = (pointsToAdd / 10) + 1;
					pointsTotal += changeSpeed;
					pointsToAdd -= changeSpeed;
					// With a delay of 1, the counter alternates between 0 and 1, so a step happens
					// on every second tick.
					addingPointsDelayCounter = 0;
				} else {
					addingPointsDelayCounter++;
				}
			} else {
				// When nothing is pending, the count-up flag clears, which lets the check below
				// stop the timer.
				addingPointsDelayCounter = 0;
				addingPointsInProgress = false;
			}

			if (fieldAnimationInProgress == false
					&& refillingInProgress == false
					&& addingPointsInProgress == false) {
				timer.stop();
			}
			// Redraws on every tick, including the one that stops the timer, so the final state is
			// drawn.
			view.invalidate();
		}

	};

	/**
	 * Resets the board to level 1 and clears the run, bonus and score state, then hides the name
	 * box and buttons.
	 */
	private void startNewGame() {
		model.generateNewBoard(1);
		showBonusScreen = false;
		levelComplete = false;
		gameOver = false;
		Arrays.fill(bonusTab, false);
		firstMove = true;

		pointsOfOneRun = 0;
		removedFields = 0;
		pointsMultiplier = 1;
		finalScore = 0;
		pointsTotal = 0;
		pointsToAdd = 0;

		EditText editText = (EditText) findViewById(R.id.customEditTextId);
		editText.setVisibility(View.INVISIBLE);

		Button newGameButton = (Button) findViewById(R.id.customNewGameButton);
		newGameButton.setVisibility(View.INVISIBLE);
		Button mainMenuButton = (Button) findViewById(R.id.customMainMenuButton);
		mainMenuButton.setVisibility(View.INVISIBLE);
		view.invalidate();
	}

	public void saveScore() {
		// finalScore is set only in gameOver, so this call records the score of the game just
		// ended.
		int score = finalScore;
		int level = model.getLevel();
		EditText editText = (EditText) findViewById(R.id.customEditTextId);
		String name = editText.getText().toString();
		int tab[] = new int[10];
		String tabNames[] = new String[10];
		int tabLevel[] = new int[10];

		SharedPreferences prefs = getSharedPreferences("scores", MODE_PRIVATE);
		// The name is kept so gameOver can prefill it next time.
		prefs.edit().putString("lastUsedName", name).commit();

		for (int i = 0; i < 10; i++) {
			// Entries are keyed v1..v10, n1..n10 and l1..l10; a missing entry reads as score -1
			// with name " ".
			tab[i] = prefs.getInt("v" + Integer.toString(i + 1), -1);
			tabNames[i] = prefs.getString("n" + Integer.toString(i + 1), " ");
			tabLevel[i] = prefs.getInt("l" + Integer.toString(i + 1), -1);
		}

		// insert the score into the sorted top ten, shifting lower entries down
		for (int i = 9; i >= 0; i--) {
			// Example: with [50, 40, 30, -1, ...] and score 35, entries shift down from the bottom
			// until tab[1] = 40 is greater, so tab[2] becomes 35 and 30 moves to tab[3]. A score
			// equal to an existing one goes above it, and the old tenth entry drops off.
			if (tab[9] > score) {
				break;
			} else {
				if ((i - 1 >= 0) && (tab[i - 1] > score)) {
					tab[i] = score;
					tabNames[i] = name;
					tabLevel[i] = level;
					break;
				} else {
					if (i - 1 >= 0) {
						tab[i] = tab[i - 1];
						tabNames[i] = tabNames[i - 1];
						tabLevel[i] = tabLevel[i - 1];
					} else {

						tab[0] = score;
						tabNames[0] = name;
						tabLevel[0] = level;
					}
				}
			}
		}
		// Each key is written back with its own commit.
		for (int i = 0; i < 10; i++) {
			prefs.edit()
					.putInt("v" + Integer.toString(i + 1), tab[i]).commit();
			prefs.edit()
					.putString("n" + Integer.toString(i + 1), tabNames[i])
					.commit();
			prefs.edit()
					.putInt("l" + Integer.toString(i + 1), tabLevel[i]).commit();
		}
	}

	private void showRateScreen() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.rate_text);
		builder.setTitle(R.string.rate_app);
		// The dialog can be closed only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.rate_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://market.android.com/details?id=com.veldemex.circles"));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Each starter method starts the timer if it is stopped, because the timer stops itself when
	 * idle.
	 */
	private void startAnimationOfField() {
		if (!timer.isEnabled()) {
			timer.start();
		}
		fieldAnimationInProgress = true;

	}

	private void stopAnimationOfField() {
		fieldAnimationInProgress = false;
	}

	private void gameOver() {
		gameOver = true;
		// Includes points still counting up, so the recorded score does not depend on animation
		// progress.
		finalScore = pointsTotal + pointsToAdd;
		EditText editText = (EditText) findViewById(R.id.customEditTextId);
		editText.setText(getSharedPreferences("scores", MODE_PRIVATE)
				.getString("lastUsedName", ""));
		// An ended game can no longer be continued.
		getSharedPreferences("savedState", MODE_PRIVATE).edit()
				.putBoolean("saveExists", false).commit();

		SharedPreferences prefs = getSharedPreferences("options", MODE_PRIVATE);
		int gamesPlayed = prefs.getInt("gamesPlayed", 0);
		gamesPlayed++;
		// The rate dialog is offered only when the games-played count equals
		// ApplicationClass.getGamesToRate() and points are still counting.
		if (addingPointsInProgress) {
			if (ApplicationClass.getGamesToRate() == gamesPlayed) {
				showRateScreen();
			}
		}

		prefs.edit().putInt("gamesPlayed", gamesPlayed).commit();
	}

	private void nextLevel() {
		// The snapshot is taken after the new board is generated, so a continued game resumes at
		// the start of the new level with the carried score.
		model.generateNewBoard(model.getLevel() + 1);
		firstMove = true;
		scoreToSave = pointsTotal + pointsToAdd;
		movesToSave = model.getMovesLeft();
		boardToSave = copyBoard(model.getBoard());
		copyList(model.getTargets(), targetsToSave);
		if (model.getLevel() == missionLevel) {
			GiftizSDK.missionComplete(this);
		}

		new SaveGameState().execute();

	}

	private void levelComplete() {
		levelComplete = true;
		// Level bonus is counted up through pointsToAdd like run points.
		int levelBonus = calculateLevelBonus();
		pointsToAdd += levelBonus;
		addingPointsInProgress = true;
		if (!timer.isEnabled()) {
			timer.start();
		}
	}

	private void blurPoints() {
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {

				// Only cells that carry a label that is still visible are faded.
				if (model.getBoard()[i][j].getPoints() != 0
						&& model.getBoard()[i][j].getAlphaLevel() != 0) {

					model.getBoard()[i][j].setAlphaLevel(model.getBoard()[i][j]
							.getAlphaLevel() - blurSpeed);
					// Clamped because a step of 3 can go below zero.
					if (model.getBoard()[i][j].getAlphaLevel() < 0) {
						model.getBoard()[i][j].setAlphaLevel(0);
					}
				}
			}
		}
	}

	private void animateField() {
		// i and j start at the moving field's cell and the switch moves them to the next cell in
		// its heading, which may be off the board.
		int i = model.getAnimatedField().getI();
		int j = model.getAnimatedField().getJ();

		int ADD_X = 0;
		int ADD_Y = 0;
		// directions: 1 up, 2 right, 3 down, 4 left
		switch (model.getAnimatedField().getDirection()) {
		case 1:
			i--;
			ADD_Y = -animationSpeed;
			break;
		case 2:
			j++;
			ADD_X = animationSpeed;
			break;
		case 3:
			i++;
			ADD_Y = animationSpeed;
			break;
		case 4:
			j--;
			ADD_X = -animationSpeed;
			break;
		}

		// The field moves a full step only while that step stays short of the next cell's
		// destination; otherwise it counts as having arrived at that cell.
		if (((model.getAnimatedField().getLocation().top + ADD_Y > view
				.getFieldDestination(i, j).top) && model
				.getAnimatedField().getDirection() == 1)
				|| ((model.getAnimatedField().getLocation().top + ADD_Y < view
						.getFieldDestination(i, j).top) && model
						.getAnimatedField().getDirection() == 3)
				|| ((model.getAnimatedField().getLocation().left + ADD_X < view
						.getFieldDestination(i, j).left) && model
						.getAnimatedField().getDirection() == 2)
				|| ((model.getAnimatedField().getLocation().left + ADD_X > view
						.getFieldDestination(i, j).left) && model
						.getAnimatedField().getDirection() == 4)) {
			Rect rect = model.getAnimatedField().getLocation();
			rect.top += ADD_Y;
			rect.bottom += ADD_Y;
			rect.left += ADD_X;
			rect.right += ADD_X;

		} else if (i >= 0 && i < 7 && j >= 0 && j < 7) {
			// An arrow that differs from the current heading turns the field and snaps it to the
			// cell; direction 5 or the same heading keeps the field moving as it is.
			int direction = model.getBoard()[i][j].getDirection();
			if (direction != 5 && direction != 0
					&& direction != model.getAnimatedField().getDirection()) {
				model.getAnimatedField().setDirection(direction);
				model.getAnimatedField().setBitmapId(
						model.getBoard()[i][j].getBitmapId());
				model.getAnimatedField().setLocation(
						new Rect(model.getBoard()[i][j].getLocation()));

			}

			model.getAnimatedField().setI(i);
			model.getAnimatedField().setJ(j);

			// The cell becomes empty, which is what checkForBonus and refillBoard test.
			model.getBoard()[i][j].setDirection(0);

			// Entering an already empty cell scores nothing.
			if (direction != 0) {
				// Example: with multiplier 1, a plain cell adds 1, and a target cell adds 1 + 5 =
				// 6 and raises the multiplier to 2, so later cells in the run add 2 each.
				pointsOfOneRun += pointsMultiplier;
				achievement.addTheme2(1);
				for (int k = 0; k < getModel().getTargets().size(); k++) {
					Target target = getModel().getTargets().get(k);
					if (target.getPoint().x == i && target.getPoint().y == j) {
						pointsOfOneRun += pointsMultiplier * 5;
						pointsMultiplier++;
						getModel().getTargets().remove(k);
						getModel().getTargets().remove(target);
						achievement.addTheme3(1);
						break;
					}
				}
				removedFields++;
				// every tenth removed field grants an extra move
				if (removedFields % 10 == 0 && (removedFields != 0)) {
					model.getBoard()[i][j].setExtraMove(true);
					model.setMovesLeft(model.getMovesLeft() + 1);
				}

				// The label shows the run's total so far, not this cell's gain.
				model.getBoard()[i][j].setPoints(pointsOfOneRun);
				model.getBoard()[i][j].setAlphaLevel(255);
				// The label brightness grows with the run's score, capped at 0.8. Example: 25
				// points gives 25 / 50 * 0.8 = 0.4. Hue steps 20 degrees per removed field, so the
				// fifth field gets hue 100, and wraps past 360, so the twentieth gets 40.
				float h = 0, s = 1, v = pointsOfOneRun;
				v = (v / 50) * 0.8f;
				if (v > 0.8f) {
					v = 0.8f;
				}
				if (removedFields * 20 > 360) {
					h = removedFields * 20 % 360;
				} else {
					h = removedFields * 20;
				}

				float[] hsv = { h, s, v };
				model.getBoard()[i][j].setPointsColor(Color.HSVToColor(hsv));

			}
		} else {
			// the animated field left the board: the run is over
			stopAnimationOfField();
			// The multiplier resets for the next run.
			pointsMultiplier = 1;
			pointsToAdd += pointsOfOneRun;
			pointsOfOneRun = 0;
			addingPointsInProgress = true;
			if (!timer.isEnabled()) {
				timer.start();
			}
			// When a bonus is found, the outcome choice waits until the bonus screen is tapped.
			if (checkForBonus()) {
				showBonusScreen = true;
				for (int k = 0; k < bonusTab.length; k++) {
					if (bonusTab[k]) {
						pointsToAdd += 100;
					}
				}

			} else {
				if (getModel().getTargets().size() == 0) {
					levelComplete();
				} else {
					if (model.getMovesLeft() == 0
							&& model.getTargets().size() != 0) {
						gameOver();
					} else {
						refillBoard();
					}
				}
			}
			// Reset only after checkForBonus, because bonus 2 reads this count.
			removedFields = 0;

		}
	}

	/**
	 * Sets flags in bonusTab without clearing them; they are cleared when the bonus screen is
	 * dismissed or a new game starts.
	 */
	private boolean checkForBonus() {
		boolean bonusFound = false;
		int i, j;
		boolean test;
		// A row whose seven cells are all empty gives the bonus, counted once however many such
		// rows exist.
		for (i = 0; i < 7; i++) {
			test = true;
			for (j = 0; j < 7; j++) {
				if (model.getBoard()[i][j].getDirection() != 0) {
					test = false;
					break;
				}
			}
			if (test) {
				bonusTab[0] = true;
				bonusFound = true;
				break;
			}
		}

		// Same test for columns.
		for (j = 0; j < 7; j++) {
			test = true;
			for (i = 0; i < 7; i++) {
				if (model.getBoard()[i][j].getDirection() != 0) {
					test = false;
					break;
				}
			}
			if (test) {
				bonusTab[1] = true;
				bonusFound = true;
				break;
			}
		}

		if (removedFields >= 25) {
			bonusTab[2] = true;
			bonusFound = true;
		}

		// Any run that does not clear every target ends first-move status.
		if (firstMove && getModel().getTargets().size() == 0) {
			bonusTab[3] = true;
			bonusFound = true;
		} else {
			firstMove = false;
		}

		return bonusFound;
	}

	private void startRefilling() {
		if (!timer.isEnabled()) {
			timer.start();
		}
		refillingInProgress = true;
	}

	private void stopRefilling() {
		refillingInProgress = false;
	}

	private void animateRefillBoard() {
		if (refillFields.size() > 0) {

			// The list is walked backwards so remove(index) does not skip the next entry.
			for (int index = refillFields.size() - 1; index >= 0; index--) {
				Field field = refillFields.get(index);
				// A step that would pass the destination snaps the field to it and copies it into
				// the board at its target row instead.
				if (field.getLocation().top + refillingSpeed > view
						.getFieldDestination(field.getTargetI(), field.getJ()).top) {

					field.setLocation(view.getFieldDestination(
							field.getTargetI(), field.getJ()));
					model.getBoard()[field.getTargetI()][field.getJ()] = new Field(
							field);

					// targetI is set back to -1 on the landed cell.
					model.getBoard()[field.getTargetI()][field.getJ()]
							.setTargetI(-1);
					model.getBoard()[field.getTargetI()][field.getJ()]
							.setI(field.getTargetI());
					refillFields.remove(index);
				} else {

					field.getLocation().top += refillingSpeed;
					field.getLocation().bottom += refillingSpeed;
					// On reaching the next row, the field's row advances and the points label and
					// extra-move marker of that cell are cleared; rows above the board (i < 0) are
					// skipped.
					if (field.getLocation().top >= view.getFieldDestination(
							field.getI() + 1, field.getJ()).top) {
						field.setI(field.getI() + 1);
						if (field.getI() >= 0
								&& model.getBoard()[field.getI()][field.getJ()]
										.getPoints() != 0) {
							model.getBoard()[field.getI()][field.getJ()]
									.setPoints(0);
							model.getBoard()[field.getI()][field.getJ()]
									.setExtraMove(false);
						}
					}
				}
			}

		} else {
			// An empty list means every field has landed, so the board is stable and is saved.
			stopRefilling();
			scoreToSave = pointsTotal + pointsToAdd;
			movesToSave = model.getMovesLeft();
			// The board's directions and the targets are copied, so a move made while the
			// background save runs does not mix into it.
			boardToSave = copyBoard(model.getBoard());
			copyList(model.getTargets(), targetsToSave);
			new SaveGameState().execute();
		}
	}

	public int calculateLevelBonus() {
		// Example: level 3 with 4 moves left gives 3 * 10 + 4 * 10 = 70.
		return model.getLevel() * 10 + model.getMovesLeft() * 10;
	}

	private void refillBoard() {
		int fieldsDown;
		Random random = new Random();

		// Each column is scanned bottom up; fieldsDown counts the empty cells below the current
		// one, so every field above a gap falls that many rows.
		for (int j = 0; j < 7; j++) {
			fieldsDown = 0;
			for (int i = 6; i >= 0; i--) {
				if (model.getBoard()[i][j].getDirection() == 0) {
					fieldsDown++;
				} else {
					if (fieldsDown > 0) {
						Field temp = new Field(model.getBoard()[i][j]);
						temp.setTargetI(model.getBoard()[i][j].getI()
								+ fieldsDown);
						refillFields.add(temp);
						// The original cell is emptied, and the falling copy fills its target cell
						// on landing.
						model.getBoard()[i][j].setDirection(0);

					}
				}
			}
			// new fields start above the board and fall into the empty slots
			for (int i = 0; i < fieldsDown; i++) {
				Field newField = new Field();
				// The new field's direction is random in 1..5, and its bitmap id equals that
				// direction.
				newField.setDirection(random.nextInt(5) + 1);
				newField.setBitmapId(newField.getDirection());
				newField.setJ(j);
				newField.setI(-1 - i);
				// Example: with two empty cells in a column, the new field starting at row -1
				// lands in row 1 and the one at row -2 lands in row 0.
				newField.setTargetI(fieldsDown - 1 - i);
				newField.setLocation(view.getFieldDestination(newField.getI(),
						newField.getJ()));

				refillFields.add(newField);
			}
		}
		startRefilling();
	}

	/**
	 * Only directions are copied, into fresh Fields, which is all SaveGameState reads.
	 */
	private Field[][] copyBoard(Field[][] board) {
		Field[][] copy = new Field[7][7];
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				copy[i][j] = new Field();
				copy[i][j].setDirection(board[i][j].getDirection());
			}
		}
		return copy;
	}

	/**
	 * target is emptied first, then refilled with Target copies of each element of list.
	 */
	private void copyList(List<Target> list, List<Target> target) {
		target.clear();
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				target.add(new Target(list.get(i)));
			}
		}
	}

	public GameModel getModel() {
		return model;
	}

	public BitmapManager getBitmaps() {
		return bitmaps;
	}

	public boolean isFieldAnimationInProgress() {
		return fieldAnimationInProgress;
	}

	public boolean isRefillingInProgress() {
		return refillingInProgress;
	}

	public List<Field> getRefillFields() {
		return refillFields;
	}

	public int getPointsTotal() {
		return pointsTotal;
	}

	public void setPointsTotal(int pointsTotal) {
		this.pointsTotal = pointsTotal;
	}

	public boolean isShowBonusScreen() {
		return showBonusScreen;
	}

	public void setShowBonusScreen(boolean showBonusScreen) {
		this.showBonusScreen = showBonusScreen;
	}

	public boolean[] getBonusTab() {
		return bonusTab;
	}

	public boolean isLevelComplete() {
		return levelComplete;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public int getFinalScore() {
		return finalScore;
	}

	public PaintManager getPaints() {
		return paints;
	}

	/**
	 * Writes the snapshot taken before execute; cell directions are stored under dir0..dir48
	 * (index i * 7 + j) and target positions as x * 7 + y.
	 */
	class SaveGameState extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences prefs = getSharedPreferences("savedState",
					MODE_PRIVATE);
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 7; j++) {
					prefs.edit()
							.putInt("dir" + Integer.toString(i * 7 + j),
									boardToSave[i][j].getDirection()).commit();
				}
			}
			prefs.edit().putInt("pointsTotal", scoreToSave).commit();
			prefs.edit().putInt("movesLeft", movesToSave).commit();
			prefs.edit().putInt("level", model.getLevel()).commit();
			prefs.edit().putInt("targetsSize", targetsToSave.size())
					.commit();

			for (int i = 0; i < targetsToSave.size(); i++) {
				prefs.edit()
						.putInt(
								"tar" + Integer.toString(i),
								targetsToSave.get(i).getPoint().x * 7
										+ targetsToSave.get(i).getPoint().y)
						.commit();
				prefs.edit()
						.putInt("tarCol" + Integer.toString(i),
								targetsToSave.get(i).getColor()).commit();
			}

			// Written last, so the flag turns true only after every other key has been committed.
			prefs.edit().putBoolean("saveExists", true).commit();
			return null;
		}
	}
}
