/*
 * Shows the how-to-play picture full screen and closes on the first touch.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Show how to play screen.
 */
public class HowToPlayActivity extends Activity {

    private HowToPlayView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new HowToPlayView(this);
        setContentView(view);
    }

    //set actions for clicking
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down closes the screen. Other actions go to the default handling, and its
        // result is returned.
        boolean result = true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
