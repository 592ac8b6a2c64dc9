/*
 * When its alarm broadcast arrives, runs a background task that, if the device is online, fetches
 * notification settings from the server, may post a notification and report it, then schedules the
 * next alarm. The string fields hold the last fetched settings and are shared by
 * getNotificationParams, the task and its call to SetAlarm; message_id follows the same path. The
 * next alarm is set whether or not a notification was posted, at the fetched hour or DEFAULT_HOUR,
 * so one ring leads to the next.
 */
package in.blacklight.m4m.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyAlarm extends BroadcastReceiver {

	public static final int DEFAULT_HOUR = 17;
	/**
	 * Defaults used when the server gives no usable map; hour matches DEFAULT_HOUR.
	 */
	String from = "";
	String message = "";
	String isOn = "no";
	String hour = "17";
	String cn = "";
	String url = "";
	String pckg = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Notification_Tag_Mad4Maths", "On alarm ring tring tring");
		new SetNotification().execute();
	} 
	
	public boolean isPackageExists( String targetPackage) {
		boolean found = false;
		// Uses the application context from Mad4Math and scans the installed apps, stopping at the
		// first exact package-name match.
		PackageManager pm = Mad4Math.getContext().getPackageManager();	
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) { 
			
			if (packageInfo.packageName.equals(targetPackage)){ 
			                    found = true; 
			                    break; 
			            } 
		} 
		return found; 
	}
	public String getVersion(){
		String version;
		try {
			PackageInfo pInfo = Mad4Math.getContext()
					.getPackageManager().getPackageInfo(Mad4Math.getContext().getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			version = "1.0";
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Overwrites the fields only when the server map has at least eight entries; otherwise the
	 * previous values stay and false is returned. A missing or non-numeric id sets message_id to
	 * 0.
	 */
	boolean getNotificationParams() {
		boolean result = false;
		Log.i("Notification_Tag_Mad4Maths","Getting notification params");
		HashMap<String, String> map = ServerInteraction.callServiceToGetNotificationParams(getVersion());

		if(map != null){Log.i("Notification_Tag_Mad4Maths", "Got map from server of size " + map.size());}
		else{Log.i("Notification_Tag_Mad4Maths", "Got null map");}
		String message_id_str = "0";
		if (map != null && map.size() >= 8) {
			try {
				from = map.get("title");
				message = map.get("message");
				isOn = map.get("is_on");
				hour = map.get("time");
				url = map.get("url");
				pckg = map.get("package_check");
				cn = map.get("activity_name");
				message_id_str = map.get("id");
				result = true;
			} catch (Exception e) {
			}
			try {
				message_id = Integer.parseInt(message_id_str);
			} catch (Exception e) {
				message_id = 0;
			}
			Log.i("Notification_Tag_Mad4Maths","Parameters rcvd  ");
		}
		return result;
	}
	
	public void SetAlarm(int hour, boolean isReboot)
	{
		Log.i("Notification_Tag_Mad4Maths","Set alarm at " + hour);
		Context context = Mad4Math.getContext();
		// The minute comes from ServerInteraction, the hour from the caller.
		int min = ServerInteraction.getMins();
		   AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		   Intent i = new Intent(context, MyAlarm.class);
		   // Request code 0 and the same component intent give the same PendingIntent each time,
		   // so a new set replaces the earlier alarm and CancelAlarm can match it.
		   PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
		   Date date = new Date();
		   Calendar current = Calendar.getInstance();
		   current.setTime(date);
		   Calendar alarmTime =Calendar.getInstance();
		   alarmTime.setTime(date);
		   alarmTime.set(Calendar.HOUR_OF_DAY, hour );
		   alarmTime.set(Calendar.MINUTE,  min);
		   alarmTime.set(Calendar.SECOND,  0);
		   alarmTime.set(Calendar.MILLISECOND,  0);
		   // A time already past today moves one day ahead: at 18:30 with hour 17 the alarm goes
		   // to 17:mm tomorrow, and lenient Calendar rolls a day past year end into the next year.
		   // On reboot a past time is kept, and AlarmManager fires it at once.
		   if(!isReboot && alarmTime.before(current)){
			   int day_of_the_year = alarmTime.get(Calendar.DAY_OF_YEAR) + 1;
			   alarmTime.set(Calendar.DAY_OF_YEAR,  day_of_the_year);
			   Log.i("Notification_Tag_Mad4Maths","Alarm time before current time");
		   }
		   am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
		   Log.i("Notification_Tag_Mad4Maths","Alarm Set at " + alarmTime.get(Calendar.HOUR_OF_DAY) +":" + alarmTime.get(Calendar.MINUTE));
	}

	 public void CancelAlarm(Context context)
	   {
	       Intent intent = new Intent(context, MyAlarm.class);
	       PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	       AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	       alarmManager.cancel(sender);
	   }
	 int message_id = 0;
	/**
	 * AsyncTask so the server call and package scan run off the main thread.
	 */
	public class SetNotification extends AsyncTask<URL, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("Notification_Tag_Mad4Maths","0.0000");
		}

		@Override
		protected Long doInBackground(URL... params) {
			boolean pckg_chk_result = false;
			Context context = Mad4Math.getContext();
			ConnectivityManager conMgr= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if(activeNetwork != null && activeNetwork.isConnected()){
				if(getNotificationParams()){
					Log.i("Notification_Tag_Mad4Maths","3");
					// Only a server is_on value of exactly 1 posts a notification.
					if(isOn.compareTo("1") == 0){
						if(pckg.length()>0) pckg_chk_result = isPackageExists(pckg);
						// When a package name is given, the notification is posted only if that
						// package is not installed.
						if(pckg_chk_result == false){
							Intent notificationIntent = new Intent(context, NotificationClicked.class);
							// NEW_TASK is needed to start an activity from a non-activity context;
							// CLEAR_TASK clears that task first.
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if(url.length()>0){
								Log.i("Notification_Tag_Mad4Maths","Url is : " + url);
								notificationIntent.putExtra("url",url);
							}
							if(cn.length()>0){
								Log.i("Notification_Tag_Mad4Maths","classname is : " + cn);
								notificationIntent.putExtra("cn", cn);
							}
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotificationCompat.Builder mBuilder =
									new NotificationCompat.Builder(context)
									.setSmallIcon(R.drawable.icon) // notification icon
									.setContentTitle(from) // title for notification
									.setContentText(message) // message for notification
									.setAutoCancel(true); // clear notification after click
								mBuilder.setContentIntent(contentIntent);
								NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								// Fixed ID 0 replaces any notification posted here earlier instead
								// of stacking them.
								mNotificationManager.notify(0, mBuilder.build());
								Log.i("Notification_Tag_Mad4Maths","Notification shown!!!");

								//Store id of the message as shown

								ServerInteraction.saveMsgId(message_id);
								// Reports the shown event once for the url and once for the class
								// name, for each that is non-empty.
								if(url.length() > 0)
									NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.NOTIFICATION_SHOWN, url);
								if(cn.length() > 0)
									NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.NOTIFICATION_SHOWN, cn);
						}
					}
				}
			}
			// Reached whether or not the device was online, so a failed fetch still re-arms; an
			// unparsable hour falls back to DEFAULT_HOUR.
			int hr = DEFAULT_HOUR;
			try { hr = Integer.parseInt(hour);} catch(Exception e) {}
			SetAlarm(hr,false);
			return null;
		}

	}
	
}
