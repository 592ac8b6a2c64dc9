/*
 * Schedules the app's alarm on a background thread. When a network connection is active, it takes
 * the hour from ServerInteraction and sends this app's version name with the request. Otherwise it
 * keeps DEFAULT_HOUR. Either way the hour goes to MyAlarm.SetAlarm.
 */
package in.blacklight.m4m.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import in.blacklight.m4m.activities.Mad4Math;

public class SetAlarmTask  extends AsyncTask<String, Integer, Long>{

	/**
	 * Fallback hour, used whenever no network is active at the time the task runs.
	 */
	public static final int DEFAULT_HOUR = 17;
	
	@Override
	protected Long doInBackground(String... params) {
		MyAlarm ob = new MyAlarm();
		int h = DEFAULT_HOUR;
		// The static Mad4Math context is used because this task is built without a Context of its
		// own.
		ConnectivityManager conMgr = (ConnectivityManager) Mad4Math.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){
        	h = ServerInteraction.callServiceToGetTime(getVersion());
        }
		Log.i("Notification_Tag_Mad4Maths","Setting Alarm: In AlarmTask");
		ob.SetAlarm(h,false);
		return null;
	}
    /**
     * Returns "1.0" when the package manager cannot find this app's own package.
     */
    public String getVersion(){
    	String version = "1.0";
    	try {
    		PackageInfo pInfo = Mad4Math.getContext().getPackageManager().getPackageInfo(Mad4Math.getContext().getPackageName(), 0);
    		version = pInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.i("Notification_Tag_Mad4Maths","Err in gettting config file name : "+e.getMessage());
    		e.printStackTrace();
    	}
    	return version;
    }

}
