/*
 * Theme picker. It loads the chosen theme number and the unlocked state of three themes from the
 * themes preferences, plus the unlock counters for themes 2 and 3, then shows a ThemesView that
 * reads them through the getters. Tapping an unlocked row other than the current one switches the
 * theme.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;

public class ThemesActivity extends Activity{

	private int currentTheme =1;
	private boolean[] themesState;
	private ThemesView view;
	
	private int max2;
	private int max3;
	private int actual2;
	private int actual3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		max2 = ApplicationClass.getMax2();
		max3 = ApplicationClass.getMax3();
		
		SharedPreferences achiev = getSharedPreferences("achievements", MODE_PRIVATE);
		actual2 = achiev.getInt("theme2", 0);
		actual3 = achiev.getInt("theme3", 0);
		
		
		SharedPreferences prefs =getSharedPreferences("themes", MODE_PRIVATE);
		
		currentTheme = prefs.getInt("currentTheme", 1);
		
		themesState = new boolean[3];
		
		// Theme 1 counts as unlocked unless stored otherwise, while themes 2 and 3 start locked.
		// Index i holds theme i+1.
		themesState[0]=prefs.getBoolean("theme1", true);
		themesState[1]=prefs.getBoolean("theme2", false);
		themesState[2]=prefs.getBoolean("theme3", false);
		
		view = new ThemesView(this);
		setContentView(view);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// The row rectangles come from ThemesView's latest draw, and row i maps to theme i+1.
			// A tap is ignored if that theme is current or locked, and every down event is
			// consumed either way.
			for(int i=0; i<view.getButtonsRect().length; i++){
				if(view.getButtonsRect()[i].contains((int)event.getX(), (int)event.getY())){
					if(((i+1)!=currentTheme)&&(themesState[i])){
						changeTheme(i+1);
						break;
					}
				}
			}
			return true;
		}else return super.onTouchEvent(event);
	}
	
	/**
	 * Stores the choice, loads it into the application and sets themeChanged so MainMenuActivity
	 * relays itself out on its next resume. It then refreshes this view's background and redraws,
	 * which moves the IN USE marker.
	 */
	private void changeTheme(int theme){
		SharedPreferences prefs = getSharedPreferences("themes", MODE_PRIVATE);
		prefs.edit().putInt("currentTheme", theme).commit();
		
		ApplicationClass global = (ApplicationClass)getApplicationContext();
		global.loadTheme(theme);
		global.themeChanged=true;
		
		currentTheme=theme;
		view.setBackgroundImage();
		view.invalidate();
	}

	public int getCurrentTheme() {
		return currentTheme;
	}

	public boolean[] getThemesState() {
		return themesState;
	}
	
	
	public int getMax2() {
		return max2;
	}

	public int getMax3() {
		return max3;
	}

	public int getActual2() {
		return actual2;
	}

	public int getActual3() {
		return actual3;
	}
	
	
	

	
}
