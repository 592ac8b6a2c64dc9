/*
 * Sends one HTTP request from its own thread and reports the result to the ResponseListener with
 * an error code. A missing connection is reported before any network work, an I/O failure while
 * connecting, writing or reading is reported as a connection error, a status other than 200 as a
 * problem on the service, and a 200 reply as the whole body in bytes. With request content the
 * call is a POST with a JSON body, else a plain GET. The listener runs on this thread, not on the
 * caller's.
 */
package in.blacklight.network.interaction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a service and calls the listener once with the reply.
 */
public class ServiceInteractionThread extends Thread {
	
	/**
	 * These are the errorStatus codes ResponseListener documents; listeners compare them as plain
	 * numbers, so their values must stay as they are.
	 */
	private static final int ERROR_NONE = 0;
	private static final int ERROR_INTERNET_NOT_AVAILABLE = 1;
	private static final int ERROR_IN_CONNECTING_TO_SERVICE = 2;
	private static final int ERROR_PROBLEM_ON_SERVICE = 4;
	
	private static final String TAG = "ServiceInteraction";
	
	private Context context = null;
	private String callName = null;
	private String requestID = null;
	private String url = null;
	private String requestContent = null;
	private ResponseListener responseListener = null;
	
	public ServiceInteractionThread(Context context, String callName, String requestID, String url, String requestContent, ResponseListener responseListener) {
		this.context = context;
		this.callName = callName;
		this.requestID = requestID;
		this.url = url;
		this.requestContent = requestContent;
		this.responseListener = responseListener;
	}
	
	@Override
	public void run() {
		// Checked before opening a connection, so an offline device gets code 1 at once instead of
		// failing later as a connection error.
		if (!isInternetAvailable()) {
			responseListener.hanldleResponse(callName, requestID, null, ERROR_INTERNET_NOT_AVAILABLE);
			return;
		}
		
		HttpURLConnection connection = null;
		// Only set inside the try, but the catch returns, so it is always assigned when read after
		// the finally.
		int statusCode;
		byte[] responseData = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are 30 s to connect and 60 s per read; either one throws an IOException and
			// is reported as code 2.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			// the request content, when there is one, goes as the body of a POST
			if (requestContent != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(requestContent.getBytes("UTF-8"));
				outputStream.close();
			}
			// This sends the request and waits for the status; for a GET it is the first network
			// call.
			statusCode = connection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				// The body is read only for 200; any other status leaves responseData null.
				responseData = readAll(connection.getInputStream());
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot connect to " + url + ": " + e.getMessage());
			responseListener.hanldleResponse(callName, requestID, null, ERROR_IN_CONNECTING_TO_SERVICE);
			return;
		} finally {
			// Runs on the success and the failure path, so the connection is released even after
			// the listener has been called from the catch.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		// For example, a 404 or 500 from the service ends here with code 4 and no body.
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "Service answered " + statusCode + " for " + callName);
			responseListener.hanldleResponse(callName, requestID, null, ERROR_PROBLEM_ON_SERVICE);
		} else {
			responseListener.hanldleResponse(callName, requestID, responseData, ERROR_NONE);
		}
	}
	
	/**
	 * Used to check whether the device has a connection
	 */
	private boolean isInternetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}
	
	/**
	 * Used to read the whole reply
	 */
	private static byte[] readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// read returns -1 at end of stream; only the bytes actually read are copied, so a short
		// last chunk adds no padding.
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
		inputStream.close();
		return outputStream.toByteArray();
	}
}
