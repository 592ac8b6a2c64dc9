/*
 * Plays the practice sets on the keypad through the base's type, wrongAnswer and expectedAnswer
 * helpers, which read the current question out of the game screen's fields. It checks scoring,
 * wrong-answer feedback, the time-attack limit, pausing with back, high score handling and the
 * review prompt. Scores are sent in the background, so tests poll the stored data or the
 * leaderboard server for them. Screen ids follow the app's numbering used in these tests: 2
 * levels, 3 countdown, 5 game, 6 result.
 */
package in.blacklight.m4m.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.blacklight.m4m.AppTestCase;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.model.QuestionareResult;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest extends AppTestCase {

	@Test
	public void eachPracticeSetIsPlayedOnTheKeypadToItsScore() throws Exception {
		launch();
		// Time attack is left out; it ends on time rather than after all its questions.
		int[] sets = {R.id.additionAndSubtraction, R.id.multiplicationAndDivision, R.id.smartEnough, R.id.advanceMath};
		for (int set : sets) {
			click(set);
			startLevel(R.id.medium_id);
			// One wrong answer, then right answers until the game screen gives way to the result.
			QuestionareResult result = finishGame(1);
			assertEquals(10, result.getCorrectAnswers());
			assertEquals(1, result.getWrongAttempts());
			assertEquals(result.getScore() + " Score", text(R.id.score_view));
			assertEquals("1 Wrong Attempts", text(R.id.wrong_attempt));
			if (set == R.id.additionAndSubtraction) {
				// medium addition: 25 a right answer, 2 off a wrong one, 2 a second past 30 s
				int seconds = result.getTimeElapsed() / 1000;
				// For example, 40 s elapsed gives 250 less 2 less 20, which is 228.
				assertEquals(10 * 25 - 2 - (seconds - 30) * 2, result.getScore());
				// the result screen's saved state holds the result and must carry no file descriptor
				Bundle state = new Bundle();
				// The bundle is filled by the activity's save path while the result screen is
				// current.
				controller.saveInstanceState(state);
				assertFalse(state.hasFileDescriptors());
			}
			// Back from the result goes to the levels 2, and back again goes home 1.
			pressBack();
			assertEquals(2, currentScreenID());
			pressBack();
			assertEquals(1, currentScreenID());
		}
	}

	@Test
	public void wrongAnswerVibratesCountsAndClears() throws Exception {
		launch();
		click(R.id.additionAndSubtraction);
		startLevel(R.id.easy_id);
		String wrong = wrongAnswer();
		// Keys are clicked one by one instead of with type, so the wrong input can be seen before
		// the 200 ms reaction clears it.
		for (char c : wrong.toCharArray()) {
			click(c == '-' ? R.id.sign_digit_input : digitButton(c));
		}
		assertEquals(wrong, text(R.id.value_text_view));
		// A wrong answer turns the question text to the wrong colour and asks the vibrator for 400
		// ms.
		assertEquals(activity.getResources().getColor(R.color.wrongFontColor), ((TextView) activity.findViewById(R.id.exp_text_view)).getCurrentTextColor());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(400L, shadowOf(vibrator).getMilliseconds());
		// After the reaction the input is empty and the answered count is still 0.
		idleFor(250);
		assertEquals("", text(R.id.value_text_view));
		assertEquals("0", text(R.id.attempted_question_info));

		// The clear key is pressed first, then the right answer raises the count to 1.
		click(R.id.c_digit_input);
		type(expectedAnswer());
		assertEquals("1", text(R.id.attempted_question_info));
	}

	/**
	 * Maps a digit character to its key by its offset from '0', in the same order as the base's
	 * DIGIT_BUTTONS.
	 */
	private static int digitButton(char c) {
		int[] buttons = {R.id.zero_digit_input, R.id.one_digit_input, R.id.two_digit_input, R.id.three_digit_input,
				R.id.four_digit_input, R.id.five_digit_input, R.id.six_digit_input, R.id.seven_digit_input,
				R.id.eight_digit_input, R.id.nine_digit_input};
		return buttons[c - '0'];
	}

	@Test
	public void timeAttackEndsAtThirtySeconds() throws Exception {
		launch();
		click(R.id.timeAttack);
		startLevel(R.id.easy_id);
		type(expectedAnswer());
		type(expectedAnswer());
		// Advances the main looper one second at a time, up to 40 s, until the result screen
		// appears.
		for (int i = 0; i < 40 && currentScreenID() == 5; i++) {
			idleFor(1000);
		}
		assertEquals(6, currentScreenID());
		// Two of 10 questions were answered, and the elapsed time is capped at 30 s.
		assertEquals("2/10 Questions", text(R.id.question_played));
		assertEquals("30 Seconds", text(R.id.time_elapsed));
	}

	@Test
	public void backInAGamePausesItNoResumesAndYesLeavesForTheLevels() throws Exception {
		launch();
		click(R.id.smartEnough);
		startLevel(R.id.difficult_id);
		// Two seconds of play make the timer move before the pause.
		idleFor(2000);
		pressBack();
		View popup = activity.findViewById(R.id.exit_pop_up);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// In a game the exit popup hides the review button.
		assertEquals(View.GONE, activity.findViewById(R.id.review_btn).getVisibility());
		String pausedAt = text(R.id.timer);
		idleFor(5000);
		// The timer text stays the same over 5 s while the popup is up.
		assertEquals(pausedAt, text(R.id.timer));

		click(R.id.no_btn);
		assertEquals(View.INVISIBLE, popup.getVisibility());
		idleFor(2000);
		// No hides the popup and the timer runs again.
		assertFalse(pausedAt.equals(text(R.id.timer)));

		pressBack();
		click(R.id.yes_btn);
		assertEquals(2, currentScreenID());
		assertEquals(View.INVISIBLE, popup.getVisibility());
		// Yes leaves the game for the level screen, whose easy button exists.
		assertNotNull(activity.findViewById(R.id.easy_id));
	}

	@Test
	public void highScoreIsKeptSentToTheLeaderboardAndSurvivesARestart() throws Exception {
		launch();
		click(R.id.additionAndSubtraction);
		startLevel(R.id.easy_id);
		final QuestionareResult result = finishGame(0);
		// The first game's result becomes the stored high score.
		assertEquals(result.getScore(), StorageHandler.getStoredData(activity).getHighScore());
		waitForScoreSubmitted();
		pressBack();
		pressBack();
		click(R.id.scoreloop_btn);
		waitFor("the player's row", new Callable<Boolean>() {
			public Boolean call() {
				return ownLeaderboardRow() != null;
			}
		});
		View ownRow = ownLeaderboardRow();
		assertEquals(String.valueOf(result.getScore()), ((TextView) ownRow.findViewById(R.id.score)).getText().toString());
		// The player's row is the one with the selected background colour, and it shows the score.
		assertEquals(activity.getResources().getColor(R.color.rank_item_selected_bg), ((ColorDrawable) ownRow.getBackground()).getColor());

		// a worse game keeps the high score
		pressBack();
		click(R.id.additionAndSubtraction);
		startLevel(R.id.easy_id);
		// Three wrong answers make a worse game, and the stored high score stays.
		finishGame(3);
		assertEquals(result.getScore(), StorageHandler.getStoredData(activity).getHighScore());

		// The high score is saved through the storage service and read back after the restart.
		restartApp();
		launch();
		assertEquals(result.getScore(), StorageHandler.getStoredData(activity).getHighScore());
	}

	@Test
	public void aHighScoreThatFailedToSendIsSentByALaterLowerGame() throws Exception {
		launch();
		click(R.id.additionAndSubtraction);
		startLevel(R.id.easy_id);
		// The servers stop after the countdown so the result cannot be sent; the sleep gives the
		// send time to fail before they return.
		servers.stop();
		int highScore;
		try {
			highScore = finishGame(0).getScore();
			Thread.sleep(300);
		} finally {
			servers.start();
		}
		// The failed send leaves the submitted flag false.
		assertFalse(StorageHandler.getStoredData(activity).isScoreSubmitted());

		// Play again goes through the countdown to a new game.
		click(R.id.play_again);
		waitForScreen(5);
		// Four wrong answers make this score lower, yet its send also carries the unsent high
		// score, which the leaderboard then holds.
		assertTrue(finishGame(4).getScore() < highScore);
		waitForScoreSubmitted();
		assertEquals(highScore, leaderboardScore());
	}

	@Test
	public void playAgainRestartsTheSetAndTheThirdGameAsksForAReview() throws Exception {
		launch();
		click(R.id.multiplicationAndDivision);
		startLevel(R.id.easy_id);
		finishGame(0);
		// Games 2 and 3 follow; before each replay, no review dialog may have shown yet.
		for (int game = 2; game <= 3; game++) {
			assertFalse(reviewShown());
			click(R.id.play_again);
			assertEquals(3, currentScreenID());
			waitForScreen(5);
			finishGame(0);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.review_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		// Skips activities started before the review until one has the market scheme; the loop
		// also stops on a null intent or null data.
		while (market != null && market.getData() != null && !"market".equals(market.getData().getScheme())) {
			market = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("market://details?id=in.blacklight.m4m.activities", market.getData().toString());
		// Accepting the review sets the stored show_review flag to false.
		assertFalse(StorageHandler.getStoredData(activity).isShow_review());
	}

	private void waitForScoreSubmitted() throws Exception {
		waitFor("the score on the leaderboard", new Callable<Boolean>() {
			public Boolean call() {
				return StorageHandler.getStoredData(activity).isScoreSubmitted();
			}
		});
	}

	private boolean reviewShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf keeps a dialog without a message from failing the equals check.
		return dialog != null && activity.getString(R.string.review_message).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** The leaderboard screen's row of the player, marked by its background, or null. */
	private View ownLeaderboardRow() {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.rank_list_parent_layout);
		int marked = activity.getResources().getColor(R.color.rank_item_selected_bg);
		// rows is null when the leaderboard screen is not shown yet, and the method then returns
		// null.
		for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
			Drawable background = rows.getChildAt(i).getBackground();
			if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == marked) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** The player's score as the leaderboard stand-in ranks it. */
	private int leaderboardScore() throws Exception {
		String userID = CommonUtil.getDeviceID(activity);
		// Each row is an array whose index 1 holds the user id and index 2 the score; -1 means the
		// player has no row.
		JSONArray rows = servers.leaderBoard.topScoreList(userID);
		for (int i = 0; i < rows.length(); i++) {
			if (userID.equals(rows.getJSONArray(i).getString(1))) {
				return rows.getJSONArray(i).getInt(2);
			}
		}
		return -1;
	}
}
