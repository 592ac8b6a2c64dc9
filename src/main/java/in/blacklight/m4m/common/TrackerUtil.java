/*
 * Holds three Google Analytics trackers, each configured from its own XML resource and created on
 * first request, and sends screen views and events through them. The synchronized getters create a
 * tracker on their first call. The send helpers never create one and drop the hit while their
 * tracker is still null, so a getter must have run with the Application before any hit is
 * recorded.
 */
package in.blacklight.m4m.common;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.blacklight.m4m.activities.R;

public class TrackerUtil {
	private static Tracker ga_apps_tracker = null;
	private static Tracker ga_ads_tracker = null;
	private static Tracker ga_notification_tracker = null;
	
	// Single 'thread-safe' operation for returning a tracker instance.
	public synchronized static Tracker getNotificationTracker(Application application) {
		if (ga_notification_tracker == null) {
			ga_notification_tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.notification_tracker);
		}
		return ga_notification_tracker;
	}

	// Single 'thread-safe' operation for returning a tracker instance.
	public synchronized static Tracker getTracker(Application application) {
		if (ga_apps_tracker == null) {
			ga_apps_tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.app_tracker);
		}
		return ga_apps_tracker;
	}
	
	public synchronized static Tracker getAdsTracker(Application application) {
		if (ga_ads_tracker == null) {
			ga_ads_tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.ads_analytics);
		}
		return ga_ads_tracker;
	}
	
	public static void sendNotificationEvent(String category, String action, String label)
	{
		if(ga_notification_tracker != null)
			ga_notification_tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
	
	public static void trackScreen(String screenName)
	{
		if(ga_apps_tracker != null)
		{
			// The screen name is set for this one hit and then cleared, so later event hits sent
			// on the same tracker do not carry it.
			ga_apps_tracker.setScreenName(screenName);
			ga_apps_tracker.send(new HitBuilders.AppViewBuilder().build());
			ga_apps_tracker.setScreenName(null);
		}
	}
	public static void trackEventHit(String categoryID, String actionID, String labelID)
	{
		if(ga_apps_tracker != null)
		{
			ga_apps_tracker.send(new HitBuilders.EventBuilder()
		    .setCategory(categoryID)
		    .setAction(actionID)
		    .setLabel(labelID)
		    .build());
		}
	}
	
	/**
	 * Strips non-digit characters from both ends of a price string while inner characters such as
	 * the decimal point stay; for example "Rs. 60.00 " loses "Rs. " and the trailing space, giving
	 * "60.00".
	 */
	private static String trimAlphas(String fromPrice)
	{
		StringBuilder returnPrice = new StringBuilder(fromPrice);
		
		try
		{
			char readChar = returnPrice.charAt(0);
			int indexToCheck = 0;
			
			while(readChar < '0' || readChar > '9')
			{
				returnPrice.deleteCharAt(0);
				readChar = returnPrice.charAt(0);
			}
			indexToCheck = returnPrice.length() - 1;
			readChar = returnPrice.charAt(indexToCheck);
			 
			while(readChar < '0' || readChar > '9')
			{
				returnPrice.deleteCharAt(indexToCheck);
				indexToCheck = returnPrice.length() - 1;
				readChar = returnPrice.charAt(indexToCheck);
			}
		}
		catch(Exception e)
		{
			TrackerUtil.trackEventHit("error", "price_parse", "Exception while parsing price in INAPP");
			e.printStackTrace();
			return "60.00";
		}
		return returnPrice.toString();
	}
}
