package in.blacklight.m4m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import in.blacklight.leaderboard.interaction.CommonUtil;
import in.blacklight.m4m.activities.ApplicationActivity;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.DailyPackHandler;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.StorageHandlingService;
import in.blacklight.m4m.model.Question;
import in.blacklight.m4m.model.QuestionareResult;
import in.blacklight.m4m.screens.ScreenSwitchHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;

/**
 * Runs the app under Robolectric against the stand-in servers on 127.0.0.1:18080, where the
 * build's settings point every service.
 */
public abstract class AppTestCase {

	protected static StandInServers servers;
	protected ActivityController<ApplicationActivity> controller;
	protected ApplicationActivity activity;

	@BeforeClass
	public static void startStandIns() throws Exception {
		if (servers == null) {
			servers = new StandInServers(18080, null, null).start();
		}
	}

	/** Restarts the stand-ins with other data (null for the default data). */
	protected static void restartStandIns(String games, String notifications) throws Exception {
		servers.stop();
		servers = new StandInServers(18080, games, notifications).start();
	}

	@Before
	public void resetAppState() throws Exception {
		// Robolectric keeps the app's static state from test to test; a fresh process has none.
		setStatic(StorageHandler.class, "storedData", null);
		setStatic(DailyPackHandler.class, "dailyPackHandler", null);
		ScreenSwitchHandler.clean();
	}

	@After
	public void finishBackgroundTasks() throws Exception {
		waitForUserID();
		drainAsyncTasks();
		idle();
	}

	/** Waits until the app start has its user id and has stored it, so no reply is left to come. */
	protected static String waitForUserID() throws Exception {
		final SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("leaderboard_store", Context.MODE_PRIVATE);
		waitFor("a user id", new Callable<Boolean>() {
			public Boolean call() {
				String id = CommonUtil.getUSER_ID();
				return id != null && id.equals(store.getString("user_id_file", null));
			}
		});
		return CommonUtil.getUSER_ID();
	}

	/** Waits for the AsyncTasks started so far: they run one after another, this one last. */
	protected static void drainAsyncTasks() throws Exception {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... nothing) {
				return null;
			}
		}.execute().get(20, TimeUnit.SECONDS);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	/** Starts the app past the first-start name screen, once the user id is known. */
	protected ApplicationActivity launch() throws Exception {
		StorageHandler.getStoredData(RuntimeEnvironment.getApplication()).setFlagForInitialRequest(false);
		return launchAsIs();
	}

	protected ApplicationActivity launchAsIs() throws Exception {
		waitForUserID();
		controller = Robolectric.buildActivity(ApplicationActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	protected void waitForScreen(final int screenID) throws Exception {
		waitFor("screen " + screenID, new Callable<Boolean>() {
			public Boolean call() {
				return currentScreenID() == screenID;
			}
		});
	}

	protected void waitForText(final int viewID, final String text) throws Exception {
		waitFor("'" + text + "' in view " + viewID, new Callable<Boolean>() {
			public Boolean call() {
				View view = activity.findViewById(viewID);
				return view != null && text.equals(((TextView) view).getText().toString());
			}
		});
	}

	protected static int currentScreenID() {
		return ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID();
	}

	protected void click(int viewID) {
		View view = activity.findViewById(viewID);
		if (view == null) {
			fail("no view " + viewID + " on screen " + currentScreenID());
		}
		view.performClick();
		idle();
	}

	protected String text(int viewID) {
		return ((TextView) activity.findViewById(viewID)).getText().toString();
	}

	private static final int[] DIGIT_BUTTONS = {R.id.zero_digit_input, R.id.one_digit_input, R.id.two_digit_input,
			R.id.three_digit_input, R.id.four_digit_input, R.id.five_digit_input, R.id.six_digit_input,
			R.id.seven_digit_input, R.id.eight_digit_input, R.id.nine_digit_input};

	/** Types an answer on the keypad and lets the 200 ms reaction pass. */
	protected void type(String answer) {
		for (char c : answer.toCharArray()) {
			click(c == '-' ? R.id.sign_digit_input : DIGIT_BUTTONS[c - '0']);
		}
		idleFor(250);
	}

	/** The answer the game expects now, read from the game screen's questionare. */
	protected static String expectedAnswer() throws Exception {
		Object questionare = field(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen(), "questionareAbstract");
		return ((Question) field(questionare, "currentQuestion")).getAnswer();
	}

	/** A wrong answer of the expected length. */
	protected static String wrongAnswer() throws Exception {
		String answer = expectedAnswer();
		int last = answer.length() - 1;
		return answer.substring(0, last) + (char) ('0' + (answer.charAt(last) - '0' + 1) % 10);
	}

	/** From the level screen: picks a level and waits through the countdown to the game. */
	protected void startLevel(int levelButton) throws Exception {
		click(levelButton);
		assertEquals(3, currentScreenID());
		waitForScreen(5);
	}

	/** Answers every question right, after the given number of wrong answers, up to the result. */
	protected QuestionareResult finishGame(int wrongAnswers) throws Exception {
		for (int i = 0; i < wrongAnswers; i++) {
			type(wrongAnswer());
		}
		while (currentScreenID() == 5) {
			type(expectedAnswer());
		}
		assertEquals(6, currentScreenID());
		return (QuestionareResult) field(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen(), "result");
	}

	/** Pauses the app, which saves through the storage service, and ends it; a launch starts it again. */
	protected void restartApp() throws Exception {
		controller.pause();
		Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StorageHandlingService.class.getName(), save.getComponent().getClassName());
		Robolectric.buildIntentService(StorageHandlingService.class, save).handleIntent();
		controller.stop().destroy();
		resetAppState();
	}

	protected void pressBack() {
		activity.onBackPressed();
		idle();
	}
}
