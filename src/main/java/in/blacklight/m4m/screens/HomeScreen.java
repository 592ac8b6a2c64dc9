/*
 * Home menu with quiz tiles, a sound toggle, a leaderboard button, a button that opens a web page,
 * and a banner about the daily pack. onCurrentScreen inflates the layout, sets the sound icon and
 * the tile font, then fills the banner from DailyPackHandler's cached state or requests the pack.
 * When the pack arrives, dailyPackListener updates the banner. Tile clicks build a QuestionareInfo
 * from the tile's view ID and open screen 4 for the daily exams tile or screen 2 for the others.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.DailyPackHandler;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.QuestionareHandler;
import in.blacklight.m4m.model.QuestionareInfo;
import in.blacklight.leaderboard.interaction.ActionListener;

public class HomeScreen implements Screen {

	private Activity activity = null;
		
	/**
	 * Ignores the action type and data; on errorType 0 it re-reads DailyPackHandler's state on the
	 * UI thread, and only while screen ID 1 is current.
	 */
	private ActionListener dailyPackListener = new ActionListener() {
		
		@Override
		public void postAction(int typeOfAction, Object data, int errorType) {
			if (errorType == 0) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (ScreenSwitchHandler.getScreenSwitchHandler()
								.getCurrentScreenID() == 1) {
							DailyPackHandler dailyPackHandler = DailyPackHandler
									.getDailyPackHandler();
							if (dailyPackHandler.isDailyPackAvailable()) {
								handleDailyPackAvailablePackUI(dailyPackHandler
										.isplayed());
							}
						}
					}
				});
			}
			
		}
	};
	
	
	public HomeScreen(Activity activity, Object data) {
		this.activity = activity;
	}

	/**
	 * Sets the sound icon from the stored flag, so the icon matches the saved setting each time
	 * the screen is entered.
	 */
	private void render() {
		StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
		if (storedData.isSound()) {
			((ImageView) activity.findViewById(R.id.sound_btn))
					.setImageResource(R.drawable.sound_on);
		} else {
			((ImageView) activity.findViewById(R.id.sound_btn))
					.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * Each tile's label is its second child (index 1). The daily exams label is one level deeper,
	 * as child 0 of the nested LinearLayout at index 1. Changing these positions in the layout
	 * makes the casts fail.
	 */
	private void handleFont() {
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/comic.ttf");

		LinearLayout item = (LinearLayout) activity
				.findViewById(R.id.additionAndSubtraction);
		TextView additionAndSubtraction = (TextView) item.getChildAt(1);
		additionAndSubtraction.setTypeface(typeFace);

		item = (LinearLayout) activity
				.findViewById(R.id.multiplicationAndDivision);
		TextView multiplicationAndDivision = (TextView) item.getChildAt(1);
		multiplicationAndDivision.setTypeface(typeFace);

		item = (LinearLayout) activity.findViewById(R.id.smartEnough);
		TextView smartEnough = (TextView) item.getChildAt(1);
		smartEnough.setTypeface(typeFace);

		item = (LinearLayout) activity.findViewById(R.id.timeAttack);
		TextView timeAttack = (TextView) item.getChildAt(1);
		timeAttack.setTypeface(typeFace);

		
		item = (LinearLayout) activity.findViewById(R.id.advanceMath);
		TextView advanceMath = (TextView) item.getChildAt(1);
		advanceMath.setTypeface(typeFace);

		
		item = (LinearLayout) activity.findViewById(R.id.dailyExams);
		TextView dailyTest = (TextView) ((LinearLayout)item.getChildAt(1)).getChildAt(0);
		dailyTest.setTypeface(typeFace);

	}

	@Override
	public void onClickAction(View view) {
		
		// The buttons are matched by ID first, so only a LinearLayout that is none of them is
		// treated as a quiz tile.
		if (view.getId() == R.id.fb_btn) {
			
			Uri uri = Uri.parse("http://www.social.example/pages/app-studio");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			
		} else if (view.getId() == R.id.sound_btn) {
			StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
			// Flips the stored flag and swaps the icon to match the new value.
			if (storedData.isSound()) {
				storedData.setSound(false);
				((ImageView) activity.findViewById(R.id.sound_btn))
						.setImageResource(R.drawable.sound_off);
			} else {
				storedData.setSound(true);
				((ImageView) activity.findViewById(R.id.sound_btn))
						.setImageResource(R.drawable.sound_on);
			}
		} else if (view.getId() == R.id.scoreloop_btn) {
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			// The switch is followed by onCurrentScreen so screen 7 draws its layout.
			screenSwitchHandler.setCurrentScreenID(
					7, activity, null);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			
			TrackerUtil.trackEventHit("info", "viewing_leaderboard", "user went to check leaderboard");

		} else if (view instanceof LinearLayout) {
			
			int id = view.getId();
			proceedToQuestionare(id);
			
		}

	}

	public void proceedToQuestionare(int id) {

		QuestionareInfo info = getQuestionareInfo(id);

		// The daily info carries only the questionnaire ID; the info screen sets the question
		// count later, from the downloaded pack.
		if (id == R.id.dailyExams) {
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			screenSwitchHandler
					.setCurrentScreenID(
							4,
							activity, info);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			
		} else {
			
			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(
					2, activity,
					info);
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
			
		}

	}

	/**
	 * The five fixed tiles each get an ID, the easy level and the standard question count, and
	 * time attack also gets a time limit. An unknown ID returns an info on which no setter was
	 * called.
	 */
	public QuestionareInfo getQuestionareInfo(int id) {

		QuestionareInfo info = new QuestionareInfo();

		if (id == R.id.additionAndSubtraction) {
			info.setQuestionareID(QuestionareHandler.ADDITION_SUBTRACTION_QUESTIONARE);
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);

		} else if (id == R.id.multiplicationAndDivision) {

			info.setQuestionareID(QuestionareHandler.MULTIPLICATION_DIVISION_QUESTIONARE);
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);

		} else if (id == R.id.smartEnough) {

			info.setQuestionareID(QuestionareHandler.SMART_ENOUGH_QUESTIONARE);
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);

		} else if (id == R.id.timeAttack) {

			info.setQuestionareID(QuestionareHandler.TIME_ATTACK_QUESTIONARE);
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);
			info.setTotalTime(QuestionareHandler.TOTAL_TIME_ATTACK);

		} else if (id == R.id.advanceMath) {

			info.setQuestionareID(QuestionareHandler.ADVANCE_MATHS_QUESTIONARE);
			info.setLevel(QuestionareHandler.LEVEL_EASY);
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);

		} else if (id == R.id.dailyExams) {

			info.setQuestionareID(QuestionareHandler.DAILY_EXAMS_QUESTIONARE);

		}

		return info;
	}
		
	/**
	 * A played pack shows the improve-your-score text, an unplayed one the new-pack text.
	 */
	private void handleDailyPackAvailablePackUI(boolean played) {

		TextView dailyPackAvaiableTV = (TextView) activity
				.findViewById(R.id.daily_pack_avaiable_tv);
		// findViewById returns null when the banner is not in the current view hierarchy; in that
		// case nothing is shown.
		if (dailyPackAvaiableTV != null) {
			if (played) {
				dailyPackAvaiableTV.setText(activity.getResources()
						.getString(R.string.improve_your_score));
			} else {
				dailyPackAvaiableTV.setText(activity.getResources()
						.getString(R.string.new_daily_pack_available));
			}

			dailyPackAvaiableTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCurrentScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		// The layout is inflated into the shared parent frame; onLeaveScreen removes it by the
		// home_screen ID.
		LayoutInflater.from(activity).inflate(R.layout.home_layout,
				applicationParentFrameLayout);

		ViewGroup view = (ViewGroup) applicationParentFrameLayout
				.findViewById(R.id.home_screen);
		view.setVisibility(View.VISIBLE);

		render();
		handleFont();
		
		DailyPackHandler dailyPackHandler = DailyPackHandler
				.getDailyPackHandler();
		// A cached pack updates the banner at once; otherwise the reply arrives later through
		// dailyPackListener.
		if (dailyPackHandler.isDailyPackAvailable()) {
			handleDailyPackAvailablePackUI(dailyPackHandler.isplayed());
		} else {
			dailyPackHandler
					.requestDailyPack(activity, dailyPackListener);
		}
		
		TrackerUtil.trackScreen("HomeScreen");

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public int onBackPressed() {
		// Pressing back on the home screen asks for the exit confirmation (screen 8).
		return 8;
	}

	@Override
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		ViewGroup view = (ViewGroup) applicationParentFrameLayout
				.findViewById(R.id.home_screen);
		applicationParentFrameLayout.removeView(view);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {

	}

}
