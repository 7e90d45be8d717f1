package com.veldemex.circles;

import android.graphics.Point;

/**
 * One target on the board: its cell (row in x, column in y) and the BitmapManager key, 7 to 10,
 * drawn under it.
 */
public class Target {

	/**
	 * Null until setPoint, so copying a target made by the empty constructor throws
	 * NullPointerException.
	 */
	private Point point;
	private int color;

	public Target() {
	}

	/**
	 * Copy constructor; the point is copied so the copy does not move with the board.
	 */
	public Target(Target oldTarget) {
		point = new Point(oldTarget.point);
		color = oldTarget.color;
	}

	/**
	 * Gives the stored point itself, so changing it moves this target.
	 */
	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
