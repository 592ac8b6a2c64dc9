/*
 * Plays the daily pack end to end against the local game engine server. It covers fetching the
 * pack, first-attempt scores and ranks, playing and submitting it, and the screen's handling of a
 * server that is down, sends a message code or refuses a result. Questions and answers are read
 * from servers.gameEngine.todaysGame(), so the tests follow whatever pack the server data holds.
 * Tests that swap the server data restore the default in finally, since the servers are shared by
 * the whole class.
 */
package in.blacklight.m4m.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import in.blacklight.m4m.AppTestCase;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.model.QuestionareResult;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyPackTest extends AppTestCase {

	/**
	 * The score layout may not exist yet and is shown only once the daily screen has its data,
	 * hence the null check.
	 */
	private void waitForScores() throws Exception {
		waitFor("the daily scores", new Callable<Boolean>() {
			public Boolean call() {
				View scores = activity.findViewById(R.id.score_info_layout);
				return scores != null && scores.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** From the daily screen: plays the pack up to its last question, checking each question. */
	private JSONArray playUpToLastQuestion() throws Exception {
		// The submit button leads through the countdown 3 to the game 5.
		click(R.id.SubmitButton);
		assertEquals(3, currentScreenID());
		waitForScreen(5);
		JSONObject game = servers.gameEngine.todaysGame();
		JSONArray answers = game.getJSONArray("answers");
		// Every question but the last is answered, and each question's text is checked before
		// typing; the last is left to the caller, who may change the server first.
		for (int i = 0; i < answers.length() - 1; i++) {
			assertEquals(game.getJSONArray("questions").getString(i), text(R.id.exp_text_view));
			type(answers.getString(i));
		}
		return answers;
	}

	@Test
	public void theDailyPackIsFetchedPlayedScoredAndRanked() throws Exception {
		launch();
		waitForText(R.id.daily_pack_avaiable_tv, activity.getString(R.string.new_daily_pack_available));
		click(R.id.dailyExams);
		assertEquals(4, currentScreenID());
		waitForScores();
		// Before any attempt, score and rank show N/A, and info_1 names the pack by its
		// displayName.
		assertEquals("N/A", text(R.id.first_attempt_score));
		assertEquals("N/A", text(R.id.n_attempt_rank));
		// The player total is read before playing, so one more player can be checked later.
		int players = Integer.parseInt(text(R.id.first_attempt_total_users));
		String displayName = servers.gameEngine.todaysGame().getString("displayName");
		assertEquals(activity.getString(R.string.not_attended_this_exam) + "\n'" + displayName + "'", text(R.id.info_1));

		JSONArray answers = playUpToLastQuestion();
		type(answers.getString(answers.length() - 1));
		assertEquals(6, currentScreenID());
		final QuestionareResult result = (QuestionareResult) field(ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen(), "result");
		// Every answer typed was the server's own, so all five questions count as right.
		assertEquals(5, result.getCorrectAnswers());
		final String userID = CommonUtil.getDeviceID(activity);
		// The score is sent in the background, so the server is polled until its first-attempt
		// score equals the local one.
		waitFor("the score on the game engine", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return servers.gameEngine.getCurrentGame(userID).getJSONObject("gameHSDetails").getInt("userScoreInFirstAttempt") == result.getScore();
			}
		});

		pressBack();
		assertEquals(4, currentScreenID());
		// Back on the daily screen the scores are fetched again: first and n-th attempt scores
		// both show the result, and the total rises by one.
		waitForText(R.id.first_attempt_score, String.valueOf(result.getScore()));
		assertEquals(String.valueOf(result.getScore()), text(R.id.n_attempt_score));
		assertEquals(String.valueOf(players + 1), text(R.id.first_attempt_total_users));
		assertTrue(Integer.parseInt(text(R.id.first_attempt_rank)) >= 1);
		assertEquals(activity.getString(R.string.play_to_improve_your_score) + "\n'" + displayName + "'", text(R.id.info_1));

		pressBack();
		assertEquals(1, currentScreenID());
		// Once the pack is played, the home label changes from a new pack to improving the score.
		assertEquals(activity.getString(R.string.improve_your_score), text(R.id.daily_pack_avaiable_tv));
	}

	@Test
	public void aReplyTakenInJustBeforeThePauseIsDrawnSafelyAndFetchedAgainOnResume() throws Exception {
		launch();
		// performClick is used instead of click, so the main looper is not idled after the tap.
		activity.findViewById(R.id.dailyExams).performClick();
		Screen screen = ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreen();
		// no idling after the tap: the reply is taken in on its own thread, and its drawing waits
		// for the UI thread
		for (int i = 0; i < 1000 && field(screen, "discreteGameObject") == null; i++) {
			// Polls up to 1000 times every 20 ms, about 20 s, until the reply thread has set the
			// screen's discreteGameObject field.
			Thread.sleep(20);
		}
		// The pause comes while the drawing is still queued; idling runs it while paused, and
		// resume must fetch again and show the scores.
		controller.pause();
		idle();
		controller.resume();
		waitForScores();
	}

	@Test
	public void withTheServiceDownTheDailyScreenSaysSoAndItsRetryWorksOnceUp() throws Exception {
		launch();
		// The servers stop after launch so the app start's own requests have already succeeded.
		servers.stop();
		try {
			click(R.id.dailyExams);
			waitForText(R.id.info_1, activity.getString(R.string.ERROR_IN_CONNECTING_TO_SERVICE));
			assertEquals(activity.getString(R.string.click_to_try_again), text(R.id.SubmitButton));
		} finally {
			// Restarted in finally, on the same port, so the retry below and later tests can reach
			// them.
			servers.start();
		}
		// The try-again button fetches again, and once data arrives its label becomes play
		// challenge.
		click(R.id.SubmitButton);
		waitForScores();
		assertEquals(activity.getString(R.string.play_challenge), text(R.id.SubmitButton));
	}

	@Test
	public void aMessageCodeFromTheServiceShowsThePackIsNoMoreAvailable() throws Exception {
		launch();
		// Other games data makes the service answer with a message code, and the screen shows that
		// the game is no longer available.
		restartStandIns("/standin/no_games.json", null);
		try {
			click(R.id.dailyExams);
			waitForText(R.id.info_1, activity.getString(R.string.GAME_NO_MORE_AVAILABLE));
			assertEquals(activity.getString(R.string.click_to_try_again), text(R.id.SubmitButton));
		} finally {
			restartStandIns(null, null);
		}
	}

	@Test
	public void aRefusedResultCanBeSubmittedAgainFromTheResultScreen() throws Exception {
		launch();
		click(R.id.dailyExams);
		waitForScores();
		// The pack is played with the default data, then the server is restarted with other games,
		// so the last answer's result is refused.
		JSONArray answers = playUpToLastQuestion();
		final String userID = CommonUtil.getDeviceID(activity);
		restartStandIns("/standin/other_games.json", null);
		try {
			// The last answer ends the game and submits; the refusal shows a toast, reveals the
			// submit layout and hides play again.
			type(answers.getString(answers.length() - 1));
			waitFor("the submit button", new Callable<Boolean>() {
				public Boolean call() {
					return activity.findViewById(R.id.submit_score_layout).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(activity.getString(R.string.GAME_NO_MORE_AVAILABLE), ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_again_layout).getVisibility());
		} finally {
			restartStandIns(null, null);
		}
		// With the default data back, submitting again hides the button, and the server then
		// records a first-attempt score.
		click(R.id.submit_onstatus_button);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.submit_score_layout).getVisibility());
		waitFor("the score on the game engine", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return servers.gameEngine.getCurrentGame(userID).getJSONObject("gameHSDetails").getInt("userScoreInFirstAttempt") >= 0;
			}
		});
	}
}
