/*
 * Stand-in for the Google Mobile Ads SDK's AdListener. There is no ad server here, so no ad ever
 * loads and onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
