/*
 * Keeps the game's saved settings and progress in one cached StoredData object, backed by the
 * private "storeData" SharedPreferences file. getStoredData loads that object on first use and
 * returns the same instance to every caller until a save happens. Callers change fields on that
 * instance and then call callServiceToSave. That starts StorageHandlingService, which calls
 * saveContent to write every field back with commit. The cache is then dropped, so the next
 * getStoredData reads the file again.
 */
package in.blacklight.m4m.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StorageHandler {
	
	/**
	 * Process-wide cache; null means the next getStoredData call rebuilds the object from
	 * preferences.
	 */
	private static StoredData storedData = null;
	
	public static StoredData getStoredData(Context context) {
		if(storedData == null)
			storedData = createStoredData(context);
		return storedData;
	}

	/**
	 * Builds a fresh object from preferences; each missing key falls back to the same value as the
	 * matching field initialiser.
	 */
	private static StoredData createStoredData(Context context) {
		StoredData storedData = new StoredData();
		SharedPreferences settings = context.getSharedPreferences("storeData", Context.MODE_PRIVATE);
	
		storedData.setSound(settings.getBoolean("sound", true));
		// Loading a count of exactly 3 sets show_review, so the stored flag is read after it.
		storedData.setGames_completed(settings.getInt("gamesCompleted", 0));
		storedData.setShow_review(settings.getBoolean("showReview", storedData.isShow_review()));
		storedData.setUserID(settings.getString("userID", null));
		storedData.setPlayerName(settings.getString("playerName", null));
		// setHighScore accepts only a value above the current -1 and then clears scoreSubmitted,
		// so the stored submitted flag must be read on the next line, after it. A stored or
		// default -1 leaves the score at -1.
		storedData.setHighScore(settings.getInt("highScore", -1));
		storedData.setScoreSubmitted(settings.getBoolean("scoreSubmitted", false));
		
		storedData.setScoreloopUserID(settings.getString("scoreloopUserID", null));
		storedData.setFlagForInitialRequest(settings.getBoolean("flagForInitialRequest", true));
		
		return storedData;
	}
	
	/**
	 * Saving goes through the IntentService so that the blocking commit in saveStoredData runs off
	 * the calling thread.
	 */
	public static void callServiceToSave(Context context)
	{
		Intent storeService = new Intent(context, StorageHandlingService.class);
		context.startService(storeService);
	}
	
	public static void saveContent(Context context) {
    	saveStoredData(context);
    }
	
	private static void saveStoredData(Context context) {
		SharedPreferences settings = context.getSharedPreferences("storeData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        StoredData storedData = getStoredData(context);
        editor.putBoolean("sound", storedData.isSound());
        editor.putInt("gamesCompleted", storedData.getGames_completed());
        editor.putBoolean("showReview", storedData.isShow_review());
        editor.putString("userID", storedData.getUserID());
        editor.putBoolean("scoreSubmitted", storedData.isScoreSubmitted());
        editor.putInt("highScore", storedData.getHighScore());
        editor.putString("playerName", storedData.getPlayerName());
        editor.putString("scoreloopUserID", storedData.getScoreloopUserID());
        editor.putBoolean("flagForInitialRequest", storedData.isFlagForInitialRequest());
        editor.commit();
        // Clearing the cache makes the next getStoredData re-read the file, so an instance a
        // caller still holds is no longer the one that later saves write out.
        StorageHandler.storedData = null;
	}
	
	public static class StoredData {
		/**
		 * Exactly this many completed games turns show_review on; see setGames_completed.
		 */
		private static int FOR_REVIEW_GAME_COMPLETION_COUNTS = 3; 
		
		private boolean sound = true;
		private boolean show_review = false;
		private int games_completed = 0;
		private String userID = null;
		private String scoreloopUserID = null;
		private String playerName = null;
		private int highScore = -1;
		private boolean scoreSubmitted = false;
		private boolean flagForInitialRequest = true;
		
		public boolean isSound() {
			return sound;
		}
		public void setSound(boolean sound) {
			this.sound = sound;
		}
		public int getGames_completed() {
			return games_completed;
		}
		/**
		 * show_review is set only when the count equals 3 exactly and is never cleared here: 2
		 * leaves it as it was, 3 sets it, and 4 leaves it unchanged.
		 */
		public void setGames_completed(int games_completed) {
			this.games_completed = games_completed;
			if(games_completed == FOR_REVIEW_GAME_COMPLETION_COUNTS)
				show_review = true;
		}
		public boolean isShow_review() {
			return show_review;
		}
		public void setShow_review(boolean show_review) {
			this.show_review = show_review;
		}
		public String getUserID() {
			return userID;
		}
		public void setUserID(String userID) {
			this.userID = userID;
		}
		/**
		 * Only a strictly higher score is kept. From 50, setHighScore(40) is ignored, while 70
		 * stores 70 and marks the new score as not yet submitted.
		 */
		public void setHighScore(int highScore)
		{
			if(highScore > this.highScore)
			{
				this.highScore = highScore;
				scoreSubmitted = false;
			}
		}
		public void setPlayerName(String playerName)
		{
			this.playerName = playerName;
		}
		public void setScoreSubmitted(boolean scoreSubmitted) {
			this.scoreSubmitted = scoreSubmitted;
		}
		public boolean isScoreSubmitted() {
			return scoreSubmitted;
		}
		public String getPlayerName()
		{
			return playerName;
		}
		public int getHighScore()
		{
			return highScore;
		}
		public String getScoreloopUserID() {
			return scoreloopUserID;
		}
		public void setScoreloopUserID(String scoreloopUserID) {
			this.scoreloopUserID = scoreloopUserID;
		}
		public void setFlagForInitialRequest(boolean flagForInitialRequest)
		{
			this.flagForInitialRequest = flagForInitialRequest;
		}
		public boolean isFlagForInitialRequest()
		{
			return flagForInitialRequest;
		}
	}
}
