package in.blacklight.m4m.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;

/**
 * Helpers the screens share.
 */
public class CommonUtil {
	
	private static final String DEFAULT_PLAYER_NAME = "Player";
	
	/**
	 * Used to open this app's page in the market
	 * @param activity
	 */
	public static void launchMarket(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Used to get the id the leaderboard client holds for this device. It is null until the user
	 * id service has answered.
	 * @param context
	 */
	public static String getDeviceID(Context context) {
		return in.blacklight.leaderboard.interaction.CommonUtil.getUSER_ID();
	}
	
	/**
	 * Used to get the stored player name, else a default one
	 * @param context
	 */
	public static String getDefaultPlayerName(Context context) {
		String playerName = StorageHandler.getStoredData(context).getPlayerName();
		if (playerName == null || playerName.length() == 0) {
			playerName = DEFAULT_PLAYER_NAME;
		}
		return playerName;
	}
	
	/**
	 * Used to get the country code of the device's locale
	 * @param context
	 */
	public static String getCountryCode(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}
	
	/**
	 * Used to get the message for an error type: 1 no internet, 2 cannot connect, 4 problem on the
	 * service, else the default message
	 * @param errorType
	 * @param defaultMessage
	 */
	public static String errorMessage(int errorType, String defaultMessage) {
		Context context = Mad4Math.getContext();
		String message = defaultMessage;
		if (errorType == 1) {
			message = context.getResources().getString(R.string.ERROR_INTERNET_NOT_AVAILABLE);
		} else if (errorType == 2) {
			message = context.getResources().getString(R.string.ERROR_IN_CONNECTING_TO_SERVICE);
		} else if (errorType == 4) {
			message = context.getResources().getString(R.string.ERROR_PROBLEM_ON_SERVICE);
		}
		return message;
	}
}
