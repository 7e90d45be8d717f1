package com.veldemex.circles;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.gms.ads.AdListener;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

/**
 * Shows an AdBuddiz ad and finishes when there is nothing to show or the user comes back to it.
 */
public class AddActivity extends Activity implements AdBuddizDelegate {

	private boolean addShown = false;

	@Override
	protected void onStart() {
		super.onStart();
		// finish() does not return, so the delegate is still set and onResume still runs after
		// this.
		if (!isOnline())
			finish();
		AdBuddiz.setDelegate(this);

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below SDK level 8 the activity finishes without asking for an ad.
		if (Build.VERSION.SDK_INT < 8) {
			finish();
			return;
		}
		// Do not recreate Ad if the home button was pressed
		if (!addShown) {
			AdBuddiz.showAd(this);
			addShown = true;
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		AdBuddiz.setDelegate(null);
		super.onDestroy();
	}

	@Override
	public void didCacheAd() {
		// Called when an Ad has been cached successfully.
	}

	@Override
	public void didShowAd() {
		// Called when an Ad was successfully shown.
	}

	/**
	 * If the interstitial is not loaded yet, a listener shows it once loading ends; this replaces
	 * any listener set on it before.
	 */
	@Override
	public void didFailToShowAd(AdBuddizError error) {
		// Called when an Ad failed to show; fall back to the interstitial.
		if (((ApplicationClass) getApplicationContext()).getInterstitial()
				.isLoaded()) {
			((ApplicationClass) getApplicationContext()).getInterstitial()
					.show();
		} else {
			((ApplicationClass) getApplicationContext())
					.getInterstitial()
					.setAdListener(
							new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									((ApplicationClass) getApplicationContext())
											.getInterstitial().show();
								}

							});
		}
	}

	@Override
	public void didClick() {
		// Called when an Ad was clicked.
	}

	@Override
	public void didHideAd() {
		// Called when the fullscreen Ad was closed
	}
}
