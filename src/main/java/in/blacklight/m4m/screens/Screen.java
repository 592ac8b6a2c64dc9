/*
 * Lifecycle and input callbacks that every screen implements. When switching, ScreenSwitchHandler
 * calls onLeaveScreen on the old screen, and the caller then calls onCurrentScreen on the new one
 * to draw it.
 */
package in.blacklight.m4m.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface Screen {
	
	public boolean onCreate(Bundle savedInstanceState);
	
	public void onClickAction(View view);
	
	public boolean onCreateOptionsMenu(Menu menu);
	
	public boolean onOptionsItemSelected(MenuItem item);
	
	public void onCurrentScreen();
	
	public void onStart();
	
	public void onResume();
	
	public void onPause();
	
	public void onStop();
	
	public int onBackPressed();
	
	public void onSaveInstanceState(Bundle savedInstanceState);
	
	public void onRestoreInstanceState(Bundle savedInstanceState);
	
	public void onLeaveScreen();
	
	public void onDestroy();
}
