package com.veldemex.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.SparseArray;

/**
 * Caches decoded bitmaps by integer key; putting a new bitmap under a key replaces the old one
 * without recycling it.
 */
public class BitmapManager {
	private Context context;
	private SparseArray<Bitmap> bitmaps;

	public BitmapManager(Context context) {
		this.context = context;
		bitmaps = new SparseArray<Bitmap>();
	}

	public void addBitmap(int index, int bitmapId) {
		bitmaps.put(index,
				BitmapFactory.decodeResource(context.getResources(), bitmapId));
	}

	/**
	 * The source is recycled after rotating, unless createBitmap gave the source itself back, as
	 * it does for no turn or a full turn.
	 */
	public void addAndRotateBitmap(int index, int bitmapId, int angle) {
		Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
				bitmapId);
		bitmaps.put(index, rotateBitmap(temp, angle));
		if (bitmaps.get(index) != temp)
			temp.recycle();
	}

	/**
	 * Gives null for a key that was never added.
	 */
	public Bitmap getBitmap(int index) {
		return bitmaps.get(index);
	}

	/**
	 * Rotates about the origin and filters; for 90 or 270 degrees the width and height are
	 * swapped, so 40x20 turns into 20x40.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
