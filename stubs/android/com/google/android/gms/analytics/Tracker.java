/*
 * Stand-in for the Google Analytics tracker: a hit is logged, nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	
	private final int configResId;
	private String screenName = null;
	
	Tracker(int configResId) {
		this.configResId = configResId;
	}
	
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	
	public void send(Map<String, String> hit) {
		Log.i("Tracker", "tracker " + configResId + " screen " + screenName + " hit " + hit);
	}
}
