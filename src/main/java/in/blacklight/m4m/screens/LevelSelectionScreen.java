/*
 * Lets the player pick easy, medium or difficult for a question set passed in when the screen is
 * created. onCurrentScreen inflates the layout and applies the font. A button click stores the
 * chosen level on the info object and asks ScreenSwitchHandler to move to screen 3, which first
 * calls onLeaveScreen here to remove this layout. The info object survives state saving under the
 * key "info".
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.Common;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.QuestionareHandler;
import in.blacklight.m4m.model.QuestionareInfo;

import java.util.Vector;

/**
 * This class represents level selection screen. 
 *
 */
public class LevelSelectionScreen implements Screen {

	private Activity activity = null;
	/**
	 * Set from the constructor argument or restored in onCreate; onClickAction needs it non-null
	 * before a level can be set.
	 */
	private QuestionareInfo info = null;
	
	public LevelSelectionScreen(Activity activity, Object whatToCreate) {
		this.activity = activity;
		if ( whatToCreate != null ) {
			this.info = (QuestionareInfo)whatToCreate;
		}
	}
	
	/**
	 * Runs only after inflation in onCurrentScreen, since the three buttons are found only once
	 * the layout is in the frame; the font is loaded from assets on every call.
	 */
	private void handleFont() {
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
		Button button = (Button)activity.findViewById(R.id.easy_id);
		button.setTypeface(tf);
		button = (Button)activity.findViewById(R.id.medium_id);
		button.setTypeface(tf);
		button = (Button)activity.findViewById(R.id.difficult_id);
		button.setTypeface(tf);
	}
	
	
	private void proceedToQuestionare() {
		// The shared counter goes up once for each level choice, before the switch.
		Common.COUNT_INTERSTITIAL_GAME_INFO++;
		Vector<Object> screenSpecificData = new Vector<Object>();
		screenSpecificData.add(this.info);
		final ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		// Switching calls onLeaveScreen on this screen first, so its layout is removed before the
		// new screen's onCurrentScreen draws into the same frame; the info travels as the first
		// element of the vector.
		screenSwitchHandler.setCurrentScreenID(3, activity, screenSpecificData);
		Screen currentScreen = screenSwitchHandler.getCurrentScreen();
		currentScreen.onCurrentScreen();
	}
	
	public void onClickAction(View v) {
		int id = v.getId();
		// Clicks on any other view are ignored, and neither the level nor the screen changes.
		if ( id == R.id.easy_id ) {
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			proceedToQuestionare();
		} else if ( id == R.id.medium_id ) {
			info.setLevel(QuestionareHandler.LEVEL_MEDIUM);
			proceedToQuestionare();
		} else if ( id == R.id.difficult_id ) {
			info.setLevel(QuestionareHandler.LEVEL_DIFFICULT);
			proceedToQuestionare();
		}
	}
	
	public boolean onCreate(Bundle savedInstanceState) {
		// A saved bundle overrides the info given to the constructor, so after recreation the
		// level choice still applies to the same question set.
		if ( savedInstanceState != null ) {
			this.info = savedInstanceState.getParcelable("info");
		}
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	
	public void onCurrentScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LayoutInflater inflator = LayoutInflater.from(activity);
		inflator.inflate(R.layout.level_selection_layout, applicationParentFrameLayout);
		ViewGroup screen = (ViewGroup) applicationParentFrameLayout.findViewById(R.id.level_selection_screen);
		screen.setVisibility(View.VISIBLE);
		handleFont();
		TrackerUtil.trackScreen("LevelSelectionScreen");
	}
	
	public void onStart() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onStop() {
		
	}
	
	public int onBackPressed() {
		return 1;
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Pairs with onCreate, which reads the same key back.
		savedInstanceState.putParcelable("info", this.info);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		ViewGroup screen = (ViewGroup) applicationParentFrameLayout.findViewById(R.id.level_selection_screen);
		applicationParentFrameLayout.removeView(screen);
	}
	
	public void onDestroy() {
		
	}
}
