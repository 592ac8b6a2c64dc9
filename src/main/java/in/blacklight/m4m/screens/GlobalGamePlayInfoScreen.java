/*
 * Shows the player's own scores and ranks, the global high scores and the player counts for the
 * daily pack, and lets the player start it. Entering or resuming the screen calls renderInfo. If
 * the game vector is cached, it draws it; otherwise it hides the scores, shows the progress bar
 * and requests the pack through DailyPackHandler. The reply reaches actionListener, which hands it
 * to handleResponse to store and draw, or to errorHandling to offer a retry. The submit button's
 * tag holds the state: null while a request runs, 0 for retry and 1 for play.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.DailyPackHandler;
import in.blacklight.m4m.common.TrackerUtil;
import in.blacklight.m4m.model.QuestionareInfo;
import in.blacklight.leaderboard.interaction.ActionListener;
import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.discrete.DiscreteGameObject;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalGamePlayInfoScreen implements Screen {

	private Activity activity = null;
	/**
	 * Setup passed in by the previous screen and kept across instance state; its question count is
	 * filled in just before play starts.
	 */
	private QuestionareInfo info = null; 
	/**
	 * Integer map taken from the reply's "gameHSDetails" entry; renderGameInfo unboxes one key per
	 * figure it shows.
	 */
	private HashMap<String, Integer> gameScoreDetails = null;
	/**
	 * The game as a vector: element 1 is replaced by a map of question and answer lists, and
	 * element 2 is read as the display name. Null means no pack is loaded.
	 */
	private Vector<Object> discreteGameObject = null;
	
	private ActionListener actionListener = new ActionListener() {
		
		@Override
		public void postAction(int typeOfAction, Object data, int errorType) {
			// Only action type 1 is handled, and only while screen 4 is current, so replies that
			// arrive after the user has left are dropped.
			if (typeOfAction == 1) {
				if (ScreenSwitchHandler.getScreenSwitchHandler()
						.getCurrentScreenID() == 4) {

					// A non-empty "message" entry means the service refused the pack; an empty one
					// means the same map carries the game.
					if (errorType == 0) {
						String message = ((HashMap<String, String>) data)
								.get("message");
						if (message.length() != 0) {
							GameEngineControllerHandler.getServiceErrorMessage(
									message, activity);
							errorHandling(activity.getResources().getString(R.string.GAME_NO_MORE_AVAILABLE));
						} else {

							handleResponse((HashMap<String, Object>) data);
						}
					} else if (errorType == 1) {
						errorHandling(activity.getResources()
								.getString(R.string.ERROR_INTERNET_NOT_AVAILABLE));
					} else if (errorType == 2) {
						errorHandling(activity.getResources()
								.getString(R.string.ERROR_IN_CONNECTING_TO_SERVICE));
					} else if (errorType == 4) {
						errorHandling(activity.getResources()
								.getString(R.string.ERROR_PROBLEM_ON_SERVICE));
					}
				}
			}
			
		}
	};
	
	
	public GlobalGamePlayInfoScreen(Activity activity, Object data) {
		this.activity = activity;
		// A null data leaves info null unless onCreate later restores it from the saved bundle.
		if (data != null) {
			info = (QuestionareInfo) data;
		}
	}

	
	/**
	 * The argument is not used; the branch depends only on whether the game vector is loaded.
	 */
	private void renderInfo(QuestionareInfo info) {
		if (discreteGameObject == null) {
			connectAgain();
		} else {
			renderGameInfo();
		}
	
	}
	
	/**
	 * Runs on the UI thread after handleResponse has set both fields. Tag 1 makes the next submit
	 * click start play.
	 */
	private void renderGameInfo() {
		Button button = (Button) activity.findViewById(R.id.SubmitButton);
		button.setTag(new Integer(1));
		button.setText(activity.getResources().getString(R.string.play_challenge));
		
		ScrollView layout = (ScrollView) activity
				.findViewById(R.id.score_info_layout);
		layout.setVisibility(View.VISIBLE);
		
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.INVISIBLE);
		
		TextView info1 = (TextView) activity.findViewById(R.id.info_1);
				
		// First attempt
		int userScoreInFirstAttempt = gameScoreDetails
				.get("userScoreInFirstAttempt");
		TextView firstAttemptScore = (TextView) activity
				.findViewById(R.id.first_attempt_score);
		// A negative personal score or rank means the player has not played. For example, -1 shows
		// "N/A" and selects the not-attended text below, while 5 shows "5" and selects the
		// improve-your-score text.
		firstAttemptScore.setText(userScoreInFirstAttempt < 0 ? "N/A" : String
				.valueOf(userScoreInFirstAttempt));
		
		int userScoreInNAttempt = gameScoreDetails
				.get("userScoreInNAttempts");
		TextView nAttemptScore = (TextView) activity
				.findViewById(R.id.n_attempt_score);
		nAttemptScore.setText(userScoreInNAttempt < 0 ? "N/A" : String
				.valueOf(userScoreInNAttempt));

		// Highest score	
		int highestScoreInFirstAttempts = gameScoreDetails
				.get("firstAttemptHightestScore");
		TextView firstAttemptMaxScore = (TextView) activity
				.findViewById(R.id.first_attempt_global_high_score);
		// Global high scores and user totals are printed as received, with no negative check.
		firstAttemptMaxScore.setText(String
				.valueOf(highestScoreInFirstAttempts));

		int highestScoreInNAttempts = gameScoreDetails
				.get("nAttemptHightestScore");
		TextView nAttemptMaxScore = (TextView) activity
				.findViewById(R.id.n_attempt_global_high_score);
		nAttemptMaxScore.setText(String
				.valueOf(highestScoreInNAttempts));
		
		// Ranks
		int rankInFirstAttempt = gameScoreDetails
				.get("rankInFirstAttempt");

		TextView firstAttemptRank = (TextView) activity.findViewById(R.id.first_attempt_rank);

		firstAttemptRank.setText(rankInFirstAttempt < 0 ? "N/A" : String.valueOf(rankInFirstAttempt));

		int rankInNAttempt = gameScoreDetails
				.get("rankInNAttempts");

		TextView nAttemptRank = (TextView) activity.findViewById(R.id.n_attempt_rank);

		nAttemptRank.setText(rankInNAttempt < 0 ? "N/A" : String.valueOf(rankInNAttempt));

		// Total users
		int totalUserInFirstAttempt = gameScoreDetails
				.get("totalUsersForFirstAttempt");
		TextView firstAttemptTotalUser = (TextView) activity
				.findViewById(R.id.first_attempt_total_users);
		firstAttemptTotalUser.setText(String
				.valueOf(totalUserInFirstAttempt));

		int totalUserInNAttempt = gameScoreDetails
				.get("totalUsersForNAttempts");
		TextView nAttemptTotalUser = (TextView) activity
				.findViewById(R.id.n_attempt_total_users);
		nAttemptTotalUser.setText(String
				.valueOf(totalUserInNAttempt));

		
		String displayName = (String) discreteGameObject.elementAt(2);
		
		if (userScoreInFirstAttempt < 0) {
			info1.setText(activity.getResources().getString(R.string.not_attended_this_exam) + "\n'" + displayName + "'");
		} else {
			info1.setText(activity.getResources().getString(R.string.play_to_improve_your_score) + "\n'" + displayName + "'");
		}
	}

			
	/**
	 * A failing cast or JSON read, for example a missing "answers" array, is caught here and
	 * turned into the service-problem message with a retry.
	 */
	private void handleResponse(HashMap<String, Object> data) {
		try {
			
			gameScoreDetails = (HashMap<String, Integer>) data.get("gameHSDetails");
			Vector<Object> content = ((DiscreteGameObject) data.get("currentGame")).toVector();
			// element 1 holds the questions and answers as JSON
			content.setElementAt(
					convertJSONObjectToHashMap((JSONObject) content.elementAt(1)), 1);
			// The field is assigned only after conversion succeeds, so a failed reply leaves it
			// unchanged.
			discreteGameObject = content;
			
			// The fields are set first, so the posted runnable can see the loaded game.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// a pause meanwhile clears the game vector, and the resume fetches it again
					if (ScreenSwitchHandler.getScreenSwitchHandler()
							.getCurrentScreenID() == 4 && discreteGameObject != null) {
						renderGameInfo();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			errorHandling(activity.getResources().getString(R.string.ERROR_PROBLEM_ON_SERVICE));
		}
	}
	

	/**
	 * Copies the "questions" and "answers" string arrays, in order, into two vectors. getJSONArray
	 * throws when a key is missing or is not an array. Empty arrays give empty vectors.
	 */
	private HashMap<String, Object> convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		int count = 0;

		// question part
		Vector<String> list = new Vector<String>();
		JSONArray questions = jsonObject.getJSONArray("questions");
		for (count = 0; count < questions.length(); count++) {
			list.add(questions.getString(count));
		}
		hashMap.put("questions", list);

		// answers part
		JSONArray answers = jsonObject.getJSONArray("answers");
		list = new Vector<String>();
		for (count = 0; count < answers.length(); count++) {
			list.add(answers.getString(count));
		}
		hashMap.put("answers", list);

		return hashMap;
	}

	private void errorHandling(final String message) {

		// Posted to the UI thread so the listener can call this from its own callback.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (ScreenSwitchHandler.getScreenSwitchHandler()
						.getCurrentScreenID() == 4) {

					Button button = (Button) activity.findViewById(R.id.SubmitButton);
					// Tag 0 makes the next submit click call connectAgain.
					button.setTag(new Integer(0));
					button.setText(activity.getResources().getString(R.string.click_to_try_again));

					ScrollView layout = (ScrollView) activity.findViewById(R.id.score_info_layout);
					layout.setVisibility(View.INVISIBLE);

					ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.INVISIBLE);

					TextView info1 = (TextView) activity.findViewById(R.id.info_1);
					info1.setText(message);
				}
			}
		});
	}

	/**
	 * Touches views directly, so it must be called on the UI thread, as renderInfo and submit
	 * clicks are.
	 */
	private void connectAgain() {
		Button button = (Button) activity.findViewById(R.id.SubmitButton);
		// A null tag makes submit clicks do nothing until a reply or error sets a new tag.
		button.setTag(null);

		ScrollView layout = (ScrollView) activity.findViewById(R.id.score_info_layout);
		layout.setVisibility(View.INVISIBLE);
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);

		TextView info1 = (TextView) activity.findViewById(R.id.info_1);
		info1.setText("");

		DailyPackHandler dailyPackHandler = DailyPackHandler
				.getDailyPackHandler();
		dailyPackHandler.requestDailyPack(activity, actionListener);		
	}
	
	/**
	 * Dispatches on the tag set by renderGameInfo (1), errorHandling (0) or connectAgain (null).
	 */
	private void onSubmitClick(View view) {
		
		Integer data = (Integer) view.getTag();
		
		if (data != null) {
			if (data.intValue() == 0) {
				connectAgain();
			} else if (data.intValue() == 1) {
				proceedToQuestionare();
				TrackerUtil.trackEventHit("info", "taking_todays_challenge", "Clicked button to play daily pack");
			}
		}
	}


	/**
	 * Builds the two-element vector [info, game vector] for screen 3. The question count comes
	 * from the download: 10 questions give setTotalQuestions(10).
	 */
	private void proceedToQuestionare() {
		
		Vector<String> questions = (Vector<String>) ((HashMap<String, Object>) discreteGameObject
				.elementAt(1)).get("questions");

		if (questions != null) {
			Vector<Object> content = new Vector<Object>();
			info.setTotalQuestions(questions.size());
			content.add(info);
			content.add(discreteGameObject);

			ScreenSwitchHandler screenSwitchHandler = ScreenSwitchHandler
					.getScreenSwitchHandler();
			screenSwitchHandler.setCurrentScreenID(
					3, activity,
					content);
			// setCurrentScreenID only switches the ID; onCurrentScreen must follow so the new
			// screen inflates its layout.
			screenSwitchHandler.getCurrentScreen().onCurrentScreen();
		} else {
			String message = activity.getResources().getString(
					R.string.ERROR_PROBLEM_ON_SERVICE);
			errorHandling(message);
		}
		
	}

	@Override
	public void onClickAction(View view) {
		
		if (view.getId() == R.id.SubmitButton) {
			onSubmitClick(view);
		}
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads back what onSaveInstanceState stored under "info".
			info = savedInstanceState.getParcelable("info");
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
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCurrentScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		// The layout is added to the shared parent frame, and onLeaveScreen removes it again, so
		// each entry inflates a fresh copy.
		LayoutInflater.from(activity).inflate(R.layout.global_info_layout,
				applicationParentFrameLayout);

		ViewGroup view = (ViewGroup) applicationParentFrameLayout
				.findViewById(R.id.global_info_screen);
		view.setVisibility(View.VISIBLE);

		// Either draws from the cached game or starts a request.
		renderInfo(info);
		
		TrackerUtil.trackScreen("GlobalGamePlayInfoScreen");

	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		renderInfo(info);

	}

	@Override
	public int onBackPressed() {
		// Returns the screen ID to switch to when back is pressed.
		return 1;
	}

	@Override
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity
				.findViewById(R.id.application_parent_framelayout);
		ViewGroup view = (ViewGroup) applicationParentFrameLayout
				.findViewById(R.id.global_info_screen);
		applicationParentFrameLayout.removeView(view);
	}

	@Override
	public void onPause() {
		// Dropping the game here, as onStop, onSaveInstanceState and onDestroy also do, makes the
		// next renderInfo request a fresh pack.
		discreteGameObject = null;
	}

	@Override
	public void onStop() {
		discreteGameObject = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		discreteGameObject = null;
		outState.putParcelable("info", info);
	}

	@Override
	public void onDestroy() {
		discreteGameObject = null;
	}

}
