/*
 * Exercises RequestHandler against the test services the base case runs: each call's parsed reply
 * under its action code, how the user id is got with and without a device id, and the error code a
 * failing service gives. The shared listener keeps the replies, and replyTo waits for each one.
 */
package in.blacklight.leaderboard.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import in.blacklight.m4m.AppTestCase;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest extends AppTestCase {

	/** Keeps each reply under its action code. */
	private final HashMap<Integer, Object> replies = new HashMap<Integer, Object>();
	/**
	 * Stores a success as its result and a failure as "error N", so one assertEquals checks either
	 * kind of reply.
	 */
	private final ActionListener listener = new ActionListener() {
		public void postAction(int actionCode, Object resultObject, int errorStatus) {
			// Replies arrive on the request threads, so the map is locked for both writing and
			// polling.
			synchronized (replies) {
				replies.put(actionCode, errorStatus == 0 ? resultObject : "error " + errorStatus);
			}
		}
	};

	/**
	 * Polls through waitFor until the action code has a reply, then returns that reply.
	 */
	private Object replyTo(final int actionCode) throws Exception {
		waitFor("the reply to action " + actionCode, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (replies) {
					return replies.containsKey(actionCode);
				}
			}
		});
		return replies.get(actionCode);
	}

	@Test
	public void eachCallBringsItsParsedReplyWithItsActionCode() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String id = waitForUserID();
		RequestHandler handler = RequestHandler.getRequestHandler();

		// Each call uses its own action code from 11 to 17, so no reply overwrites another and
		// replyTo finds the right one.
		handler.requestToSubmitScore(context, listener, 11, "mad4maths", "1.0.0", "Grace", "IN", id, 321, null);
		assertEquals("added", replyTo(11));
		handler.requestLeaderBoard(context, listener, 12, "mad4maths", "1.0.0", id, new HashMap<String, String>());
		// Kept for the end of the test, where the player's own row is looked up.
		Vector<?> rows = (Vector<?>) replyTo(12);
		assertTrue(rows.size() > 0);
		handler.requestToChangeName(context, listener, 13, "mad4maths", "1.0.0", "Hopper", id, null);
		assertEquals("changed", replyTo(13));
		handler.requestToGetPlayerName(context, listener, 14, "mad4maths", "1.0.0", id);
		assertEquals("Hopper", replyTo(14));

		Vector<String> stats = new Vector<String>();
		stats.add("games:4");
		handler.requestToSubmitUserStats(context, listener, 15, "mad4maths", "1.0.0", id, stats);
		assertEquals("updated", replyTo(15));
		handler.requestUserStats(context, listener, 16, "mad4maths", "1.0.0", id, new HashMap<String, String>());
		assertEquals("games:4", ((JSONArray) ((HashMap<?, ?>) replyTo(16)).get("stats")).getString(0));
		handler.requestToAddScoreloopAndImeiMapping(context, listener, 17, "mad4maths", "1.0.0", "scoreloop-9", id);
		assertEquals("added", replyTo(17));
		// The service side must now map the given Scoreloop id to this device's id.
		assertEquals(id, servers.leaderBoard.imeiForScoreloop("scoreloop-9"));

		JSONArray ownRow = null;
		// Each leaderboard row is a vector with the player id second and the score third, so the
		// own row must show the 321 submitted above.
		for (Object row : rows) {
			if (id.equals(((Vector<?>) row).get(1))) {
				ownRow = new JSONArray((Vector<?>) row);
			}
		}
		assertEquals(321, ownRow.getInt(2));
	}

	@Test
	public void aDeviceWithNoIdGetsOneFromTheServiceAndKeepsItAcrossARestart() throws Exception {
		String id = waitForUserID();
		assertTrue(id.length() > 0);
		// With the cached id cleared and the services stopped, onCreate cannot ask the service, so
		// the same id can only come from what was stored.
		setStatic(CommonUtil.class, "USER_ID", null);
		servers.stop();
		try {
			RuntimeEnvironment.getApplication().onCreate();
			assertEquals(id, CommonUtil.getUSER_ID());
		} finally {
			// Restarted in finally so later tests have the services even if the assertion fails.
			servers.start();
		}
	}

	@Test
	public void aDeviceWithAnIdUsesIt() throws Exception {
		waitForUserID();
		Application application = RuntimeEnvironment.getApplication();
		// Clearing the stored data and setting a device id with the phone permission makes
		// onCreate take the device id.
		application.getSharedPreferences("leaderboard_store", Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(application).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		application.onCreate();
		assertEquals("356938035643809", CommonUtil.getUSER_ID());
	}

	@Test
	public void aRequestFailingOnTheServiceReachesItsListener() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		waitForUserID();
		// A path with no service answers with a non-200 status, which must reach the listener as
		// code 4.
		RequestHandler.init("http://127.0.0.1:18080/NoSuchService/?", context);
		try {
			RequestHandler.getRequestHandler().requestToGetPlayerName(context, listener, 21, "mad4maths", "1.0.0", "someone");
			assertEquals("error 4", replyTo(21));
			// a reply that is no JSON (here an image) is a problem on the service too
			RequestHandler.init("http://127.0.0.1:18080/NotificationService/images/promo_icon.png?", context);
			RequestHandler.getRequestHandler().requestToGetPlayerName(context, listener, 22, "mad4maths", "1.0.0", "someone");
			assertEquals("error 4", replyTo(22));
		} finally {
			// Restores the address the other tests use, from the same system property the
			// application reads.
			RequestHandler.init(System.getProperty("m4m.leaderboard.url"), context);
		}
	}
}
