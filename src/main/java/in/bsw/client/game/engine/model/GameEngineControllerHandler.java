package in.bsw.client.game.engine.model;

import android.content.Context;

import in.bsw.client.game.engine.model.discrete.DiscreteGameEngineController;

import java.util.HashMap;

/**
 * Keeps the game engine controllers of the app under their keys.
 */
public class GameEngineControllerHandler {
	
	private static HashMap<String, DiscreteGameEngineController> gameEngineControllers = new HashMap<String, DiscreteGameEngineController>();
	
	/**
	 * Used to create a controller for a discrete game play and keep it under the key
	 * @param key
	 * @param appName
	 * @param appVersion
	 * @param gamePlayID
	 */
	public static synchronized void createDiscreteGameEngineController(String key, String appName, String appVersion, String gamePlayID) {
		gameEngineControllers.put(key, new DiscreteGameEngineController(appName, appVersion, gamePlayID));
	}
	
	/**
	 * Used to get the controller kept under the key, or null
	 * @param key
	 */
	public static synchronized DiscreteGameEngineController getGameEngineController(String key) {
		return gameEngineControllers.get(key);
	}
	
	/**
	 * Used to get the text of a message code of the service: the string of R named as the code,
	 * else SOME_PROBLEM_ON_SERVER
	 * @param message
	 * @param context
	 */
	public static String getServiceErrorMessage(String message, Context context) {
		int stringID = R.string.SOME_PROBLEM_ON_SERVER;
		try {
			stringID = R.string.class.getField(message).getInt(null);
		} catch (Exception e) {
			// an unknown code keeps the default message
		}
		return context.getResources().getString(stringID);
	}
}
