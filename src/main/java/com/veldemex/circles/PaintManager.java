/*
 * Keeps Paint objects in a SparseArray keyed by int. Adding with an existing key replaces the old
 * Paint, and getPaint returns null for a key that was never added.
 */
package com.veldemex.circles;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;

public class PaintManager {
	private SparseArray<Paint> paints;
	private Context context;
	
	public PaintManager(Context context){
		this.context = context;
		paints = new SparseArray<Paint>();
	}
	
	public void addPaint(int key, Paint paint){
		paints.put(key, paint);
	}
	
	public Paint getPaint(int key){
		return paints.get(key);
	}
	
}
