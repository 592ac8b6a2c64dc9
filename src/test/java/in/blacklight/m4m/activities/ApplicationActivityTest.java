/*
 * Drives ApplicationActivity through the shared test base to check the home screen, moves between
 * numbered screens, the exit popup, the first-start name screen and the sound setting. Each test
 * starts the app with launch, which skips the name screen, or with launchAsIs, which shows it. It
 * then acts through click and pressBack and reads the current screen id from ScreenSwitchHandler.
 * restartApp saves through the storage service and tears the activity down, so a later launch
 * shows only what was stored.
 */
package in.blacklight.m4m.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.blacklight.m4m.AppTestCase;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.common.StorageHandler;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest extends AppTestCase {

	@Test
	public void startShowsHomeWithTheSixSetsTheSoundIconAndTheDailyPackLabel() throws Exception {
		// launch clears the initial-request flag first, so the home screen 1 is expected rather
		// than the name screen 9.
		launch();
		assertEquals(1, currentScreenID());
		int[] sets = {R.id.additionAndSubtraction, R.id.multiplicationAndDivision, R.id.smartEnough,
				R.id.timeAttack, R.id.advanceMath, R.id.dailyExams};
		for (int id : sets) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// The sound button's drawable resource id shows the sound state; a fresh start has sound
		// on.
		assertEquals(R.drawable.sound_on, shadowOf(((ImageView) activity.findViewById(R.id.sound_btn)).getDrawable()).getCreatedFromResId());
		// The daily pack label is filled in after a server reply, so it is polled for rather than
		// read at once.
		waitForText(R.id.daily_pack_avaiable_tv, activity.getString(R.string.new_daily_pack_available));
	}

	@Test
	public void eachHomeItemOpensItsScreenAndBackLandsWhereTheScreenSays() throws Exception {
		launch();
		int[] sets = {R.id.additionAndSubtraction, R.id.multiplicationAndDivision, R.id.smartEnough,
				R.id.timeAttack, R.id.advanceMath};
		for (int id : sets) {
			click(id);
			assertEquals(2, currentScreenID());
			pressBack();
			assertEquals(1, currentScreenID());
		}
		// Daily exams opens screen 4, not the level screen 2 that the other five sets share.
		click(R.id.dailyExams);
		assertEquals(4, currentScreenID());
		pressBack();
		// After back from the daily screen, home is current again and the leaderboard button opens
		// screen 7.
		click(R.id.scoreloop_btn);
		assertEquals(7, currentScreenID());
		pressBack();
		assertEquals(1, currentScreenID());

		// back on the countdown returns to the levels
		click(R.id.timeAttack);
		// Picking a level enters the countdown screen 3; back from it returns to the level screen
		// 2, not home.
		click(R.id.easy_id);
		assertEquals(3, currentScreenID());
		pressBack();
		assertEquals(2, currentScreenID());
		pressBack();

		// Robolectric records the started activity without running it, so only the intent's data
		// is checked.
		click(R.id.fb_btn);
		assertEquals("http://www.social.example/pages/app-studio", shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void backOnHomeAsksToExitNoReturnsHomeReviewOpensTheMarketYesQuits() throws Exception {
		launch();
		// Back on the home screen does not quit; it switches to screen 8 and shows the exit popup.
		pressBack();
		assertEquals(8, currentScreenID());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_pop_up).getVisibility());
		click(R.id.no_btn);
		assertEquals(1, currentScreenID());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.exit_pop_up).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_screen).getVisibility());

		pressBack();
		// Review starts the market intent but leaves the popup up, so yes can still be clicked
		// afterwards.
		click(R.id.review_btn);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=in.blacklight.m4m.activities", market.getData().toString());
		click(R.id.yes_btn);
		assertTrue(activity.isFinishing());
		// The activity is only finishing, so the controller is driven through the rest of its
		// lifecycle here.
		controller.pause().stop().destroy();
	}

	@Test
	public void firstStartAsksForANameRefusesAnEmptyOneAndSendsIt() throws Exception {
		// launchAsIs keeps the initial-request flag set, so the first-start name screen 9 appears.
		launchAsIs();
		assertEquals(9, currentScreenID());
		// An empty name is refused with a toast and the screen stays at 9.
		click(R.id.continueButton);
		assertEquals(activity.getString(R.string.empty_name_not_allowed), ShadowToast.getTextOfLatestToast());
		assertEquals(9, currentScreenID());

		((EditText) activity.findViewById(R.id.player_tv)).setText("Ada");
		click(R.id.continueButton);
		assertEquals(1, currentScreenID());
		// Once a name is accepted, the name screen's view is taken out of the hierarchy, not just
		// hidden.
		assertEquals(null, activity.findViewById(R.id.name_screen));
		assertEquals("Ada", StorageHandler.getStoredData(activity).getPlayerName());

		// The device id keys the player on the leaderboard server; the name is sent in the
		// background, so it is polled for.
		final String userID = CommonUtil.getDeviceID(activity);
		waitFor("the name on the service", new Callable<Boolean>() {
			public Boolean call() {
				return "Ada".equals(servers.leaderBoard.getPlayerName(userID));
			}
		});
		// A score for this user is added directly on the server so the player has a row in the
		// leaderboard's rank list.
		servers.leaderBoard.addScore(userID, "", "IN", 5);
		click(R.id.scoreloop_btn);
		waitFor("the player's name on the leaderboard", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once any row's name view shows the typed name.
				ViewGroup rows = (ViewGroup) activity.findViewById(R.id.rank_list_parent_layout);
				for (int i = 0; i < rows.getChildCount(); i++) {
					if ("Ada".equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void theNameScreenCanBeSkippedAndIsNotShownAgain() throws Exception {
		launchAsIs();
		// Skipping stores no player name.
		click(R.id.skipButton);
		assertEquals(1, currentScreenID());
		assertEquals(null, StorageHandler.getStoredData(activity).getPlayerName());
		// If the skip were not stored, launchAsIs after the restart would show screen 9 again.
		restartApp();
		launchAsIs();
		assertEquals(1, currentScreenID());
	}

	@Test
	public void theSoundSettingSurvivesARestart() throws Exception {
		launch();
		// One click switches sound off and swaps the icon to sound_off.
		click(R.id.sound_btn);
		assertEquals(R.drawable.sound_off, shadowOf(((ImageView) activity.findViewById(R.id.sound_btn)).getDrawable()).getCreatedFromResId());
		restartApp();
		// The icon after the restart must come from the stored setting, since the activity is
		// built anew.
		launch();
		assertEquals(R.drawable.sound_off, shadowOf(((ImageView) activity.findViewById(R.id.sound_btn)).getDrawable()).getCreatedFromResId());
		// A second click switches sound back on, and the stored data shows it at once.
		click(R.id.sound_btn);
		assertTrue(StorageHandler.getStoredData(activity).isSound());
	}
}
