/*
 * Stand-in for the Giftiz rewards SDK. The rewards service is not rebuilt here: the session hooks
 * do nothing and a completed mission is only written to the log.
 */
package com.purplebrain.giftiz.sdk;

import android.app.Activity;
import android.util.Log;

public class GiftizSDK {

	public static void onResumeMainActivity(Activity activity) {
	}

	public static void onPauseMainActivity(Activity activity) {
	}

	public static void missionComplete(Activity activity) {
		Log.i("GiftizSDK", "mission complete");
	}
}
