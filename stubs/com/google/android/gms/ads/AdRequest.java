/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest. Ad services are not rebuilt here: a request
 * carries nothing and no ad server is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
