/*
 * Holds the state of a 7x7 puzzle board: fields with directions, target cells, moves left and the
 * level. A board comes from generateNewBoard, which randomizes directions and places level plus
 * two targets, or from loadSavedState, which rebuilds it from shared preferences. Each accepted
 * touchAtPosition call then clears one field's direction, keeps a copy as the animated field and
 * spends a move.
 */
package com.veldemex.circles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameModel {

	private Field[][] board;
	/**
	 * Copy of the last field taken, made before its direction was cleared.
	 */
	private Field animatedField;
	private List<Target> targets = new ArrayList<Target>();

	private int movesLeft = 0;
	private int level = 1;

	void generateNewBoard(int level) {
		Random rand = new Random();
		this.board = new Field[7][7];
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				Field field = new Field();
				// Values run 1 to 5 and serve as both direction and bitmap id, so a 5 gives a
				// field that touchAtPosition never accepts.
				int randNumber = rand.nextInt(5) + 1;
				field.setDirection(randNumber);

				field.setBitmapId(randNumber);

				field.setI(i);
				field.setJ(j);
				this.board[i][j] = field;
			}
		}
		int x = 0;
		targets.clear();
		for (int k = 0; k < level + 2; k++) {
			Target target = new Target();

			Point point;
			boolean used = true;
			// pick a position not taken by another target yet
			while (used) {
				used = false;
				// The first eleven targets stay in rows and columns 1 to 5, off the border; later
				// ones may land anywhere on the grid.
				if (k < 11) {
					point = new Point(rand.nextInt(5) + 1, rand.nextInt(5) + 1);
				} else {
					point = new Point(rand.nextInt(7), rand.nextInt(7));
				}

				// Duplicates are found by comparing coordinates with targets already added, so
				// each target gets its own cell.
				for (int u = 0; u < targets.size() && !used; u++) {
					if (targets.get(u).getPoint()
							.equals(point.x, point.y)) {
						used = true;
					}
				}
				target.setPoint(point);
			}
			// colors cycle through four values starting at 7
			target.setColor(7 + x);

			if (x == 3) {
				x = 0;
			} else {
				x++;
			}
			targets.add(target);

			this.level = level;
		}
		// Every new board starts with five moves.
		movesLeft = 5;
	}

	public void loadSavedState(Context context) {
		// The cast needs the context to be a GameActivity, whose points total is restored below.
		GameActivity activity = (GameActivity) context;
		SharedPreferences sharedPref = context.getSharedPreferences(
				"savedState", Context.MODE_PRIVATE);
		this.board = new Field[7][7];
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				String dir = "dir";
				// Keys use the row-major index, so row 2, column 3 reads dir17.
				dir += i * 7 + j;
				Field field = new Field();
				field.setDirection(sharedPref.getInt(dir, 1));

				field.setBitmapId(sharedPref.getInt(dir, 1));

				field.setI(i);
				field.setJ(j);
				this.board[i][j] = field;
			}
		}
		activity.setPointsTotal(sharedPref.getInt("pointsTotal", 0));
		movesLeft = sharedPref.getInt("movesLeft", 5);
		level = sharedPref.getInt("level", 1);

		for (int j = 0; j < sharedPref.getInt("targetsSize", 0); j++) {
			Target target = new Target();

			Point point = new Point();
			int value = sharedPref.getInt("tar" + j, 0);
			// Target cells are stored as x*7+y, so 17 decodes to x=2, y=3.
			point.x = value / 7;
			point.y = value % 7;
			target.setPoint(point);
			target.setColor(sharedPref.getInt("tarCol" + j, 7));
			targets.add(target);
		}
	}

	public boolean touchAtPosition(int x, int y) {
		int direction = getBoard()[x][y].getDirection();
		boolean allowedToBeBitten = true;

		// only fields with a direction between 1 and 4 can be taken
		allowedToBeBitten = direction >= 1 ? true : false;
		allowedToBeBitten = allowedToBeBitten && direction <= 4 ? true
				: false;

		if (allowedToBeBitten) {
			allowedToBeBitten = checkIfTarget(x, y) ? false : true;
		}

		if (allowedToBeBitten) {
			// The copy is made before the direction is zeroed, so it keeps the original direction.
			animatedField = new Field(getBoard()[x][y]);
			getBoard()[x][y].setDirection(0);
			movesLeft--;
		}
		return allowedToBeBitten;
	}

	private boolean checkIfTarget(int x, int y) {
		boolean result = false;
		for (int i = 0; i < targets.size(); i++) {
			if (targets.get(i).getPoint().x == x
					&& targets.get(i).getPoint().y == y) {
				result = true;
				break;
			}
		}
		return result;
	}

	// getters setters

	public Field[][] getBoard() {
		return board;
	}

	public Field getAnimatedField() {
		return animatedField;
	}

	public void setAnimatedField(Field animatedField) {
		this.animatedField = animatedField;
	}

	public List<Target> getTargets() {
		return targets;
	}

	public int getMovesLeft() {
		return movesLeft;
	}

	public void setMovesLeft(int movesLeft) {
		this.movesLeft = movesLeft;
	}

	public int getLevel() {
		return level;
	}

}
