/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
 * it hands out trackers that log each hit and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	
	private static GoogleAnalytics instance = null;
	
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}
	
	/**
	 * @param configResId the tracker's settings (an xml resource)
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
