/*
 * Fetches notification, popup, exit-popup, icon and alarm-hour settings from a remote HTTP
 * service, and keeps per-kind message counters, dates and a fixed minute in the app's private
 * SharedPreferences file. Each callServiceTo method reads its stored counter and adds one. It then
 * sends a GET request with its kind as callName and that id, and decodes the reply body into a
 * String map through deserialize. Network and decoding failures give null, or a default hour for
 * the time call, instead of an exception. Every save and get pair shares the SHARED_PREFS file and
 * its key constants, reached through Mad4Math.getContext(), so that context must be available
 * before any call.
 */
package in.blacklight.m4m.notification;

import android.content.SharedPreferences;
import android.util.Log;

import in.blacklight.m4m.activities.Mad4Math;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class ServerInteraction {
	/**
	 * Name of the preference file used by every getter and setter below, opened with mode 0
	 * (private to the app).
	 */
	public static final String SHARED_PREFS = "notif_prefs";
	public static final String PREFS_MSG = "msgId";
	/**
	 * Key for the random minute that getMins creates once and then reuses.
	 */
	public static final String PREFS_MINS = "minute";
	public static final String PREFS_POPUP_ID = "popup_msgId";
	public static final String PREFS_POPUP_DATE = "popup_date";
	public static final String PREFS_EXIT_POPUP_ID = "exit_popup_msgId";
	public static final String PREFS_EXIT_POPUP_DATE = "exit_popup_date";
	public static final String PREFS_ICON_ID = "icon_id";
	// a setting: the system property m4m.notification.url points it at another service
	private static final String NOTIFICATION_SERVICE_URL = System.getProperty("m4m.notification.url", "http://203.0.113.10:8080/NotificationService/NotificationClientInteraction?");

	/**
	 * Requests the next notification after the stored message id. For a stored id of 4 the query
	 * ends with id=5, and with nothing stored it asks for id=1. Returns the server's map, or null
	 * when the request or decoding fails.
	 */
	public static HashMap<String, String> callServiceToGetNotificationParams(
			String version) {
		HashMap<String, String> respHashMap = null;
		DefaultHttpClient httpclient = null;
		try {
			int msgId = getMsgId() + 1;
			Log.i("Notification_Tag_Mad4Maths", "***MessageId :" + msgId);

			/* Setup the connection parameters */
			HttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: up to 60 s to connect and 90 s of waiting between
			// reads, with an 8192-byte socket buffer. Each request method in this class uses the
			// same values.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpclient = new DefaultHttpClient();
			httpclient.setParams(httpParameters);
			HttpGet httpGet=new HttpGet(NOTIFICATION_SERVICE_URL + "appName=mad4maths&callName=notification&version="+version+"&id="+msgId);
			
			/* Performing get operation */
			HttpResponse resp = httpclient.execute(httpGet);
			HttpEntity ent = resp.getEntity();
			// The whole body is read into memory, so deserialize works on bytes alone.
			byte[] respBytes = EntityUtils.toByteArray(ent);
			try {
				// deserialize returns null rather than throwing on a bad body. A null map then
				// makes size() throw, and this catch logs that and keeps the result null.
				respHashMap = (HashMap<String, String>) deserialize(respBytes);
				Log.i("Notification_Tag_Mad4Maths", "***Map Size " + respHashMap.size());
			} catch (Exception e) {
				respHashMap = null;
				Log.i("Notification_Tag_Mad4Maths", "***Map is null");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike to release the client's connections. The null
			// check covers a failure before the client was created.
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return respHashMap;
	}	
	
	/**
	 * Same request flow as the notification call, with callName=popup and the popup counter. A
	 * failed decode silently leaves the result null.
	 */
	public static HashMap<String, String> callServiceToGetPopupParams(
			String version) {
		HashMap<String, String> respHashMap = null;
		DefaultHttpClient httpclient = null;
		try {
			int msgId = getPopupMsgId() + 1;

			/* Setup the connection parameters */
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpclient = new DefaultHttpClient();
			httpclient.setParams(httpParameters);
			HttpGet httpGet=new HttpGet(NOTIFICATION_SERVICE_URL + "appName=mad4maths&callName=popup&version="+version+"&id="+msgId);
			
			/* Performing get operation */
			HttpResponse resp = httpclient.execute(httpGet);
			HttpEntity ent = resp.getEntity();
			byte[] respBytes = EntityUtils.toByteArray(ent);
			try {
				respHashMap = (HashMap<String, String>) deserialize(respBytes);
			} catch (Exception e) {

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return respHashMap;
	}
	
	/**
	 * Same request flow for the exit popup, with callName=exitpopup and the exit-popup counter.
	 */
	public static HashMap<String, String> callServiceToGetExitPopupParams(
			String version) {
		HashMap<String, String> respHashMap = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			int msgId = getExitPopupMsgId() + 1;
			
			/* Setup the connection parameters */
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpclient = new DefaultHttpClient();
			httpclient.setParams(httpParameters);
			HttpGet httpGet=new HttpGet(NOTIFICATION_SERVICE_URL + "appName=mad4maths&callName=exitpopup&version="+version+"&id="+msgId);
			
			/* Performing get operation */
			HttpResponse resp = httpclient.execute(httpGet);
			HttpEntity ent = resp.getEntity();
			byte[] respBytes = EntityUtils.toByteArray(ent);
			try {
				respHashMap = (HashMap<String, String>) deserialize(respBytes);
			} catch (Exception e) {	}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return respHashMap;
	}	
	
	/**
	 * Same request flow for the icon, with callName=icon and the stored icon id.
	 */
	public static HashMap<String, String> callServiceToGetIconParams(
			String version) {
		HashMap<String, String> respHashMap = null;
		DefaultHttpClient httpclient = null;
		try {
			int msgId = getIconId() + 1;

			/* Setup the connection parameters */
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpclient = new DefaultHttpClient();
			httpclient.setParams(httpParameters);
			HttpGet httpGet=new HttpGet(NOTIFICATION_SERVICE_URL + "appName=mad4maths&callName=icon&version="+version+"&id="+msgId);
			
			/* Performing get operation */
			HttpResponse resp = httpclient.execute(httpGet);
			HttpEntity ent = resp.getEntity();
			byte[] respBytes = EntityUtils.toByteArray(ent);
			try {
				respHashMap = (HashMap<String, String>) deserialize(respBytes);
			} catch (Exception e) {

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return respHashMap;
	}	

		
	/**
	 * Fetches an hour value under the key time, using the notification message counter for the id.
	 * Falls back to SetAlarmTask.DEFAULT_HOUR when the request fails, the map is null or lacks the
	 * key, or the value is not an integer.
	 */
	public static int callServiceToGetTime(String version) {
		int now = SetAlarmTask.DEFAULT_HOUR;
		DefaultHttpClient httpclient = null;
		try {
			int msgId = getMsgId() + 1;

			/* Setup the connection parameters */
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			httpclient = new DefaultHttpClient();
			httpclient.setParams(httpParameters);
			HttpGet httpGet=new HttpGet(NOTIFICATION_SERVICE_URL + "appName=mad4maths&callName=time&version="+version+"&id="+msgId);
			
			/* Performing get operation */
			HttpResponse resp = httpclient.execute(httpGet);
			HttpEntity ent = resp.getEntity();
			byte[] respBytes = EntityUtils.toByteArray(ent);
			try {
				// A null map from deserialize makes containsKey throw, which the catch below
				// handles. parseInt turns "14" into 14, while "abc" throws NumberFormatException
				// and gives the default. No range check is applied to the parsed hour.
				HashMap<String, String> respHashMap = (HashMap<String, String>) deserialize(respBytes);
				if (respHashMap.containsKey("time"))
				{
					String timeString=respHashMap.get("time");
					now=Integer.parseInt(timeString);
				}
				else
					now=SetAlarmTask.DEFAULT_HOUR;
			} catch (Exception e) {
				now=SetAlarmTask.DEFAULT_HOUR;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return now;
	}	

	/**
	 * Decodes Java-serialized bytes into an object and returns null for any failure: malformed
	 * data, an empty array, or any class other than HashMap or String appearing in the stream.
	 */
	static Object deserialize(byte[] val) {
		ByteArrayInputStream b = new ByteArrayInputStream(val);
		ObjectInput o = null;
		Object ret = null;
		try {
			// Overriding resolveClass lets the check run before each class named in the stream is
			// loaded. Any name outside the two allowed ones stops decoding with
			// InvalidClassException, which the outer catch turns into a null result.
			o = new ObjectInputStream(b) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!HashMap.class.getName().equals(name)
							&& !String.class.getName().equals(name)) {
						throw new InvalidClassException(name, "Unexpected class");
					}
					return super.resolveClass(desc);
				}
			};
			ret = o.readObject();
		} catch (Exception e) {

		} finally {
			// Close errors are swallowed so they cannot replace the decoded result.
			try {
				b.close();
				o.close();
			} catch (Exception e) {

			}
		}

		return ret;
	}

	/**
	 * Stores the notification counter that getMsgId reads. commit writes synchronously before
	 * returning.
	 */
	public static void saveMsgId(int msg_id) {
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(PREFS_MSG, msg_id);
		Log.i("Notification_Tag_Mad4Maths", "***" + msg_id + " msgid saved!");
		edit.commit();
	}
	
	/**
	 * Returns 0 when no id has been saved, so the first request asks for id 1.
	 */
	public static int getMsgId() {
		int msg_id = 0;
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_MSG)) {
			msg_id = settings.getInt(PREFS_MSG, 0);
		}
		Log.i("Notification_Tag_Mad4Maths", "***" + msg_id + " msgid returned!");
		return msg_id;
	}

	/**
	 * Picks a minute from 0 to 59 on the first call and saves it. Every later call returns that
	 * same stored minute until the preference is cleared.
	 */
	public static int getMins() {
		int mins = 0;
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_MINS)) {
			mins = settings.getInt(PREFS_MINS, 0);
		} else {
			Random rnd = new Random();
			mins = rnd.nextInt(60);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt(PREFS_MINS, mins);
			edit.commit();
		}
		return mins;
	}
	
	/**
	 * Stores the popup counter that getPopupMsgId reads.
	 */
	public static void savePopupMsgId(int msg_id) {
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(PREFS_POPUP_ID, msg_id);
		Log.i("PopUp_Tag_Mad4Maths", msg_id + " popid saved!");
		edit.commit();
	}
	
	/**
	 * Stores the exit-popup counter that getExitPopupMsgId reads.
	 */
	public static void saveExitPopupMsgId(int msg_id) {
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(PREFS_EXIT_POPUP_ID, msg_id);
		Log.i("ExitPopUp_Tag_Mad4Maths", msg_id + " popid saved!");
		edit.commit();
	}	

	/**
	 * Stores the icon counter that getIconId reads, without logging.
	 */
	public static void saveIconId(int msg_id) {
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(PREFS_ICON_ID, msg_id);
		edit.commit();
	}	


	/**
	 * Stores today's date as a yyyy-MM-dd string in the default time zone, so two saves on the
	 * same day give equal strings.
	 */
	public static void savePopupDate() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strDate = sdfDate.format(now);		
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(PREFS_POPUP_DATE, strDate);
		Log.i("PopUp_Tag_Mad4Maths", strDate + " date saved!");
		edit.commit();
	}

	/**
	 * Same as savePopupDate, but under the exit-popup date key.
	 */
	public static void saveExitPopupDate() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strDate = sdfDate.format(now);		
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(PREFS_EXIT_POPUP_DATE, strDate);
		Log.i("ExitPopUp_Tag_Mad4Maths", strDate + " date saved!");
		edit.commit();
	}	
	
	/**
	 * Popup counter, 0 when unset, like getMsgId.
	 */
	public static int getPopupMsgId() {
		int msg_id = 0;
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_POPUP_ID)) {
			msg_id = settings.getInt(PREFS_POPUP_ID, 0);
		}
		Log.i("PopUp_Tag_Mad4Maths", msg_id + " popupid returned!");
		return msg_id;
	}
	
	/**
	 * Icon counter, 0 when unset, without logging.
	 */
	public static int getIconId() {
		int msg_id = 0;
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_ICON_ID)) {
			msg_id = settings.getInt(PREFS_ICON_ID, 0);
		}
		return msg_id;
	}	

	/**
	 * Exit-popup counter, 0 when unset.
	 */
	public static int getExitPopupMsgId() {
		int msg_id = 0;
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_EXIT_POPUP_ID)) {
			msg_id = settings.getInt(PREFS_EXIT_POPUP_ID, 0);
		}
		Log.i("ExitPopUp_Tag_Mad4Maths", msg_id + " popupid returned!");
		return msg_id;
	}	
	
	/**
	 * Returns the last saved popup date, or empty when none was saved.
	 */
	public static String getPopupDate() {
		String date = "";
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_POPUP_DATE)) {
			date = settings.getString(PREFS_POPUP_DATE, "");
		}
		Log.i("PopUp_Tag_Mad4Maths", date + " date returned!");
		return date;
	}

	/**
	 * Returns the last saved exit-popup date, or empty when none was saved.
	 */
	public static String getExitPopupDate() {
		String date = "";
		SharedPreferences settings = Mad4Math.getContext()
				.getSharedPreferences(SHARED_PREFS, 0);
		if (settings.contains(PREFS_EXIT_POPUP_DATE)) {
			date = settings.getString(PREFS_EXIT_POPUP_DATE, "");
		}
		Log.i("ExitPopUp_Tag_Mad4Maths", date + " date returned!");
		return date;
	}	
	
}
