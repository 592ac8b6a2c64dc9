/*
 * Shows a pre-game summary and then moves to screen ID 5 on its own after a countdown.
 * onCurrentScreen inflates game_play_info_layout into the root frame, fills in question count,
 * time limit and level or questionnaire label, plays the start sound when sound is enabled, and
 * starts a Timer. The Timer is restarted on show and resume and cancelled on leave, pause and
 * stop, so one pending switch at most exists at a time. The stream ID from the start sound is kept
 * so that pause and resume act on that same sound.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.blacklight.m4m.activities.ApplicationActivity;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.SoundHandling;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.QuestionareHandler;
import in.blacklight.m4m.model.QuestionareInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GamePlayInfoScreen implements Screen {
	private Activity activity = null;
	private QuestionareInfo info = null;
	private Vector<Object> dailyGameObject = null;
	
	private Timer timer = null;
	private int streamID = -1;
	
	public GamePlayInfoScreen(Activity activity, Object object) {
		super();
		this.activity = activity;
		// A null object leaves info null, which onBackPressed and onSaveInstanceState check for.
		// Otherwise element 0 is the QuestionareInfo, and for daily exams element 1 holds extra
		// game data that is passed on to the next screen.
		if(object != null) {
			Vector<Object> storeObject = (Vector<Object>) object;
			info = (QuestionareInfo) storeObject.elementAt(0);
			if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE ) {
				dailyGameObject = (Vector<Object>)storeObject.elementAt(1);
			}
		}
	}

	private void show() {
		renderInfo(info);
		
    	if(StorageHandler.getStoredData(activity).isSound()) {
    		SoundHandling.initialise(activity);
    		// The returned stream ID is stored for the later pause and resume calls.
    		streamID = SoundHandling.playSoundFile(SoundHandling.START_SOUND_ID, 3, activity);
    	}
		
    	startCountDown();
		
		TrackerUtil.trackScreen("GamePlayInfoScreen");
	}
	
	private void renderInfo(QuestionareInfo info) {
		TextView textViewTotalQuestions = (TextView) activity.findViewById(R.id.question_info);
		textViewTotalQuestions.setText(new StringBuilder(String.valueOf(info.getTotalQuestions())).append(" ").append(activity.getResources().getString(R.string.questions)).toString());
		
		TextView textViewTotalTime = (TextView) activity.findViewById(R.id.timer_info);
		if(info.getTotalTime() > 0) {
			// The total time is divided by 1000 with integer division, so 90500 shows as "90"
			// followed by the seconds label. A total of zero or less shows empty text.
			textViewTotalTime.setText(new StringBuilder(String.valueOf(info.getTotalTime()/1000)).append(" ").append(activity.getResources().getString(R.string.seconds)).toString());
		} else {
			textViewTotalTime.setText("");
		}
		
		TextView textViewLevel = (TextView) activity.findViewById(R.id.level_info);
		// Daily exams put the questionnaire label in the level slot. Other questionnaires show a
		// level label only when the level is above 0.
		if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
			textViewLevel.setText(QuestionareHandler.getQuestionareLabel(info.getQuestionareID(), activity));
		} else if(info.getLevel() > 0) {
			textViewLevel.setText(QuestionareHandler.getLevelLabel(info.getLevel(), activity));
		} else {
			textViewLevel.setText("");
		}
		
		// questionare_info is set only for non-daily questionnaires, so for daily exams the text
		// from the layout is left as it is.
		if(info.getQuestionareID() != QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
			TextView textviewQuestionare = (TextView) activity.findViewById(R.id.questionare_info);
			textviewQuestionare.setText(QuestionareHandler.getQuestionareLabel(info.getQuestionareID(), activity));
		}
	}

	private void cancelCountDown() {
		// A cancelled Timer cannot schedule again, so the field is cleared and startCountDown
		// always creates a new one.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void startCountDown() {
		try {
			// Cancelling first means that calling show and then onResume does not leave two tasks
			// that would both switch screens.
			cancelCountDown();
			
			timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					// Switch to the game play screen only if this screen is still shown
					if(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID() == 3) {
						ViewFlipper viewFlipper = (ViewFlipper) activity.findViewById(R.id.flipper);
						viewFlipper.stopFlipping();
						
						TrackerUtil.trackEventHit("heading_to_game_play", "Level " + String.valueOf(info.getLevel()), "Questionare ID " + String.valueOf(info.getQuestionareID()));
						
						final Vector<Object> content = new Vector<Object>();
						content.add(info);
						// The daily data is forwarded only when the constructor found it.
						if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE && dailyGameObject != null) {
							content.add(dailyGameObject);
						}
						// TimerTask.run executes on the Timer's background thread, so the screen
						// switch is posted to the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
								screenSwitchHandler.setCurrentScreenID(5, activity, content);
								Screen nextScreen = screenSwitchHandler.getCurrentScreen();
								nextScreen.onCurrentScreen();
							}
						});
					}
				}
			};
			// Timer.schedule reads the countDownTime resource as a delay in milliseconds. A resume
			// restarts the full delay rather than the time left.
			timer.schedule(task,  activity.getResources().getInteger(R.integer.countDownTime));
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public void onClickAction(View view) {
		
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
		FrameLayout rootView = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		// inflate with a root attaches the layout and returns that root, so the lookup finds
		// game_play_info_screen inside the frame.
		View inflatedView = LayoutInflater.from(activity).inflate(R.layout.game_play_info_layout, rootView);
		ViewGroup rootLayout = (ViewGroup) inflatedView.findViewById(R.id.game_play_info_screen);
		rootLayout.setVisibility(View.VISIBLE);
		
		show();
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		StorageHandler.StoredData data = StorageHandler.getStoredData(activity);
		if(data.isSound()) {
			SoundHandling.initialise(activity);
			// This resumes the stream that was paused in onPause or onLeaveScreen.
			SoundHandling.resume(activity, streamID);
		}
		
		startCountDown();
	}

	@Override
	public int onBackPressed() {
		// With info present, this shows an interstitial, switches to screen 4 for daily exams or
		// screen 2 otherwise, passes info along and returns -1. Without info it only returns 1.
		if(info != null) {
			ApplicationActivity.displayInterstitialAds(1);
			
			if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				screenSwitchHandler.setCurrentScreenID(4, activity, info);
				Screen nextScreen = screenSwitchHandler.getCurrentScreen();
				nextScreen.onCurrentScreen();
			} else {
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				screenSwitchHandler.setCurrentScreenID(2, activity, info);
				Screen nextScreen = screenSwitchHandler.getCurrentScreen();
				nextScreen.onCurrentScreen();
			}
		} else {
			return 1;
		}
		return -1;
	}

	@Override
	public void onLeaveScreen() {
		// The timer is cancelled first so that no pending task can switch screens after this one
		// has left.
		cancelCountDown();
		
		StorageHandler.StoredData data = StorageHandler.getStoredData(activity);
		
		if(data.isSound()) {
			SoundHandling.pause(activity, streamID);
		}
		
		FrameLayout rootView = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.game_play_info_screen);
		// Removing the inflated layout stops the next onCurrentScreen from adding a second copy to
		// the frame.
		rootView.removeView(rootLayout);
	}

	@Override
	public void onPause() {
		StorageHandler.StoredData data = StorageHandler.getStoredData(activity);
		if(data.isSound()) {
			// The sound handler is initialised before pausing, in case it was not set up yet.
			SoundHandling.initialise(activity);
			SoundHandling.pause(activity, streamID);
		}
		cancelCountDown();
	}

	@Override
	public void onStop() {
		cancelCountDown();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the same target IDs that back navigation uses: 4 for daily exams, 2 otherwise, and
		// 1 when info is null. Only info is saved; the daily game data is not.
		if(info != null) {
			if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
				outState.putInt("active_screen", 4);
				outState.putParcelable("info", info);
			} else {
				outState.putInt("active_screen", 2);
				outState.putParcelable("info", info);
			}
		} else {
			outState.putInt("active_screen", 1);
		}
	}

	@Override
	public void onDestroy() {
		
	}

}
