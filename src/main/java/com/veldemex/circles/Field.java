/*
 * Holds the state of one board cell: the bitmap key, its on-screen rectangle, its direction, its
 * grid position and target row, its points, an extra-move flag, its alpha level and the color of
 * its points text. It is only a data holder with getters and setters.
 */
package com.veldemex.circles;

import android.graphics.Color;
import android.graphics.Rect;

public class Field {

	private int bitmapId;
	private Rect location;
	private int direction;
	private int i;
	private int j;
	private int targetI;
	private int points;
	private boolean extraMove;
	private int alphaLevel;
	private int pointsColor;

	/**
	 * Bitmap key 5 is the plain field in the key layout ApplicationClass loads; targetI of -1
	 * marks no target row.
	 */
	public Field() {
		bitmapId = 5;
		location = null;
		direction = 1;
		i = 0;
		j = 0;
		targetI = -1;
		points = 0;
		extraMove = false;
		alphaLevel = 1;
		// HSV with value 0 gives opaque black whatever the hue and saturation.
		pointsColor = Color.HSVToColor(new float[] { 0, 1, 0 });
	}

	/**
	 * The location gets its own Rect, so moving the copy's rectangle does not move the original's,
	 * while all other fields are plain values copied across.
	 */
	public Field(Field oldField) {
		bitmapId = oldField.bitmapId;
		location = new Rect(oldField.getLocation());
		direction = oldField.direction;
		i = oldField.i;
		j = oldField.j;
		targetI = oldField.targetI;
		points = oldField.points;
		extraMove = oldField.extraMove;
		alphaLevel = oldField.alphaLevel;
		pointsColor = oldField.pointsColor;
	}

	public int getBitmapId() {
		return bitmapId;
	}

	public void setBitmapId(int bitmapId) {
		this.bitmapId = bitmapId;
	}

	public Rect getLocation() {
		return location;
	}

	public void setLocation(Rect location) {
		this.location = location;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public int getJ() {
		return j;
	}

	public void setJ(int j) {
		this.j = j;
	}

	public int getTargetI() {
		return targetI;
	}

	public void setTargetI(int targetI) {
		this.targetI = targetI;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getAlphaLevel() {
		return alphaLevel;
	}

	public void setAlphaLevel(int alphaLevel) {
		this.alphaLevel = alphaLevel;
	}

	public boolean isExtraMove() {
		return extraMove;
	}

	public void setExtraMove(boolean extraMove) {
		this.extraMove = extraMove;
	}

	public int getPointsColor() {
		return pointsColor;
	}

	public void setPointsColor(int pointsColor) {
		this.pointsColor = pointsColor;
	}

}
