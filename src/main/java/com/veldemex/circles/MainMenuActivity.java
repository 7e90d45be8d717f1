/*
 * Runs the main menu. On creation it reads whether facebookButton is hidden, inflates the layout
 * and sizes the banner image, six menu buttons and two square side buttons from the display's
 * pixel size. It then calls the ad setup on the application. Each resume enables the first button
 * only when the savedState preferences report a save, and reruns the layout when ThemesActivity
 * has set the application's themeChanged flag. Clicks start the screen tied to each button, and
 * facebookButton opens a dialog whose neutral choice hides that button permanently.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.giftiz.sdk.GiftizSDK;

public class MainMenuActivity extends Activity implements OnClickListener{
	
	/**
	 * Mirrors the stored facebookButton preference. It is true unless setFacebookButtonHidden has
	 * stored false.
	 */
	public boolean facebookButtonVisible = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getPreferences is private to this activity, so this reads exactly what
		// setFacebookButtonHidden writes under the same key. A missing key counts as visible.
		facebookButtonVisible = getPreferences(Context.MODE_PRIVATE).getBoolean("facebookButton", true);
		
		// The content view must exist before setLayoutsProperties, which finds every view by id.
		setContentView(R.layout.activity_main_menu);
		
		setLayoutsProperties();
		
		AdBuddiz.cacheAds(this);
		
		((ApplicationClass)getApplicationContext()).createNewInterstitial(this);
		((ApplicationClass)getApplicationContext()).loadAd();
		
	}
	
	/**
	 * Sizes everything from the raw display pixels, scaled against a 768 by 1280 reference, and
	 * reapplies the current theme's background, button colour, typeface and drawable. It can rerun
	 * on resume because each call only replaces layout params, listeners and styling.
	 */
	private void setLayoutsProperties() {
		ApplicationClass global = (ApplicationClass)getApplicationContext();
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		
		int[] ids = new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
		// On a 768 by 1280 screen, margx is 40 and the banner width x is 688. The banner height y
		// is 688*80/416 = 132, which keeps a 416:80 aspect.
		int margx = width * 40/768;
		int x = width - margx * 2;
		int y = x * 80/416;
		
		ImageView iv = (ImageView)findViewById(R.id.imageView1);

		RelativeLayout.LayoutParams param2;
		param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		param2.width = x;
		param2.height = y;
		param2.leftMargin = margx;
		param2.topMargin = margx;
		iv.setLayoutParams(param2);
		
		// In that example this is the top margin 40 plus the height 132 plus a gap of 40, giving
		// 212.
		int bottomOfBanner = margx + margx + y;
		
		int margin = height * 20/1280;
		
		// Six equal button heights fill what is left after a bottom strip of height*100/1280, the
		// banner and six gaps. In the example this is (1280 - 100 - 212 - 120) / 6 = 141, and the
		// buttons are 60% of the width, 460 px.
		int h = (height - height * 100/1280 - bottomOfBanner - margin * 6) / 6;
		int w = (int) (width * 0.6);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);
		layout.setBackgroundDrawable(getResources().getDrawable(global.getBgId()));
		
		for(int i = 0; i < ids.length; i++){
			RelativeLayout.LayoutParams param;
			param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			Button b = (Button)findViewById(ids[i]);
			b.setOnClickListener(this);
			
			param.leftMargin = (width - w) / 2;
			// Button i sits below i+1 gaps and i earlier buttons, so in the example the tops run
			// 232, 393, ... up to 1037.
			param.topMargin = ((i + 1) * margin) + bottomOfBanner + (i * h);
			param.width = w;
			param.height = h;
			
			b.setTextColor(global.getButtonTextColor());
			// Text height is half the button height in raw pixels, 70 px in the example.
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, h/2);
			b.setTypeface(global.getButtonTypeface());
			b.setBackgroundDrawable(getResources().getDrawable(global.getButtonBackgroundId()));
			
			b.setLayoutParams(param);
			
		}
		
		RelativeLayout.LayoutParams param;
		param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		LinearLayout giftizButtonLayout = (LinearLayout)findViewById(R.id.giftizButton);
		
		// The giftiz square has side h and is centred in the left gutter beside the buttons. The
		// gutter is (768 - 460) / 2 = 154, so left = (154 - 141) / 2 = 6.
		param.leftMargin = (((width - w) / 2) - h)/2;
		// This uses the same top as the sixth button, 1037 in the example, so the two squares
		// flank the last row.
		param.topMargin = (ids.length * margin) + bottomOfBanner + ((ids.length - 1) * h);
		param.width = h;
		param.height = h;
		
		giftizButtonLayout.setLayoutParams(param);
		
		RelativeLayout.LayoutParams facebookButtonparam;
		facebookButtonparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		LinearLayout facebookButtonLayout = (LinearLayout)findViewById(R.id.facebookButtonLayout);
		
		Button facebookButton = (Button) findViewById(R.id.facebookButton);
		
		facebookButton.setOnClickListener(this);
		
		// Mirrors the giftiz position into the right gutter: 768 - 141 - 6 = 621.
		facebookButtonparam.leftMargin = (width-h) - (((width - w) / 2) - h)/2;
		facebookButtonparam.topMargin = (ids.length * margin) + bottomOfBanner + ((ids.length - 1) * h);
		facebookButtonparam.width = h;
		facebookButtonparam.height = h;
		
		facebookButtonLayout.setLayoutParams(facebookButtonparam);
		
		// The view keeps its place in the layout but is hidden and unclickable, matching what
		// setFacebookButtonHidden does.
		if(!facebookButtonVisible) {
			facebookButton.setVisibility(View.INVISIBLE);
			facebookButton.setClickable(false);
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Button checkContinue = (Button) findViewById(R.id.button1);
		
		SharedPreferences savedState = getSharedPreferences("savedState", Context.MODE_PRIVATE);
		// Continue is enabled only while the savedState preferences say a save exists. This runs
		// on every resume, so it reflects changes made on other screens.
		if(savedState.getBoolean("saveExists", false))checkContinue.setEnabled(true);
		else checkContinue.setEnabled(false);
		
		ApplicationClass global = (ApplicationClass)getApplicationContext();
		// The flag is cleared before relaying out, so one theme change triggers exactly one
		// relayout.
		if(global.themeChanged){ 
			global.themeChanged=false;
			setLayoutsProperties();
		}
		
		// Paired with GiftizSDK.onPauseMainActivity in onPause.
		GiftizSDK.onResumeMainActivity(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		GiftizSDK.onPauseMainActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Starts AddActivity before the default back handling finishes this activity.
		startActivity(new Intent(this, AddActivity.class));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			
			// button1 starts GameActivity with the continue extra set to true, while button2
			// starts it without that extra.
			case R.id.button1:
				{
					Intent i = new Intent(getApplicationContext(), GameActivity.class);
					i.putExtra("continue", true);
					startActivity(i);
				}
				break;
			case R.id.button2:
				{
					startActivity(new Intent(this, GameActivity.class));
				}
				break;
			case R.id.button3:
				{
					startActivity(new Intent(this, ScoresActivity.class));
				}
				break;
			case R.id.button4:
				{
					startActivity(new Intent(this, ThemesActivity.class));
				}
				break;
			case R.id.button5:
				{
					startActivity(new Intent(this, HowToPlayActivity.class));
				}
				break;
			case R.id.button6:
				{
					startActivity(new Intent(this, SettingsActivity.class));
				}
				break;
			case R.id.facebookButton:
				{
					facebookMessage();
				}
				break;
			default:break;
		}
	}
	
	/**
	 * The dialog cannot be dismissed with back or an outside tap, so the user must pick one of its
	 * three buttons. Positive starts the application's intent, negative just closes the dialog,
	 * and neutral hides the button for good.
	 */
	public void facebookMessage() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.facebookMessage);
	    builder.setTitle(R.string.facebookTitle);
	    builder.setCancelable(false);
	    builder.setIcon(getResources().getDrawable(R.drawable.veldemex_logo));
	    builder.setPositiveButton(R.string.facebook, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            ApplicationClass global = (ApplicationClass)getApplicationContext();
	        	Intent intent = global.getFacebookIntent();
	        	startActivity(intent);
	        }
	    })
	           .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
	    builder.setNeutralButton(R.string.hideButton, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	setFacebookButtonHidden();
	        	dialog.cancel();
            }
        });
	    
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * commit writes synchronously, so the hidden state is stored before the in-memory flag and the
	 * view are updated to match. No relayout is needed.
	 */
	public void setFacebookButtonHidden(){
		getPreferences(Context.MODE_PRIVATE).edit().putBoolean("facebookButton", false).commit();
		facebookButtonVisible = false;
		Button b = (Button) findViewById(R.id.facebookButton);
		b.setVisibility(View.INVISIBLE);
		b.setClickable(false);
	}
}
