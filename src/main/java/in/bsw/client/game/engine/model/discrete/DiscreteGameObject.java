package in.bsw.client.game.engine.model.discrete;

import java.util.Vector;

import org.json.JSONObject;

/**
 * One game of a discrete game play, as the game engine serves it.
 */
public class DiscreteGameObject {
	
	private String gameID = null;
	private JSONObject gameContent = null;
	private String displayName = null;
	
	public DiscreteGameObject(String gameID, JSONObject gameContent, String displayName) {
		this.gameID = gameID;
		this.gameContent = gameContent;
		this.displayName = displayName;
	}
	
	/**
	 * Used to get the game as [gameID, content JSON {"questions":[...], "answers":[...]}, displayName]
	 */
	public Vector<Object> toVector() {
		Vector<Object> vector = new Vector<Object>();
		vector.add(gameID);
		vector.add(gameContent);
		vector.add(displayName);
		return vector;
	}
}
