package in.blacklight.m4m.screens;

import android.app.Activity;

/**
 * This class is responsible for switching between screens. It creates the screen for a given
 * screen id and keeps track of the current screen.
 *
 */
public class ScreenSwitchHandler {

	/**
	 * The handler is created eagerly, and getScreenSwitchHandler creates it again after clean().
	 */
	private static ScreenSwitchHandler screenSwitchHandler = new ScreenSwitchHandler();
	private int currentScreenID = -1;
	private Screen currentScreenObject = null; 

	/**
	 * Gets the singleton object of ScreenSwitchHandler class
	 * @return ScreenSwitchHandler object
	 */
	public static ScreenSwitchHandler getScreenSwitchHandler() {
		if ( screenSwitchHandler == null ) {
			screenSwitchHandler = new ScreenSwitchHandler();
		}
		return screenSwitchHandler;
	}

	/**
	 * This function cleans up data. After calling this static method, getScreenSwitchHandler creates a new handler. 
	 */
	public static void clean() {
		if ( screenSwitchHandler != null ) {
			screenSwitchHandler.cleanUp();
			screenSwitchHandler = null;
		}
	}
	
	/**
	 * Sets current screen to screen to be launched. The current screen, if any, is left first. 
	 * A new screen object is created only for screen ids registered here.
	 * @param screenID Id of screen to be launched
	 * @param activity Instance of activity
	 * @param object Object containing screen specific data collected by caller screen. Can be null.
	 * It is upto to-be-launched screen to handle and process this object.
	 */
	public void setCurrentScreenID(int screenID, Activity activity, Object object) {
		// The old screen is left before the new one is created, so its views are gone before the
		// caller shows the next screen.
		if ( this.currentScreenObject != null ) {
			this.currentScreenObject.onLeaveScreen();
		}
		// The id is stored even when no screen is registered for it. In that case
		// currentScreenObject keeps the old object, which has already been left.
		this.currentScreenID = screenID;
		// The new screen's onCurrentScreen is not called here; the caller must call it on
		// getCurrentScreen().
		if ( this.currentScreenID == 1 ) {
			this.currentScreenObject = new HomeScreen(activity, object);
		} else if ( this.currentScreenID == 3 ) {
			this.currentScreenObject = new GamePlayInfoScreen(activity, object);
		} else if ( this.currentScreenID == 4 ) {
			this.currentScreenObject = new GlobalGamePlayInfoScreen(activity, object);
		} else if ( this.currentScreenID == 5 ) {
			this.currentScreenObject = new GamePlayScreen(activity, object);
		} else if ( this.currentScreenID == 8 ) {
			this.currentScreenObject = new ExitScreen(activity, object);
		} else if ( this.currentScreenID == 7 ) {
			this.currentScreenObject = new LeaderBoardScreen(activity, object);
		} else if ( this.currentScreenID == 6 ) {
			this.currentScreenObject = new GamePlayStatusScreen(activity, object);
		} else if ( this.currentScreenID == 2 ) {
			this.currentScreenObject = new LevelSelectionScreen(activity, object);
		} else if ( this.currentScreenID == 9 ) {
			this.currentScreenObject = new NameScreen(activity, object);
		}
	}

	/**
	 * Returns current screen instance
	 * @return Screen object of current screen 
	 */
	public Screen getCurrentScreen() {
		return this.currentScreenObject;
	}

	/**
	 * LeaderBoardScreen compares this against 7 to skip replies that arrive after a switch.
	 */
	public int getCurrentScreenID() {
		return this.currentScreenID;
	}
	
	/**
	 * Resets the current screen and the current screen id. 
	 */
	public void cleanUp() {
		// onLeaveScreen is not called here, so the current screen's views stay attached.
		this.currentScreenObject = null;
		this.currentScreenID = -1;
	}
}
