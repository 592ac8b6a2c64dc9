package in.blacklight.m4m.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.plus.PlusOneButton;

import in.blacklight.leaderboard.interaction.RequestHandler;
import in.blacklight.m4m.common.Common;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.notification.SetAlarmTask;
import in.blacklight.m4m.notification.SetIcon;
import in.blacklight.m4m.notification.SetPopUp;
import in.blacklight.m4m.screens.Screen;
import in.blacklight.m4m.screens.ScreenSwitchHandler;

/**
 * The one activity. It shows the screens that ScreenSwitchHandler switches and hands them every
 * lifecycle call and click.
 */
public class ApplicationActivity extends Activity {
	
	/**
	 * An interstitial is shown after every this many games started or finished.
	 */
	private static final int INTERSTITIAL_FREQUENCY = 3;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	
	private static InterstitialAd interstitialAd = null;
	private PlusOneButton plusOneButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);
		interstitialAd = new InterstitialAd(this);
		
		int screenID = 1;
		StorageHandler.StoredData storedData = StorageHandler.getStoredData(this);
		if (savedInstanceState != null) {
			screenID = savedInstanceState.getInt("active_screen", 1);
		} else if (storedData.isFlagForInitialRequest()) {
			// The player is asked for a name on the first start only.
			storedData.setFlagForInitialRequest(false);
			screenID = 9;
		}
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		screenSwitchHandler.setCurrentScreenID(screenID, this, null);
		Screen screen = screenSwitchHandler.getCurrentScreen();
		if (screen.onCreate(savedInstanceState)) {
			screen.onCurrentScreen();
		}
		
		new SetAlarmTask().execute("");
		new SetPopUp(this).execute();
		new SetIcon(this).execute();
	}
	
	/**
	 * Used to get the current screen; it is null after cleanAll
	 */
	private Screen currentScreen() {
		return ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen();
	}
	
	/**
	 * Called by every clickable view of the layouts (android:onClick)
	 * @param view
	 */
	public void onClickAction(View view) {
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onClickAction(view);
		}
	}
	
	@Override
	public void onBackPressed() {
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		Screen screen = screenSwitchHandler.getCurrentScreen();
		if (screen == null) {
			return;
		}
		// -1 means the screen handled the press itself
		int nextScreenID = screen.onBackPressed();
		if (nextScreenID != -1) {
			screenSwitchHandler.setCurrentScreenID(nextScreenID, this, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onPause();
		}
		StorageHandler.callServiceToSave(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onDestroy();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Screen screen = currentScreen();
		if (screen != null) {
			screen.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Screen screen = currentScreen();
		return screen != null && screen.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Screen screen = currentScreen();
		return screen != null && screen.onOptionsItemSelected(item);
	}
	
	/**
	 * Used to clean up before the app quits
	 * @param activity
	 */
	public static void cleanAll(Activity activity) {
		ScreenSwitchHandler.clean();
		RequestHandler.cleanUpHandler();
		StorageHandler.saveContent(activity);
	}
	
	/**
	 * Used to show the interstitial after every third game started (type 1) or finished (type 0)
	 * @param type
	 */
	public static void displayInterstitialAds(int type) {
		int count = (type == 1) ? Common.COUNT_INTERSTITIAL_GAME_INFO : Common.COUNT_INTERSTITIAL_GAME_OVER;
		if (interstitialAd != null && count % INTERSTITIAL_FREQUENCY == 0 && interstitialAd.isLoaded()) {
			interstitialAd.show();
			TrackerUtil.getAdsTracker((Application) Mad4Math.getContext()).send(new HitBuilders.EventBuilder()
					.setCategory("ads").setAction("interstitial_shown").setLabel("type " + type).build());
		}
	}
	
	/**
	 * Used to request an interstitial, so that one is ready when displayInterstitialAds shows it
	 */
	public void displayInterstial() {
		if (!interstitialAd.isLoaded()) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
	
	/**
	 * Used to set up the +1 button of the result screen with the app's market page
	 */
	public void init_google_plus() {
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		resumePlusButton();
	}
	
	/**
	 * Used to set the +1 button up again when the result screen resumes
	 */
	public void resumePlusButton() {
		if (plusOneButton != null) {
			plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), PLUS_ONE_REQUEST_CODE);
		}
	}
}
