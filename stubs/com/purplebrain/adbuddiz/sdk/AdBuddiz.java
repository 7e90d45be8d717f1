/*
 * Stand-in for the AdBuddiz SDK. Ad services are not rebuilt here: there is no ad server, so
 * nothing is cached and every showAd tells the delegate that no ad could be shown.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	private static AdBuddizDelegate delegate;

	public static void cacheAds(Activity activity) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void showAd(Activity activity) {
		if (delegate != null) {
			delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
		}
	}
}
