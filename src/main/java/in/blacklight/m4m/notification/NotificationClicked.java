/*
 * Activity opened by the notification: it reads the url and cn extras, then posts a task that
 * opens the url, else the activity class named by cn, else a fixed store page. That task logs the
 * click with the label of what it opened, then finishes the activity.
 */
package in.blacklight.m4m.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotificationClicked extends Activity {

	/**
	 * Delay before the close task runs; at 0 it runs on the next turn of the main looper after
	 * onCreate returns.
	 */
	protected int _splashTime = 0; // time to display the splash screen in ms
	String url = "";
	String cn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Notification_Tag_Mad4Maths", "In notification clicked");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if (bundle.containsKey("url")) {
				url = bundle.getString("url");
			}
			if (bundle.containsKey("cn")) {
				cn = bundle.getString("cn");
			}
		}
		//Let's finish this activity after some time and let user go to that particular url

		Handler handler = new Handler();
		final Runnable close = new Runnable() {
			public void run() {
				Map<String,String> articleParams = new HashMap<String,String>();
				String promoted_url = "https://play.google.com/store/apps/developer?id=BlackLight+Studio+Works";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoted_url));

				Log.e("Notification_Tag_Mad4Maths", "In run: close()");
				articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL, promoted_url);
				String galabel = promoted_url;
				try{
					if(url.length() > 0){
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
						galabel = url;

					}else if(cn.length() > 0){
						try{
							// If no class with that name loads, falls back to the store page.
							i = new Intent(getApplicationContext(), Class.forName(cn));
							articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
							galabel = cn;
						} catch(Exception e) {
							i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoted_url));
							articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL, promoted_url);
							galabel = promoted_url;
						}
					}
				} catch(Exception e1) {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoted_url));
					articleParams.put(NotificationUtils.FLURRY_PROMOTED_URL, promoted_url);
					galabel = promoted_url;
				}
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try
				{
				    // The click event is sent before startActivity, so it is recorded even when no
				    // activity can handle the intent.
				    NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.NOTIFICATION_CLICKED, galabel);
					startActivity(i);
				}
				catch (ActivityNotFoundException ex)
				{
					 ex.printStackTrace();
					 Log.e("Notification_Tag_Mad4Maths", "Exception:" + ex.getMessage());
				}
				// Also reached after an ActivityNotFoundException, so this screen never stays
				// open.
				finish();
			}
		};
		handler.postDelayed(close, _splashTime);

	}

}
