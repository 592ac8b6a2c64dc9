/*
 * Shows a ranked player list fetched over the network. onCurrentScreen inflates the listing layout
 * into the shared parent frame and starts the request. The anonymous listener takes the reply,
 * moves to the UI thread, and either fills rows through gotResponse and addItem or shows an error
 * text. Late replies are kept from touching views after the screen is gone by two checks: the
 * listeningToListener flag, set before the request and cleared in onLeaveScreen, and a check that
 * screen 7 is still current.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import in.blacklight.leaderboard.interaction.ActionListener;
import in.blacklight.leaderboard.interaction.RequestHandler;
import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;
import in.blacklight.m4m.common.CommonUtil;
import in.blacklight.m4m.common.TrackerUtil;

import java.util.HashMap;
import java.util.Vector;

public class LeaderBoardScreen implements Screen {

	private Activity activity = null;
	private boolean listeningToListener = false;		//True while doing Network request. This is used to skip post to screen when screen is switched already.
	
	/**
	 * Only callbacks with action type 1 that arrive while the flag is set are handled; all others
	 * are dropped without touching the UI.
	 */
	private ActionListener actionListener = new ActionListener() {
		public void postAction(int typeOfAction, Object data, int errorType) {
			if ( listeningToListener && typeOfAction == 1 ) {
				LeaderBoardScreen.this.activity.runOnUiThread(new Runnable() {
					
					public void run() {
						// This is checked again on the UI thread because the user may switch
						// screens between the network reply and this run. ScreenSwitchHandler maps
						// id 7 to this screen, so any other id means the views looked up below are
						// gone.
						if ( ScreenSwitchHandler.getScreenSwitchHandler().getCurrentScreenID() == 7 ) {
							View progressView = LeaderBoardScreen.this.activity.findViewById(R.id.progress_bar);
							if ( progressView != null ) {
								progressView.setVisibility(View.GONE);
							}
							// Error type 0 leads to the data being read as a list of player rows;
							// any other value is shown as text through errorMessage.
							if ( errorType == 0 ) {
								Vector<Object> playerInfoList = (Vector<Object>)data;
								gotResponse(playerInfoList);
							} else {
								errorMessage(errorType);
							}
						}
					}
				});
			}
		}
	};
	
	public LeaderBoardScreen(Activity activity, Object whatToCreate) {
		this.activity = activity;
	}
	
	private void requestRankLeaderBoard() {
		String imeiid = CommonUtil.getDeviceID(activity);
		// The flag is set before sending, so a reply that comes back quickly still passes the
		// listener's check.
		listeningToListener = true;
		RequestHandler requestHandler = RequestHandler.getRequestHandler();
		requestHandler.requestLeaderBoard(activity, actionListener, 1, "mad4maths", Mad4Math.app_version, imeiid, new HashMap<String, String>());
	}
	
	private void errorMessage(int errorType) {
		String messageText = CommonUtil.errorMessage(errorType, "Some problem on server.");
		TextView messageTextView = (TextView) activity.findViewById(R.id.message_text_view);
		messageTextView.setText(messageText);
		messageTextView.setVisibility(View.VISIBLE);
	}
	
	private void gotResponse(Vector<Object> playerInfoList) {
		LinearLayout outerLayoutOfItems = (LinearLayout) activity.findViewById(R.id.rank_list_parent_layout);
		outerLayoutOfItems.setVisibility(View.VISIBLE);
		// A null or empty list keeps any rows already in the layout and only shows the empty
		// message; old rows are cleared only when new ones are drawn.
		if ( playerInfoList == null ||playerInfoList.size() == 0 ) {
			TextView messageTextView = (TextView) activity.findViewById(R.id.message_text_view);
			messageTextView.setText("List is empty.");
			messageTextView.setVisibility(View.VISIBLE);
		} else {
			outerLayoutOfItems.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
						
			String imeiid = CommonUtil.getDeviceID(activity);
			
			for ( int i=0; i<playerInfoList.size(); i++ ) {
				Vector<Object> playerInfo = (Vector<Object>) playerInfoList.get(i);
				// Rows with no fields are skipped, so they never add a child and do not shift the
				// alternating background count in addItem.
				if ( playerInfo.size() > 0 ) {
					addItem(outerLayoutOfItems, playerInfo, inflater, imeiid);
				}
			}
		}
	}
	
	/**
	 * Each user vector is read by position: 0 is the rank, 1 is compared with this device's id, 2
	 * is the score and 3 is the name.
	 */
	private void addItem(LinearLayout parentLayout, Vector<Object> user, LayoutInflater inflater, String currentPlayerImeiid) {
		View rowView = inflater.inflate(R.layout.rank_listing_item, parentLayout, false);
		TextView rankTextView = (TextView) rowView.findViewById(R.id.rank);
		TextView nameTextView = (TextView) rowView.findViewById(R.id.name);
		TextView scoreTextView = (TextView) rowView.findViewById(R.id.score);
		rankTextView.setText(user.elementAt(0)+".");
		nameTextView.setText(String.valueOf(user.elementAt(3)));
		scoreTextView.setText(String.valueOf(user.elementAt(2)));
		// A rank of "." gets full width and no background. Otherwise this device's row is
		// highlighted. Remaining rows turn grey when the count of rows already added is even:
		// counts 0, 2 and 4 give grey, so the first, third and fifth rows are shaded.
		if ( user.elementAt(0).equals(".") ) {
			rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if ( currentPlayerImeiid != null && currentPlayerImeiid.equalsIgnoreCase((String) user.elementAt(1)) ){
			rowView.setBackgroundColor(activity.getResources().getColor(R.color.rank_item_selected_bg));
		} else if ( parentLayout.getChildCount() % 2 == 0 ) {
			rowView.setBackgroundColor(activity.getResources().getColor(R.color.rank_item_grey_bg));
		}
		parentLayout.addView(rowView);
	}
	
	public void onClickAction(View view) {}
	
	public boolean onCreate(Bundle savedInstanceState) {
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * The layout is inflated before the request is sent because gotResponse and the listener look
	 * up views that only exist once rank_listing is in the frame.
	 */
	public void onCurrentScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LayoutInflater inflator = LayoutInflater.from(activity);
		inflator.inflate(R.layout.rank_listing, applicationParentFrameLayout);
		LinearLayout rankListingLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.rank_listing_screen);
		rankListingLayout.setVisibility(View.VISIBLE);
		
		TextView headerTextView = (TextView) activity.findViewById(R.id.header);
		headerTextView.setText("LeaderBoard");
		
		/* Track this event. */
		TrackerUtil.trackEventHit("show leaderboard", "leaderboard", "leaderboard");
		
		requestRankLeaderBoard();
		TrackerUtil.trackScreen("LeaderBoardScreen");
	}
	
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	
	public int onBackPressed() {
		return 1;
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
	
	/**
	 * Removes the inflated listing and clears the flag so any reply still in flight is ignored,
	 * then calls cleanUp on the shared RequestHandler.
	 */
	public void onLeaveScreen() {
		FrameLayout applicationParentFrameLayout = (FrameLayout) activity.findViewById(R.id.application_parent_framelayout);
		LinearLayout rankListingLayout = (LinearLayout) applicationParentFrameLayout.findViewById(R.id.rank_listing_screen);
		applicationParentFrameLayout.removeView(rankListingLayout);
		listeningToListener = false;
		RequestHandler requestHandler = RequestHandler.getRequestHandler();
		requestHandler.cleanUp();
	}
	
	public void popDownContent() {}
	
	public void onDestroy() {}
}
