/*
 * Runs one timed quiz round on screen 5. The constructor takes a Vector whose first element is the
 * round's QuestionareInfo; onCurrentScreen inflates the layout and show() displays the first
 * question and starts a one-second tick. Button clicks go through onClickAction, then
 * onDigitInput, then handleUserInput, which builds the answer text and asks the questionnaire to
 * validate and check it. A correct answer moves to the next question after 200 ms, and the last
 * one ends the round. Play time is timeElapsed plus (now − lastTime); it is banked when the exit
 * pop-up opens and a new segment starts when it closes. Ending the round switches to screen 6 with
 * the result.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.blacklight.m4m.activities.ApplicationActivity;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.SoundHandling;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.DailyQuestionare;
import in.blacklight.m4m.model.Question;
import in.blacklight.m4m.model.QuestionareAbstract;
import in.blacklight.m4m.model.QuestionareHandler;
import in.blacklight.m4m.model.QuestionareInfo;
import in.blacklight.m4m.model.QuestionareResult;

import java.util.Vector;

public class GamePlayScreen implements Screen {

	private Activity activity = null;
	private QuestionareAbstract questionareAbstract = null;
	private QuestionareInfo info = null;
	/**
	 * Sentinel values outside the 0–9 digit range. They tell handleUserInput to clear the field
	 * (-99) or to enter a minus sign (-100).
	 */
	private static int CLEAR_DIGIT = -99;
	private static int NEGATIVE_SIGN_DIGIT = -100;
	/**
	 * Milliseconds banked from earlier play segments. lastTime marks the start of the current
	 * segment, so the live total is timeElapsed + (now − lastTime).
	 */
	private int timeElapsed = 0;
	private long lastTime = 0;
	private Handler timeHandler = new Handler();
	/**
	 * Tick posted through timeHandler. Each run adds one to the second count kept in the timer
	 * view's tag, then reschedules itself or ends the round.
	 */
	private Runnable reduceTime = new Runnable()
	{
		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// The tick does not repost when it returns here, so the chain stops once
					// another screen is current.
					if(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID() != 5)
					{
						return;
					}
					TextView timer = (TextView) activity.findViewById(R.id.timer);
					Integer tagObject = (Integer)timer.getTag();
					int time = tagObject.intValue();
					time = time + 1;
					// A negative total time means no limit. Otherwise the shown count stops at the
					// limit in seconds; for example, a total of 60000 ms caps the display at 60.
					if((questionareAbstract.getTotalTime() < 0) || (time <= questionareAbstract.getTotalTime()/1000))
					{
						timer.setTag(new Integer(time));
						timer.setText(String.valueOf(time));
					}
					// The end of the round is decided by real elapsed milliseconds, not by the
					// shown count. With a 60000 ms total, a live total of 60005 ms calls
					// stopQuestionare instead of scheduling another tick.
					if(questionareAbstract.getTotalTime() > 0)
					{
						long currentTime = timeElapsed + (System.currentTimeMillis() - lastTime);
						if(currentTime >= questionareAbstract.getTotalTime())
						{
							stopQuestionare();
						}
						else
						{
							startTimer();
						}
					}
					else
					{
						startTimer();
					}
				}
			});
		}
	};
	
	
	/**
	 * A null data leaves info and questionareAbstract null; onCreate can fill them from a saved
	 * Bundle. For daily exams, element 1 of the Vector must be the game content Vector passed on
	 * to DailyQuestionare.
	 */
	public GamePlayScreen(Activity activity , Object data)
	{
		this.activity = activity;
		if(data != null)
		{
			@SuppressWarnings("unchecked")
			Vector<Object> content = (Vector<Object>) data;
			timeElapsed = 0;
			info = (QuestionareInfo)content.elementAt(0);
			questionareAbstract = QuestionareHandler.getQuestionare(info);
			if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE)
			{
				DailyQuestionare dailyQuestionare = (DailyQuestionare)questionareAbstract;
				@SuppressWarnings("unchecked")
				Vector<Object> dailyGame = (Vector<Object>)content.elementAt(1);
				dailyQuestionare.setGameContent(dailyGame);
			}
		}
	}
	
	/**
	 * The first question is shown before the timer starts, and lastTime is set last, so the
	 * current segment starts after setup.
	 */
	private void show()
	{
		adjustViewForNewQuestion(questionareAbstract.nextQuestion());
		addTimerAnimation();
		handleFont();
		TextView questionInfo = (TextView)activity.findViewById(R.id.total_question_info);
		questionInfo.setText(String.valueOf(questionareAbstract.getTotalQuestions()));
		lastTime = System.currentTimeMillis();
		
		TrackerUtil.trackScreen("GamePlayScreen");
	}
	
	private void handleFont()
	{
		// The typeface is created from assets on each call and applied to the question text, the
		// answer text and all twelve keypad buttons.
		Typeface typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");  
		TextView questionTextView = (TextView)activity.findViewById(R.id.exp_text_view);
		questionTextView.setTypeface(typeFace);
		TextView valueTextView = (TextView)activity.findViewById(R.id.value_text_view);
		valueTextView.setTypeface(typeFace);
		
		int buttonIds[] = {R.id.one_digit_input , R.id.two_digit_input , R.id.three_digit_input, R.id.four_digit_input,
				R.id.five_digit_input , R.id.six_digit_input , R.id.seven_digit_input, R.id.eight_digit_input,R.id.nine_digit_input,
				R.id.sign_digit_input ,R.id.zero_digit_input,R.id.c_digit_input};
		
		for(int i = 0 ;i < buttonIds.length;i ++)
		{
			Button button = (Button)activity.findViewById(buttonIds[i]);
			button.setTypeface(typeFace);
		}
		
	}
	
	/**
	 * Shows one less than the questionnaire's current question number as the attempted count.
	 */
	private void setQuestionAttemptedViewInfo()
	{
		TextView questionInfo = (TextView)activity.findViewById(R.id.attempted_question_info);
		questionInfo.setText(String.valueOf(questionareAbstract.getCurrentQuestionNumber() - 1));
	}
	
	/**
	 * Removing pending callbacks first keeps at most one tick queued, so repeated calls never make
	 * the count run faster.
	 */
	private void startTimer()
	{
		if(timeHandler != null)
		{
			timeHandler.removeCallbacks(reduceTime);
			timeHandler.postDelayed(reduceTime, 1000L);
		}
	}
	
	private void stopTimer()
	{
		if(timeHandler != null)
		{
			timeHandler.removeCallbacks(reduceTime);
		}
	}
	
	/**
	 * The tag holds the shown seconds as an Integer; it is reset to 0 before the first tick.
	 */
	private void addTimerAnimation()
	{
		TextView timer = (TextView)activity.findViewById(R.id.timer);
		timer.setTag(new Integer(0));
		startTimer();
	}
	
	/**
	 * Refreshes the attempted count, shows the question text and empties the answer field for the
	 * new question.
	 */
	private void adjustViewForNewQuestion(Question question)
	{
		setQuestionAttemptedViewInfo();
		TextView questionText = (TextView)activity.findViewById(R.id.exp_text_view);
		questionText.setText(question.getQuestion());
		
		// A leading '#' is dropped and replaced by a small superscript "3", rendered through
		// Html.fromHtml.
		if(question.getQuestion().charAt(0) == '#')
		{
			Spanned text = Html.fromHtml("<sup><small>3</small></sup>" + question.getQuestion().substring(1));
			questionText.setText(text);
			
		}
		
		onClearAction();
	}
	
	/**
	 * called when a digit input button is clicked
	 * @param view
	 */
	public void onDigitInput(View view)
	{
		// Non-Button views are ignored. Any button id not matched below, including c_digit_input,
		// keeps CLEAR_DIGIT and so clears the field.
		if(view instanceof Button )
		{
			int id = view.getId();
			int digitValue = CLEAR_DIGIT;
			if(id == R.id.sign_digit_input)
			{
				digitValue = NEGATIVE_SIGN_DIGIT;
			}
			else if(id == R.id.zero_digit_input)
			{
				digitValue = 0;
			}
			else if(id == R.id.one_digit_input)
			{
				digitValue = 1;
			}
			else if(id == R.id.two_digit_input)
			{
				digitValue = 2;
			}
			else if(id == R.id.three_digit_input)
			{
				digitValue = 3;
			}
			else if(id == R.id.four_digit_input)
			{
				digitValue = 4;
			}
			else if(id == R.id.five_digit_input)
			{
				digitValue = 5;
			}
			else if(id == R.id.six_digit_input)
			{
				digitValue = 6;
			}
			else if(id == R.id.seven_digit_input)
			{
				digitValue = 7;
			}
			else if(id == R.id.eight_digit_input)
			{
				digitValue = 8;
			}
			else if(id == R.id.nine_digit_input)
			{
				digitValue = 9;
			}
			handleUserInput(digitValue);
		}
		
	}
	
	/**
	 * Every keypress changes the answer text and is then offered to validateUserAttempt. Only when
	 * the questionnaire accepts the text is it checked with userAttempt; otherwise the text stays
	 * as typed and later digits are appended to it.
	 */
	private void handleUserInput(int userDigitInput)
	{
		if(userDigitInput == CLEAR_DIGIT)
		{
			onClearAction();
		}
		else if(userDigitInput == NEGATIVE_SIGN_DIGIT)
		{
			String value = ((TextView)activity.findViewById(R.id.value_text_view)).getText().toString();
			// A minus sign is accepted only as the first character; pressing it on a non-empty
			// field does nothing.
			if(value.length() == 0)
			{
				value = value + "-";
				((TextView)activity.findViewById(R.id.value_text_view)).setText( value);
				if(questionareAbstract.validateUserAttempt(value))
				{
					boolean matched = questionareAbstract.userAttempt(value);
					if(matched)
					{
						onCorrectAnswer();
					}
					else
					{
						onWrongAnswer();
					}
				}
			}
		}
		else
		{
			String value = ((TextView)activity.findViewById(R.id.value_text_view)).getText().toString();
			value = value +userDigitInput;
			((TextView)activity.findViewById(R.id.value_text_view)).setText( value);
			if(questionareAbstract.validateUserAttempt(value))
			{
				boolean matched = questionareAbstract.userAttempt(value);
				if(matched)
				{
					onCorrectAnswer();
				}
				else
				{
					onWrongAnswer();
				}
			}
		}
	}
	
	private void onClearAction()
	{
		TextView tv = (TextView)activity.findViewById(R.id.value_text_view);
		// The null check lets this run when the game layout is not inflated.
		if(tv != null)
			tv.setText("");
	}
	
	/**
	 * called when given answer was wrong
	 */
	private void onWrongAnswer()
	{
		// Colours the question text red-side (wrongFontColor) and vibrates, then clears the answer
		// 200 ms later, so the wrong entry is visible briefly. The colour is not reset when the
		// next question is shown.
		final TextView tv = (TextView)activity.findViewById(R.id.exp_text_view);
		
		tv.setTextColor(activity.getResources().getColor(R.color.wrongFontColor));
		
		vibrate();
		
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				onClearAction();
			}
		};
		Handler handler = new Handler();
		handler.postDelayed(run, 200L);
	}
	
	/**
	 * called when given answer was correct
	 */
	private void onCorrectAnswer()
	{
		// The next question is loaded 200 ms later on the UI thread, and only if screen 5 is still
		// current, so leaving the screen in that window does not touch a removed layout. After the
		// last question the tick is stopped and the round ends at once.
		final TextView tv = (TextView)activity.findViewById(R.id.exp_text_view);
		
		tv.setTextColor(activity.getResources().getColor(R.color.correctFontColor));
		
		//check if more question available
		if(questionareAbstract.moreQuestionAvailable())
		{
			StorageHandler.StoredData appData = StorageHandler.getStoredData(activity);
			if(appData.isSound())
			{
				SoundHandling.initialise(activity);
				SoundHandling.playSoundFile(SoundHandling.CORRECT_SOUND_ID, 0,activity);
				
			}
			Runnable run = new Runnable() {
				
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID() == 5)
							{
								adjustViewForNewQuestion(questionareAbstract.nextQuestion());
							}
						}
					});
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(run, 200L);
		}
		else
		{
			stopTimer();
			stopQuestionare();
		}
		
	}
	
	/**
	 * called when wrong answer is given
	 */
	private void vibrate()
	{
		// Vibration is controlled by the same sound setting used for audio.
		StorageHandler.StoredData appData = StorageHandler.getStoredData(activity);
		
		if(appData.isSound())
		{
			Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(400L);
		}
	}
	
	/**
	 * called when no more questions are left & we have to stop questions
	 */
	private void stopQuestionare()
	{
		// Total play time in milliseconds is the banked time plus the live segment. This method
		// can be reached from the tick when time runs out, or from the last correct answer. It
		// counts the game as completed and passes the result, plus the game ID for daily exams, to
		// screen 6.
		int currentTime = (int)(timeElapsed + (System.currentTimeMillis() - lastTime));
		TextView timer = (TextView) activity.findViewById(R.id.timer);
		timer.clearAnimation();
		StorageHandler.StoredData appData = StorageHandler.getStoredData(activity);
		appData.setGames_completed(appData.getGames_completed() + 1);
		QuestionareResult result = questionareAbstract.generateResult(currentTime);
		TrackerUtil.trackEventHit("info" , "completed_game_play" , "Questionare ID " + String.valueOf(info.getQuestionareID()));
		Vector<Object> content = new Vector<Object>();
		content.add(result);
		if(questionareAbstract instanceof DailyQuestionare)
		{
			DailyQuestionare dailyQuestionare = (DailyQuestionare)questionareAbstract;
				String gameID = dailyQuestionare.getGameID();
				content.add(gameID);
		}
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		screenSwitchHandler.setCurrentScreenID(6, activity, content);
		screenSwitchHandler.getCurrentScreen().onCurrentScreen();
	}
	
	private void onClickYesExitGame()
	{
		int newScreenID;
		Object data;
		// Daily exams go back to screen 4; every other questionnaire goes to screen 2. Each route
		// passes the same info.
		if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE)
		{
			newScreenID = 4;
			data = info;
		}
		else
			if(info.getQuestionareID() == QuestionareHandler.TIME_ATTACK_QUESTIONARE)
			{
				newScreenID = 2;
				data = info;
			}
			else
			{
				newScreenID = 2;
				data = info;
			}
		// The pop-up is hidden before the switch, then the new screen's onCurrentScreen is called.
		activity.findViewById(R.id.exit_pop_up).setVisibility(View.INVISIBLE);
		ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
		screenSwitchHandler.setCurrentScreenID(newScreenID, activity, data);
		screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		
		TrackerUtil.trackEventHit("back_from_game_play", "Level " + String.valueOf(info.getLevel()) , "Questionare ID " + String.valueOf(info.getQuestionareID()));
	}
	
	private void onClickNoExitGame()
	{
		activity.findViewById(R.id.exit_pop_up).setVisibility(View.INVISIBLE);
		// Closing the pop-up starts a new timing segment. showEndGameAlert already banked the
		// previous one.
		lastTime = System.currentTimeMillis();
		startTimer();
	}
	
	private void showEndGameAlert()
	{
		// Elapsed time is banked only when the pop-up was not already visible. If onPause and then
		// onStop both call this, the same segment is not added twice. The interstitial is
		// requested on every call.
		stopTimer();
		View view = activity.findViewById(R.id.exit_pop_up);
		if(view.getVisibility() != View.VISIBLE)
		{
			timeElapsed = (int)(timeElapsed  + (System.currentTimeMillis() - lastTime));
			view.setVisibility(View.VISIBLE);
			TextView textView = (TextView) activity.findViewById(R.id.exit_textview);
			textView.setTextColor(activity.getResources().getColor(android.R.color.white));
			Button reviewButton = (Button)activity.findViewById(R.id.review_btn);
			reviewButton.setVisibility(View.GONE);
			LinearLayout exitPopUp = (LinearLayout) activity.findViewById(R.id.exit_pop_up);
			exitPopUp.setBackgroundColor(activity.getResources().getColor(R.color.semiTransparentBackground));
		}
		ApplicationActivity appActivity = (ApplicationActivity)activity;
		appActivity.displayInterstial();
	}
	
	@Override
	public void onClickAction(View view)
	{
		// Only the pop-up's yes and no buttons are handled here; every other clicked view is
		// treated as keypad input.
		int id = view.getId();
		if(id == R.id.yes_btn)
		{
			onClickYesExitGame();
		}
		else
			if(id == R.id.no_btn)
			{
				onClickNoExitGame();
			}
			else
		//if none of above conditions are matched then
		{
			onDigitInput(view);
		}	
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState)
	{
		//load data from saved instance
		if(savedInstanceState != null)
		{
			timeElapsed = savedInstanceState.getInt("timeElapsed");
			info = savedInstanceState.getParcelable("action");
			questionareAbstract = QuestionareHandler.getQuestionare(info);
			if(info.getQuestionareID() == QuestionareHandler.DAILY_EXAMS_QUESTIONARE)
			{
				ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler.getScreenSwitchHandler();
				screenSwitchHandler.setCurrentScreenID(4, activity, info);
				screenSwitchHandler.getCurrentScreen().onCurrentScreen();
				return false;
			}
		}
		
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
	public void onRestoreInstanceState(Bundle instanceState) {
	}

	@Override
	public void onCurrentScreen() {
		// The game layout is inflated into the shared parent frame and made visible before show()
		// looks up its views.
		FrameLayout parentFrame = (FrameLayout)activity.findViewById(R.id.application_parent_framelayout);
		
		LayoutInflater.from(activity).inflate(R.layout.game_play_layout, parentFrame);
		
		ViewGroup layout = (ViewGroup)parentFrame.findViewById(R.id.game_play_screen);
		layout.setVisibility(View.VISIBLE);
		show();
	}

	@Override
	public void onStart() {		
	}

	@Override
	public void onResume() {
		
		StorageHandler.StoredData data = StorageHandler.getStoredData(activity);
		if(data.isSound())
		{
			SoundHandling.initialise(activity);
			SoundHandling.resume(activity, SoundHandling.CORRECT_SOUND_ID);
		}
		// The tick restarts only when the pop-up is INVISIBLE; a visible pop-up keeps the game
		// paused until the user answers it.
		if(activity.findViewById(R.id.exit_pop_up).getVisibility() == View.INVISIBLE)
		{
			lastTime = System.currentTimeMillis();
			startTimer();
		}
	}

	@Override
	public int onBackPressed() {
		LinearLayout exitPopUp = (LinearLayout) activity.findViewById(R.id.exit_pop_up);
		
		// Back while the pop-up is showing acts like "no" and resumes play; otherwise it opens the
		// pop-up and pauses. -1 asks the caller not to change screens.
		if(exitPopUp.getVisibility() != View.GONE && exitPopUp.getVisibility() != View.INVISIBLE)
		{
			onClickNoExitGame();
		}
		else
			showEndGameAlert();
		
		//return no screen change
		return -1;
	}

	@Override
	public void onDestroy() {
		
		
	}

	@Override
	public void onLeaveScreen() {
		
		// Removes the inflated game layout from the shared frame.
		FrameLayout parentFrame = (FrameLayout)activity.findViewById(R.id.application_parent_framelayout);
		ViewGroup layout = (ViewGroup)parentFrame.findViewById(R.id.game_play_screen);
		parentFrame.removeView(layout);
	}

	@Override
	public void onPause() {
		// Pausing the app also opens the exit pop-up, which stops the tick and banks the elapsed
		// time.
		StorageHandler.StoredData data = StorageHandler.getStoredData(activity);
		if(data.isSound())
		{
			SoundHandling.initialise(activity);
			SoundHandling.pause(activity, SoundHandling.CORRECT_SOUND_ID);
		}
		showEndGameAlert();
		
	}

	@Override
	public void onStop() {
		showEndGameAlert();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only banked time is saved. The live segment counts only if showEndGameAlert has already
		// added it to timeElapsed.
		outState.putInt("timeElapsed", timeElapsed);
		outState.putParcelable("action", info);
	}
}
