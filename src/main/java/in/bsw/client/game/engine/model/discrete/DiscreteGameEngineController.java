package in.bsw.client.game.engine.model.discrete;

import android.content.Context;
import android.util.Log;

import in.blacklight.leaderboard.interaction.ActionListener;
import in.blacklight.network.interaction.ResponseListener;
import in.blacklight.network.interaction.ServiceInteractionThread;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Client of the game engine service for a discrete game play: today's game with the player's
 * scores, and score submission. Each reply reaches the listener as a HashMap holding "message",
 * which is empty on success and else a message code of the service.
 */
public class DiscreteGameEngineController {
	
	/**
	 * A setting: the system property m4m.gameengine.url points the client at another service.
	 */
	private static final String SERVICE_URL = System.getProperty("m4m.gameengine.url", "http://203.0.113.5:8080/GameEngineService/GameEngineClientInteraction?");
	
	private String appName = null;
	private String appVersion = null;
	private String gamePlayID = null;
	
	public DiscreteGameEngineController(String appName, String appVersion, String gamePlayID) {
		this.appName = appName;
		this.appVersion = appVersion;
		this.gamePlayID = gamePlayID;
	}
	
	/**
	 * Used to request today's game; a successful reply also holds "gameHSDetails" (the player's
	 * and the best scores, ranks and totals) and "currentGame" (a DiscreteGameObject)
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param imeiid
	 * @param timeZone
	 */
	public void requestCurrentGame(Context context, ActionListener actionListener, int actionCode, String imeiid, String timeZone) {
		HashMap<String, Object> requestContent = new HashMap<String, Object>();
		requestContent.put("imeiid", imeiid);
		requestContent.put("timeZone", timeZone);
		requestService(context, "getCurrentGame", actionListener, actionCode, requestContent);
	}
	
	/**
	 * Used to submit the player's score of a game
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param imeiid
	 * @param gameID
	 * @param timeZone
	 * @param playerName
	 * @param score
	 * @param otherDetails
	 */
	public void requestToSubmitScore(Context context, ActionListener actionListener, int actionCode, String imeiid, String gameID, String timeZone, String playerName, int score, HashMap<String, Object> otherDetails) {
		HashMap<String, Object> requestContent = new HashMap<String, Object>(otherDetails);
		requestContent.put("imeiid", imeiid);
		requestContent.put("gameID", gameID);
		requestContent.put("timeZone", timeZone);
		requestContent.put("playerName", playerName);
		requestContent.put("score", score);
		requestService(context, "submitScore", actionListener, actionCode, requestContent);
	}
	
	/**
	 * Used to send a request with a JSON body and hand the parsed reply to the listener
	 */
	private void requestService(Context context, String callName, final ActionListener actionListener, final int actionCode, HashMap<String, Object> requestContent) {
		HashMap<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("callName", callName);
		requestParameters.put("appName", appName);
		requestParameters.put("appVersion", appVersion);
		requestParameters.put("gamePlayID", gamePlayID);
		requestParameters.put("platform", "android");
		requestParameters.put("format", "JSON");
		
		try {
			StringBuilder requestURL = new StringBuilder(SERVICE_URL);
			Iterator<String> iterator = requestParameters.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				requestURL.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(requestParameters.get(key), "UTF-8"));
				if (iterator.hasNext()) {
					requestURL.append("&");
				}
			}
			
			ResponseListener responseListener = new ResponseListener() {
				public void hanldleResponse(String callname, String requestID, Object responseObject, int errorStatus) {
					HashMap<String, Object> result = null;
					if (errorStatus == 0) {
						try {
							result = decodeResponse(callname, new String((byte[]) responseObject, "UTF-8"));
						} catch (Exception e) {
							Log.e("GameEngine", "Cannot read the reply to " + callname + ": " + e.getMessage());
							errorStatus = 4;
						}
					}
					actionListener.postAction(actionCode, result, errorStatus);
				}
			};
			new ServiceInteractionThread(context, callName, null, requestURL.toString(), new JSONObject(requestContent).toString(), responseListener).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used to turn a reply into the HashMap the listener gets
	 */
	private static HashMap<String, Object> decodeResponse(String callName, String response) throws Exception {
		JSONObject jsonObject = new JSONObject(response);
		HashMap<String, Object> result = new HashMap<String, Object>();
		String message = jsonObject.getString("message");
		result.put("message", message);
		
		if ("getCurrentGame".equals(callName) && message.length() == 0) {
			JSONObject details = jsonObject.getJSONObject("gameHSDetails");
			HashMap<String, Integer> gameHSDetails = new HashMap<String, Integer>();
			Iterator<String> keys = details.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				gameHSDetails.put(key, details.getInt(key));
			}
			result.put("gameHSDetails", gameHSDetails);
			
			JSONObject game = jsonObject.getJSONObject("currentGame");
			JSONObject gameContent = new JSONObject();
			gameContent.put("questions", game.getJSONArray("questions"));
			gameContent.put("answers", game.getJSONArray("answers"));
			result.put("currentGame", new DiscreteGameObject(game.getString("gameID"), gameContent, game.getString("displayName")));
		}
		return result;
	}
}
