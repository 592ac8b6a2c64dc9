/*
 * Stand-in for the interstitial ad of the Google Mobile Ads library, which is not rebuilt here:
 * a load makes it ready at once, and showing it only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	
	private boolean loaded = false;
	
	public InterstitialAd(Context context) {
	}
	
	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void show() {
		Log.i("InterstitialAd", "stand-in interstitial shown");
		loaded = false;
	}
}
