/*
 * Reads ten score slots from the scores preferences into parallel arrays, then builds a ScoresView
 * that reads them back through the getters. Loading must therefore finish before the view is
 * created.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ScoresActivity extends Activity{
	
	
	private ScoresView view;
	
	private int[] scores = new int[10];
	private String[] names = new String[10];
	private int[] levels = new int[10];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("scores", MODE_PRIVATE);
		
		for(int i = 0; i<10; i++){
			// Keys run v1 to v10; a score of -1 marks an empty slot for ScoresView.
			scores[i] = prefs.getInt("v" + Integer.toString(i+1), -1);
			names[i] = prefs.getString("n" + Integer.toString(i+1), " ");
			levels[i] = prefs.getInt("l" + Integer.toString(i+1), -1);
		}
		
		view = new ScoresView(this);
		setContentView(view);
	}

	public int[] getScores() {
		return scores;
	}

	public String[] getNames() {
		return names;
	}
	
	public int[] getLevels(){
		return levels;
	}
	
	
}
