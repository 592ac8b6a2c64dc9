/*
 * Tests the daily notification alarm, the notifications it shows, the once-a-day popup and the
 * promo icon, all fed by the local servers. Alarms and notifications are read from Robolectric's
 * shadow AlarmManager and NotificationManager. Receivers are called directly through
 * receiveAndWaitForTheAlarm, which cancels the alarm first so its final check proves the receiver
 * set a new one. A tapped notification or popup is followed by building its target activity with
 * the saved intent and reading the url that activity starts.
 */
package in.blacklight.m4m.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import in.blacklight.m4m.AppTestCase;
import in.blacklight.m4m.activities.R;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestCase {

	private final Application application = RuntimeEnvironment.getApplication();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Turns the next alarm's trigger time into a Calendar in the default time zone, so hour and
	 * minute can be compared.
	 */
	private Calendar alarmTime() {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
		return at;
	}

	/** Clears the alarm, runs the receiver and waits for the task it starts. */
	private void receiveAndWaitForTheAlarm(android.content.BroadcastReceiver receiver) throws Exception {
		// Earlier tasks are drained first so none of them can set the alarm after it is cancelled.
		drainAsyncTasks();
		new MyAlarm().CancelAlarm(application);
		receiver.onReceive(application, new Intent());
		// The receiver's work runs as a background task, so the alarm is only set once that task
		// has run.
		drainAsyncTasks();
		assertNotNull(alarms().peekNextScheduledAlarm());
	}

	/** The url a notification or popup activity opens for the intent it was started with. */
	private String urlOpenedBy(Class<? extends Activity> type, Intent intent) {
		// setup takes the activity through create, start and resume; idling lets it start its
		// target, whose data is the url.
		Activity clicked = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return shadowOf(clicked).getNextStartedActivity().getData().toString();
	}

	@Test
	public void theAppStartSetsTheDailyAlarmAtTheServiceHourAndStoredMinute() throws Exception {
		launch();
		waitFor("the alarm", new Callable<Boolean>() {
			public Boolean call() {
				return alarms().peekNextScheduledAlarm() != null;
			}
		});
		// The hour comes from the service reply, 9 in this data, and the minute from the value
		// ServerInteraction stored.
		assertEquals(9, alarmTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(ServerInteraction.getMins(), alarmTime().get(Calendar.MINUTE));
	}

	@Test
	public void theAlarmShowsTheNextNotificationWhoseTapOpensItsUrl() throws Exception {
		// The first alarm fetches message id 1 and stores it, which the later alarms in this test
		// build on.
		receiveAndWaitForTheAlarm(new MyAlarm());
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Maths tip of the day", shadowOf(notification).getContentTitle().toString());
		assertEquals("Multiplying by 5? Multiply by 10 and halve it.", shadowOf(notification).getContentText().toString());
		assertEquals(1, ServerInteraction.getMsgId());
		// The content intent is a PendingIntent; its saved intent targets NotificationClicked.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationClicked.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://www.example.com/maths-tips", urlOpenedBy(NotificationClicked.class, tap));

		// the next one asked for (id 2) is switched off
		receiveAndWaitForTheAlarm(new MyAlarm());
		// The count stays at 1 and the stored id stays at 1, so a switched-off message neither
		// shows nor moves the stored id.
		assertEquals(1, notifications().size());
		assertEquals(1, ServerInteraction.getMsgId());

		// id 3 is for players without an app that is installed here
		ServerInteraction.saveMsgId(2);
		// With id 2 stored, the alarm asks for id 3, which is not shown either.
		receiveAndWaitForTheAlarm(new MyAlarm());
		assertEquals(1, notifications().size());
	}

	@Test
	public void bootSetsTheAlarmAgain() throws Exception {
		// The boot receiver sets the alarm from the service hour, the same 9 as at app start.
		receiveAndWaitForTheAlarm(new OnBootReciever());
		assertEquals(9, alarmTime().get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void anUnreachableServiceSetsTheAlarmAtTheDefaultHour() throws Exception {
		// The user id must be known before the servers stop, so the app start's own requests are
		// over and cannot be the ones that fail.
		waitForUserID();
		servers.stop();
		try {
			receiveAndWaitForTheAlarm(new OnBootReciever());
		} finally {
			// Restarted in finally so later tests get working servers even if the receive fails.
			restartStandIns(null, null);
		}
		// With no reply, the alarm falls back to SetAlarmTask.DEFAULT_HOUR.
		assertEquals(SetAlarmTask.DEFAULT_HOUR, alarmTime().get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void thePopupShowsOnceADayAndItsYesOpensItsUrl() throws Exception {
		launch();
		waitFor("the popup", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Try our new game: Speed Tables!", shadowOf(popup).getMessage().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent yes = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopupClicked.class.getName(), yes.getComponent().getClassName());
		assertEquals("http://www.example.com/new-game", urlOpenedBy(PopupClicked.class, yes));

		// The activity is destroyed and the recorded dialogs are cleared, so the second launch
		// that day can be checked for no new popup.
		controller.pause().stop().destroy();
		ShadowAlertDialog.reset();
		launch();
		// Waiting for the promo icon gives the second start's replies time to arrive before the
		// popup's absence is checked.
		waitForPromoIcon();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private ImageView waitForPromoIcon() throws Exception {
		final ImageView icon = (ImageView) activity.findViewById(R.id.promo_icon);
		waitFor("the promo icon", new Callable<Boolean>() {
			public Boolean call() {
				return icon.getVisibility() == View.VISIBLE;
			}
		});
		return icon;
	}

	@Test
	public void thePromoIconShowsTheServiceImageAndItsClickOpensItsUrl() throws Exception {
		launch();
		ImageView icon = waitForPromoIcon();
		// The icon gets a drawable once the service image is loaded.
		assertNotNull(icon.getDrawable());
		// in a row of its own below the screens' frame
		idle();
		View screens = activity.findViewById(R.id.application_parent_framelayout);
		// The icon must have a height and sit at or below the bottom of the screens' frame.
		assertTrue(icon.getHeight() > 0 && icon.getTop() >= screens.getBottom());
		icon.performClick();
		assertEquals("http://www.example.com/promo", shadowOf(activity).getNextStartedActivity().getData().toString());
		// The clicked icon's id is stored, as 1 here.
		assertEquals(1, ServerInteraction.getIconId());
	}
}
