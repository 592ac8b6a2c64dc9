/*
 * Shows the exit confirmation popup as a Screen. onCurrentScreen makes the exit_pop_up view
 * visible, colours its text, shows the review button and sets the popup background, and
 * onLeaveScreen hides it again. Button clicks come in through onClickAction, which either shuts
 * the app down, defers to the activity's back handling, or opens the market listing through
 * CommonUtil.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.blacklight.m4m.activities.ApplicationActivity;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;

public class ExitScreen implements Screen {
	private Activity activity = null;
	
	public ExitScreen(Activity activity, Object object) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClickAction(View view) {
		// On yes, ApplicationActivity.cleanAll runs before finish, so cleanup happens while the
		// activity is still running.
		if(view.getId() == R.id.yes_btn) {
			ApplicationActivity.cleanAll(activity);
			activity.finish();
		} else if(view.getId() == R.id.no_btn) {
			// No does not hide the popup here; it goes through the activity's own back path.
			activity.onBackPressed();
		}else if(view.getId() == R.id.review_btn) {
			CommonUtil.launchMarket(activity);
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
		activity.findViewById(R.id.exit_pop_up).setVisibility(View.VISIBLE);
		TextView textView = (TextView) activity.findViewById(R.id.exit_textview);
		textView.setTextColor(activity.getResources().getColor(android.R.color.black));

		Button reviewButton = (Button) activity.findViewById(R.id.review_btn);
		reviewButton.setVisibility(View.VISIBLE);
		
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.exit_pop_up);
		layout.setBackgroundResource(R.drawable.background);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public int onBackPressed() {
		// Returns 1 every time; this screen never switches to another screen itself, unlike
		// GamePlayInfoScreen which does so and returns -1.
		return 1;
	}

	@Override
	public void onLeaveScreen() {
		// INVISIBLE keeps the popup's space in the layout, unlike GONE.
		activity.findViewById(R.id.exit_pop_up).setVisibility(View.INVISIBLE);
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
