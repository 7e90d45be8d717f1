/*
 * An EditText whose constructors all cast the hosting Context to GameActivity, so creating it
 * anywhere else throws a ClassCastException. Key events before the input method are passed on to
 * EditText unchanged.
 */
package com.veldemex.circles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
	private GameActivity activity;

	public CustomEditText(Context context) {
		super(context);
		this.activity = (GameActivity) context;
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (GameActivity) context;
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (GameActivity) context;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
