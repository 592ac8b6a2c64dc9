/*
 * Shows the end-of-game results screen by inflating its layout into the activity's parent frame,
 * filling it from a QuestionareResult, playing the end sound and sending the score off. Daily-exam
 * results go to a game engine controller along with the stored gameID. Other results are stored as
 * a high score and submitted through the leaderboard RequestHandler until a submit succeeds.
 * Replies to the daily submit come back through actionListener, which on error switches the UI to
 * the submit/discard buttons so the player can retry. Play again and back both build a
 * QuestionareInfo from the result and hand it to ScreenSwitchHandler, then render the new current
 * screen.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.blacklight.leaderboard.interaction.RequestHandler;
import in.blacklight.m4m.activities.ApplicationActivity;
import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.Common;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.common.DailyPackHandler;
import in.blacklight.m4m.common.SoundHandling;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.QuestionareHandler;
import in.blacklight.m4m.model.QuestionareInfo;
import in.blacklight.m4m.model.QuestionareResult;
import in.blacklight.leaderboard.interaction.ActionListener;
import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.discrete.DiscreteGameEngineController;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class GamePlayStatusScreen implements Screen
{
	private Activity activity 		=  null;
	private QuestionareResult result= null;
	private String gameID			= null;
	/**
	 * Holds the stream handle returned when the end sound plays; onPause and onResume pass it to
	 * SoundHandling, so it stays 1 when sound is off.
	 */
	private int streamID 			= 1;
	
	/**
	 * screenData must be a Vector whose first element is the QuestionareResult; an optional second
	 * String element is the daily game ID. A null screenData leaves result null, which onCreate
	 * can fill from a saved Bundle.
	 */
	public GamePlayStatusScreen(Activity activity, Object screenData) {
		this.activity = activity;
		if(screenData != null) {
			Vector<Object> object = (Vector<Object>)screenData;
			result = (QuestionareResult)object.elementAt(0);
			if(object.size() >= 2)
				gameID = (String)object.elementAt(1);
		} 
	}
	
	
	/**
	 * Runs from onCurrentScreen after the layout is inflated, because every findViewById below
	 * needs those views to exist. Both branches end showing the play-again layout; only the daily
	 * branch marks the daily pack played and sends the score to the game engine, while the other
	 * branch submits a high score and may ask for a review.
	 */
	private void show() {
		playSound();
		renderInfo(result);
		handleFont();
		
		// Incremented once per shown result, before the interstitial is displayed at the end of
		// this method.
		Common.COUNT_INTERSTITIAL_GAME_OVER++;
		
		((ApplicationActivity)activity).init_google_plus();
		
		LinearLayout playAgainLayout  =  (LinearLayout)activity.findViewById(R.id.play_again_layout);
		LinearLayout submitDiscardButtonsLayout = (LinearLayout)activity.findViewById(R.id.submit_score_layout);
		
		if(result.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
			DailyPackHandler dailyPackHandler = DailyPackHandler.getDailyPackHandler();
			dailyPackHandler.setPlayed();
			addDailyChallengeScore();
			submitDiscardButtonsLayout.setVisibility(View.INVISIBLE);
			playAgainLayout.setVisibility(View.VISIBLE);
		} else {
			submitDiscardButtonsLayout.setVisibility(View.INVISIBLE);
			playAgainLayout.setVisibility(View.VISIBLE);
			submitScore(result.getScore(), activity);
			showReviewPopUp();
		}
		
		TrackerUtil.trackScreen("GamePlayStatusScreen");
		
		((ApplicationActivity)activity).displayInterstial();
	}
	
	/**
	 * The score goes through storedData.setHighScore first, and what is sent is getHighScore, not
	 * the raw score. Sending happens only while isScoreSubmitted is false; the flag is set only
	 * when the reply has action type 1, no error, and the text "added" in any case, so a failed
	 * send is tried again after the next game.
	 */
	private void submitScore(int score, Context ctx) {
		final StorageHandler.StoredData storedData = StorageHandler.getStoredData(ctx);
		storedData.setHighScore(score);
		
		if (!storedData.isScoreSubmitted()) {
			String version = Mad4Math.app_version;
			RequestHandler requestHandler = RequestHandler.getRequestHandler();
			requestHandler.requestToSubmitScore(
					ctx, 
					new ActionListener(){
						@Override
						public void postAction(int typeOfAction, Object data, int errorType) {
							// Type 1 matches the action code passed to requestToSubmitScore below.
							if (typeOfAction == 1 && errorType == 0 && data != null) {
								String str = (String)data;
								if (str.equalsIgnoreCase("added")) {
									storedData.setScoreSubmitted(true);
								}
							}
						}
					},
					1, 
					"mad4maths", 
					version, 
					CommonUtil.getDefaultPlayerName(ctx), 
					CommonUtil.getCountryCode(ctx), 
					CommonUtil.getDeviceID(ctx), 
					storedData.getHighScore(), 
					new HashMap<String, String>());
		}
	}
	
	/**
	 * Plays only when sound is enabled in stored settings; the returned stream ID is kept for
	 * pause and resume.
	 */
	private void playSound() {
		StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
		if(storedData.isSound()) {
			SoundHandling.initialise(activity);
			streamID = SoundHandling.playSoundFile(SoundHandling.END_SOUND_ID, 0, activity);
		}
	}
	
	private void handleFont() {
		
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
		Button playAgainButton  = (Button)activity.findViewById(R.id.play_again);
		playAgainButton.setTypeface(typeFace);
	}
	
	/**
	 * Time attack shows correct over total, e.g. 8 correct of 10 gives "8/10" plus the questions
	 * text; other modes show only the total. Elapsed time is in milliseconds and divided by 1000
	 * with integer division, so 12750 shows as 12 seconds. The questionare ID is stored as the
	 * play-again button's tag, which onPlayAgainClick reads back.
	 */
	private void renderInfo(QuestionareResult resultInfo) {
		
		TextView textView = (TextView)activity.findViewById(R.id.question_played);
		if(resultInfo.getQuestionareID() == QuestionareHandler.TIME_ATTACK_QUESTIONARE)
			textView.setText((resultInfo.getCorrectAnswers())+"/"+(resultInfo.getTotalQuestions())+" "+activity.getResources().getString(R.string.questions));
		else
			textView.setText((resultInfo.getTotalQuestions())+" Questions");
		
		textView = (TextView)activity.findViewById(R.id.time_elapsed);
		textView.setText((resultInfo.getTimeElapsed()/1000)+" "+activity.getResources().getString(R.string.seconds));
		
		textView = (TextView)activity.findViewById(R.id.wrong_attempt);
		textView.setText((resultInfo.getWrongAttempts())+" "+activity.getResources().getString(R.string.wrong_attempts));
		
		textView = (TextView)activity.findViewById(R.id.score_view);
		textView.setText((resultInfo.getScore())+" "+activity.getResources().getString(R.string.scores));
		
		Button playAgainButton = (Button)activity.findViewById(R.id.play_again);
		playAgainButton.setTag(new Integer(resultInfo.getQuestionareID()));	
		
	}
	
	/**
	 * Shown only while the stored show_review flag is set. Both buttons clear that flag, and
	 * "later" also resets the games_completed count to 0.
	 */
	private void showReviewPopUp() {
		final StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
		if(storedData.isShow_review()) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
			alertBuilder.setMessage(activity.getResources().getString(R.string.review_message));
			alertBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
				{
					CommonUtil.launchMarket(activity);
					storedData.setShow_review(false);
				}
			});
			alertBuilder.setNegativeButton(activity.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which)
				{
					storedData.setGames_completed(0);
					storedData.setShow_review(false);
				}
			});
			alertBuilder.show();
		}
	}
	
	public void onHomeClick(View v) {
		
		activity.onBackPressed();
	}
	
	/**
	 * Looks up the info for the ID kept in the button's tag, then copies level and ID from the
	 * result. Daily exams pass the info itself to screen 4; time attack and other modes pass it
	 * wrapped in a Vector to screen 3, with time attack also getting its total time. After
	 * switching, the new current screen renders through onCurrentScreen.
	 */
	public void onPlayAgainClick(View v) {
				
		QuestionareInfo info = QuestionareHandler.getQuestionareInfo((Integer)((Button)v).getTag());
		info.setLevel(result.getLevel());
		info.setQuestionareID(result.getQuestionareID());
		int screenID;
		Object object;
		if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
			screenID = 4;
			object = info;
		} else if(info.getQuestionareID() == QuestionareHandler.TIME_ATTACK_QUESTIONARE) {
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);
			info.setTotalTime(QuestionareHandler.TOTAL_TIME_ATTACK);
			screenID = 3;
			Vector<Object> args = new Vector<Object>();
			args.add(info);
			object = args;
		} else {
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);
			screenID = 3;
			Vector<Object> args = new Vector<Object>();
			args.add(info);
			object = args;
		}
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		screenSwitchHandler.setCurrentScreenID(screenID, activity, object);
		screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		
		TrackerUtil.trackEventHit("again_heading_to_game_play", 
				"Level " + String.valueOf(info.getLevel()), 
				"Questionare ID " + String.valueOf(info.getQuestionareID()));
	}
	
	/**
	 * Only swaps the button layouts; the score is not sent.
	 */
	public void onDiscardClick(View v) {
		
		LinearLayout  playAgainLayout  =  (LinearLayout)activity.findViewById(R.id.play_again_layout);
		LinearLayout submitButtonsLayout = (LinearLayout)activity.findViewById(R.id.submit_score_layout);
		submitButtonsLayout.setVisibility(View.INVISIBLE);
		playAgainLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends the daily score again after errorHandling has shown the submit buttons, and switches
	 * back to play again straight away; a new failure brings the buttons back through
	 * actionListener.
	 */
	public void onSubmitClick( View v ) {
		addDailyChallengeScore();
		activity.findViewById(R.id.submit_score_layout).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.play_again_layout).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * playerName is sent empty. The controller registered under "mad4maths" is created on first
	 * use and then fetched again, so the cast applies to the registered instance. Action type 2
	 * tags the reply for actionListener, and the request carries the device ID, the gameID from
	 * the screen data and the default time zone ID.
	 */
	private void addDailyChallengeScore() {
		
		String playerName = "";
		int score = result.getScore();
		
		DiscreteGameEngineController discreteGameEngineController =  (DiscreteGameEngineController) GameEngineControllerHandler.getGameEngineController("mad4maths");
		
		if(discreteGameEngineController == null) {
			GameEngineControllerHandler.createDiscreteGameEngineController("mad4maths", "mad4maths" , "1.0.0", "mad4mathsgameplayid");
			discreteGameEngineController = (DiscreteGameEngineController) GameEngineControllerHandler.getGameEngineController("mad4maths");
		}
		
		String locationTimeZone = TimeZone.getDefault().getID();
		String imeiid 			= CommonUtil.getDeviceID(activity);
		discreteGameEngineController.requestToSubmitScore(activity, actionListener, 2, imeiid, gameID, locationTimeZone, playerName, score, new HashMap<String, Object>());
	}
	
	/**
	 * Shows the message as a short toast and swaps play again for the submit/discard buttons, so
	 * the player can retry or drop the score.
	 */
	private void errorHandling(String errorMessage) {
		
		Toast.makeText(activity,errorMessage , Toast.LENGTH_SHORT).show();
		
		activity.findViewById(R.id.play_again_layout).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.submit_score_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only type 2 replies are handled, and the handling is posted to the UI thread because it
	 * changes views. Error 0 means a reply arrived; a non-empty "message" in the data map is
	 * passed to getServiceErrorMessage and the game is reported as no longer available. Errors 1,
	 * 2 and 4 each map to their own text; any other code does nothing.
	 */
	private ActionListener actionListener = new ActionListener() {
		
		public void postAction(int typeOfAction, final Object data, final int errorType) {
			
			if(typeOfAction == 2) {
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						
						// Ignore results arriving after the status screen was left
						if(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID() != 6)
							return;
						if(errorType == 0) {
							String message = (String)((HashMap<String, Object>)data).get("message");
							if(message.length() != 0) {
								
								GameEngineControllerHandler.getServiceErrorMessage(message, activity); 
								
								errorHandling(activity.getResources().getString(R.string.GAME_NO_MORE_AVAILABLE));
							}
						} else if(errorType == 1)
							errorHandling(activity.getResources().getString(R.string.ERROR_INTERNET_NOT_AVAILABLE));
						else if(errorType == 2)
							errorHandling(activity.getResources().getString(R.string.ERROR_IN_CONNECTING_TO_SERVICE));
						else if(errorType == 4)
							errorHandling(activity.getResources().getString(R.string.ERROR_PROBLEM_ON_SERVICE));
					}
				});
			}
		}
	};

	/**
	 * Routes clicks by view ID; any other ID is ignored, and home is not routed here.
	 */
	@Override
	public void onClickAction(View v) {
		
		switch(v.getId()) {
		case R.id.play_again:
			onPlayAgainClick(v);
			break;
		case R.id.submit_onstatus_button:
			onSubmitClick(v);
			break;
		case R.id.submit_ondiscard_button:
			onDiscardClick(v);
			break;
		}
	}

	/**
	 * Restores result and gameID under the same keys onSaveInstanceState writes; it always returns
	 * true.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState)
	{
		if(savedInstanceState != null) {
			result = savedInstanceState.getParcelable("result");
			gameID = savedInstanceState.getString("gameID");
			
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}

	/**
	 * Inflates into the shared parent frame; onLeaveScreen removes the same view group again.
	 */
	@Override
	public void onCurrentScreen()
	{
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LayoutInflater.from(activity).inflate(R.layout.game_play_status_layout, frameLayout);
		ViewGroup viewGroup = (ViewGroup)frameLayout.findViewById(R.id.game_play_status_screen);
		viewGroup.setVisibility(View.VISIBLE);
		
		show();
	}

	@Override
	public void onStart()
	{
	}

	/**
	 * Resumes the end sound stream with the kept streamID only when sound is on, mirroring
	 * onPause.
	 */
	@Override
	public void onResume()
	{
		StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
		if(storedData.isSound()) {
			SoundHandling.initialise(activity);
			SoundHandling.resume(activity, streamID);
		}
		((ApplicationActivity)activity).resumePlusButton();
	}

	/**
	 * Back sends daily exams to screen 4 and other modes to screen 2, passing the QuestionareInfo
	 * directly rather than wrapped in a Vector as play again does, and time attack again gets its
	 * total time.
	 */
	@Override
	public int onBackPressed()
	{
		ApplicationActivity.displayInterstitialAds(0);
		QuestionareInfo info = new QuestionareInfo();
		info.setLevel(result.getLevel());
		info.setQuestionareID(result.getQuestionareID());
		int screenID;
		QuestionareInfo object;
		if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE) {
			screenID = 4;
			object = info;
		} else if(info.getQuestionareID() == QuestionareHandler.TIME_ATTACK_QUESTIONARE) {
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);
			info.setTotalTime(QuestionareHandler.TOTAL_TIME_ATTACK);
			screenID = 2;
			object = info;
		} else {
			info.setTotalQuestions(QuestionareHandler.TOTAL_QUESTIONS);
			screenID = 2;
			object = info;
		}
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		screenSwitchHandler.setCurrentScreenID(screenID, activity, object);
		screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		return -1;
	}

	/**
	 * Undoes the inflate from onCurrentScreen by removing the status view group from the parent
	 * frame.
	 */
	@Override
	public void onLeaveScreen()
	{
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		ViewGroup viewGroup = (ViewGroup)frameLayout.findViewById(R.id.game_play_status_screen);
		frameLayout.removeView(viewGroup);
	}

	@Override
	public void onPause()
	{
		StorageHandler.StoredData storedData = StorageHandler.getStoredData(activity);
		if(storedData.isSound()) {
			SoundHandling.initialise(activity);
			SoundHandling.pause(activity, streamID);
		}
	}

	@Override
	public void onStop()
	{
	}

	/**
	 * Saves the two fields onCreate restores; streamID is not saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable("result", result);
		outState.putString("gameID", gameID);
	}

	@Override
	public void onDestroy()
	{
	}
}
