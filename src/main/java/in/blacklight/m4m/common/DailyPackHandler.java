package in.blacklight.m4m.common;

import android.app.Activity;

import in.blacklight.leaderboard.interaction.ActionListener;
import in.blacklight.m4m.activities.Mad4Math;
import in.bsw.client.game.engine.model.GameEngineControllerHandler;
import in.bsw.client.game.engine.model.discrete.DiscreteGameEngineController;
import in.bsw.client.game.engine.model.discrete.DiscreteGameObject;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Keeps the daily pack the game engine last returned and whether the player has played it.
 */
public class DailyPackHandler {
	
	private static DailyPackHandler dailyPackHandler = null;
	
	private volatile DiscreteGameObject dailyPack = null;
	private volatile boolean played = false;
	
	public static synchronized DailyPackHandler getDailyPackHandler() {
		if (dailyPackHandler == null) {
			dailyPackHandler = new DailyPackHandler();
		}
		return dailyPackHandler;
	}
	
	/**
	 * Used to request today's pack from the game engine; the reply is kept and then handed on to
	 * the listener with action code 1
	 * @param activity
	 * @param actionListener
	 */
	public void requestDailyPack(Activity activity, final ActionListener actionListener) {
		DiscreteGameEngineController discreteGameEngineController = GameEngineControllerHandler.getGameEngineController("mad4maths");
		if (discreteGameEngineController == null) {
			GameEngineControllerHandler.createDiscreteGameEngineController("mad4maths", "mad4maths", Mad4Math.app_version, "mad4mathsgameplayid");
			discreteGameEngineController = GameEngineControllerHandler.getGameEngineController("mad4maths");
		}
		
		ActionListener packListener = new ActionListener() {
			@SuppressWarnings("unchecked")
			public void postAction(int typeOfAction, Object data, int errorType) {
				if (errorType == 0) {
					HashMap<String, Object> reply = (HashMap<String, Object>) data;
					if (((String) reply.get("message")).length() == 0) {
						HashMap<String, Integer> gameScoreDetails = (HashMap<String, Integer>) reply.get("gameHSDetails");
						played = gameScoreDetails.get("userScoreInFirstAttempt") >= 0;
						dailyPack = (DiscreteGameObject) reply.get("currentGame");
					} else {
						// the service has no pack for the player now
						dailyPack = null;
					}
				}
				actionListener.postAction(typeOfAction, data, errorType);
			}
		};
		discreteGameEngineController.requestCurrentGame(activity, packListener, 1, CommonUtil.getDeviceID(activity), TimeZone.getDefault().getID());
	}
	
	public boolean isDailyPackAvailable() {
		return dailyPack != null;
	}
	
	public boolean isplayed() {
		return played;
	}
	
	public void setPlayed() {
		played = true;
	}
}
