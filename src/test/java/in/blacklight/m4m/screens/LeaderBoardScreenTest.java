package in.blacklight.m4m.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.blacklight.m4m.AppTestCase;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardScreenTest extends AppTestCase {

	private LinearLayout openLeaderboardAndWaitForRows() throws Exception {
		click(R.id.scoreloop_btn);
		assertEquals(7, currentScreenID());
		final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.rank_list_parent_layout);
		waitFor("the leaderboard rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		return rows;
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int background(View row) {
		return row.getBackground() == null ? 0 : ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void aPlayerBelowTheTopSeesASeparatorAndTheirOwnRowMarked() throws Exception {
		launch();
		for (int i = 1; i <= 10; i++) {
			servers.leaderBoard.addScore("top-player-" + i, "Top " + i, "IN", 100000 + i);
		}
		servers.leaderBoard.addScore(CommonUtil.getDeviceID(activity), "Me", "IN", 7);

		LinearLayout rows = openLeaderboardAndWaitForRows();
		assertEquals(12, rows.getChildCount());
		assertEquals("1.", cell(rows.getChildAt(0), R.id.rank));
		assertEquals("Top 10", cell(rows.getChildAt(0), R.id.name));
		assertEquals("100010", cell(rows.getChildAt(0), R.id.score));
		assertEquals(activity.getResources().getColor(R.color.rank_item_grey_bg), background(rows.getChildAt(0)));
		assertEquals(0, background(rows.getChildAt(1)));
		assertEquals("..", cell(rows.getChildAt(10), R.id.rank));
		View own = rows.getChildAt(11);
		assertEquals("Me", cell(own, R.id.name));
		assertEquals("7", cell(own, R.id.score));
		assertEquals(activity.getResources().getColor(R.color.rank_item_selected_bg), background(own));
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void anEmptyLeaderboardSaysSo() throws Exception {
		launch();
		restartStandIns(null, null);
		click(R.id.scoreloop_btn);
		waitForText(R.id.message_text_view, "List is empty.");
	}

	@Test
	public void withTheServiceDownOrNoConnectionTheLeaderboardSaysWhy() throws Exception {
		launch();
		servers.stop();
		try {
			click(R.id.scoreloop_btn);
			waitForText(R.id.message_text_view, activity.getString(R.string.ERROR_IN_CONNECTING_TO_SERVICE));
		} finally {
			servers.start();
		}
		pressBack();
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		click(R.id.scoreloop_btn);
		waitForText(R.id.message_text_view, activity.getString(R.string.ERROR_INTERNET_NOT_AVAILABLE));
		assertNull(((LinearLayout) activity.findViewById(R.id.rank_list_parent_layout)).getChildAt(0));
	}
}
