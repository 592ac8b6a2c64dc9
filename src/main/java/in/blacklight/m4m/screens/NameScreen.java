/*
 * Asks the player for a name, using the outer parent rather than the inner frame the other screens
 * use. Continue stores a non-empty name locally, sends it to the leaderboard server, and returns
 * through the activity's back handling; skip returns the same way without saving. onCurrentScreen
 * and onLeaveScreen add and remove the name layout in that same outer parent.
 */
package in.blacklight.m4m.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import in.blacklight.leaderboard.interaction.ActionListener;
import in.blacklight.leaderboard.interaction.RequestHandler;
import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.common.StorageHandler;
import in.blacklight.m4m.common.TrackerUtil;

import java.util.HashMap;

public class NameScreen implements Screen {

	private Activity activity = null;
	
	public NameScreen(Activity activity, Object whatToCreate) {
		this.activity = activity;
	}
	
	public void onClickAction(View v) {
		if ( v.getId() == R.id.skipButton ) {
			this.activity.onBackPressed();
		} else if ( v.getId() == R.id.continueButton ) {
			EditText playerTextView = (EditText)this.activity.findViewById(R.id.player_tv);
			String name = playerTextView.getText().toString();
			// Only an empty string is rejected, and a name made of spaces passes and is sent as
			// typed. On rejection a toast is shown and the screen stays open.
			if ( name == null || name.length() == 0 ) {
				Toast.makeText(this.activity, this.activity.getResources().getString(R.string.empty_name_not_allowed), Toast.LENGTH_SHORT).show();
			} else {
				// The name is saved locally before the request, so it is kept even if the server
				// call fails.
				StorageHandler.StoredData storedData = StorageHandler.getStoredData(this.activity);
				storedData.setPlayerName(name);
				RequestHandler requestHandler = RequestHandler.getRequestHandler();
				// The server's reply is ignored: this listener does nothing, and the screen closes
				// right after sending without waiting.
				ActionListener actionListener = new ActionListener() {
					
					public void postAction(int typeOfAction, Object data, int errorType) {
						
					}
				};
				requestHandler.requestToChangeName(activity, actionListener, 1, "mad4maths", Mad4Math.app_version, name, CommonUtil.getDeviceID(activity), new HashMap<String, String>());
				this.activity.onBackPressed();
			}
		}
	}
	
	public boolean onCreate(Bundle savedInstanceState) {
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	
	public void onCurrentScreen() {
		// This parent must match the one used in onLeaveScreen, or the name layout would not be
		// found there for removal.
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_outer_parent);
		LayoutInflater inflator = LayoutInflater.from(activity);
		inflator.inflate(R.layout.name_layout, applicationParentFrameLayout);
		ViewGroup screen = (ViewGroup) applicationParentFrameLayout.findViewById(R.id.name_screen);
		screen.setVisibility(View.VISIBLE);
		TrackerUtil.trackScreen("NameScreen");
	}
	
	public void onStart() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onStop() {
		
	}
	
	public int onBackPressed() {
		return 1;
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_outer_parent);
		ViewGroup screen = (ViewGroup) applicationParentFrameLayout.findViewById(R.id.name_screen);
		applicationParentFrameLayout.removeView(screen);
	}
	
	public void onDestroy() {
		
	}
}
