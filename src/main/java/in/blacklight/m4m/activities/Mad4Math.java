package in.blacklight.m4m.activities;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import in.blacklight.leaderboard.interaction.RequestHandler;
import in.blacklight.m4m.common.TrackerUtil;

/**
 * The application class. It starts what is needed once per process, also when an alarm or a boot
 * wakes the app with no activity.
 */
public class Mad4Math extends Application {
	
	/**
	 * A setting: the system property m4m.leaderboard.url points the leaderboard client at another
	 * service.
	 */
	private static final String LEADERBOARD_SERVICE_URL = System.getProperty("m4m.leaderboard.url", "http://203.0.113.5:8080/LeaderBoardService/LeaderBoardClientInteraction?");
	
	private static Context context = null;
	
	/**
	 * The package's versionName, sent with every service call.
	 */
	public static String app_version = "1.0";
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		try {
			app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Mad4Math", "Package not found: " + e.getMessage());
		}
		
		// Hits are dropped until the trackers exist.
		TrackerUtil.getTracker(this);
		TrackerUtil.getNotificationTracker(this);
		
		RequestHandler.init(LEADERBOARD_SERVICE_URL, context);
	}
	
	/**
	 * Used to get the application context
	 */
	public static Context getContext() {
		return context;
	}
}
