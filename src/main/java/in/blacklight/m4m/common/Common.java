package in.blacklight.m4m.common;

/**
 * Counters shared by the screens and the activity.
 */
public class Common {
	
	/**
	 * Games started from the level screen; the activity shows an interstitial by it.
	 */
	public static int COUNT_INTERSTITIAL_GAME_INFO = 0;
	
	/**
	 * Result screens shown; the activity shows an interstitial by it.
	 */
	public static int COUNT_INTERSTITIAL_GAME_OVER = 0;
}
