/*
 * On each broadcast it receives, starts a SetAlarmTask with a single empty-string argument.
 */
package in.blacklight.m4m.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReciever extends BroadcastReceiver {
		int sethour,setmin;
		@Override
		public void onReceive(Context context, Intent intent) {

			new SetAlarmTask().execute("");

		}

}
