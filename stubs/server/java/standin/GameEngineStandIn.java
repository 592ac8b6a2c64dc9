/*
 * Stand-in for the game engine service (GameEngineService/GameEngineClientInteraction) that
 * serves the daily game pack: today's game comes from the games data file, and the first and
 * best submitted scores per game and player are kept in memory for the high-score details.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEngineStandIn implements HttpHandler {
	public static final String NO_GAME = "NO_GAME_PLAY_AVAILABLE_MESSAGE";
	public static final String SUBMISSION_FAILED = "SCORE_SUBMISSION_UNSUCCESSFULL";
	public static final String GAME_GONE = "GAME_NO_MORE_AVAILABLE";

	private static class Attempts {
		int first;
		int best;
	}

	private final JSONArray games;
	/** gameID -> (imeiid -> first and best score) */
	private final HashMap<String, HashMap<String, Attempts>> scores =
			new HashMap<String, HashMap<String, Attempts>>();

	public GameEngineStandIn(String gamesResource) {
		try {
			JSONArray list = new JSONObject(StandInServers.resourceText(gamesResource)).optJSONArray("games");
			games = list != null ? list : new JSONArray();
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad games file " + gamesResource, e);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String callName = StandInServers.query(exchange).get("callName");
			JSONObject in = StandInServers.jsonBody(exchange);
			JSONObject out;
			if ("getCurrentGame".equals(callName)) {
				out = getCurrentGame(StandInServers.str(in, "imeiid"));
			} else if ("submitScore".equals(callName)) {
				out = new JSONObject();
				out.put("message", submitScore(StandInServers.str(in, "imeiid"), StandInServers.str(in, "gameID"),
						StandInServers.parseInt(in.opt("score"))));
			} else {
				StandInServers.reply(exchange, 400, null, null);
				return;
			}
			StandInServers.replyText(exchange, 200, StandInServers.JSON_TYPE, out.toString());
		} catch (JSONException e) {
			StandInServers.reply(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	/** Today's game from the data file, or null when the list is empty. */
	public JSONObject todaysGame() {
		if (games.length() == 0) {
			return null;
		}
		int index = (int) (LocalDate.now().toEpochDay() % games.length());
		return games.optJSONObject(index);
	}

	public synchronized JSONObject getCurrentGame(String imeiid) throws JSONException {
		JSONObject out = new JSONObject();
		JSONObject game = todaysGame();
		if (game == null) {
			out.put("message", NO_GAME);
			return out;
		}
		String gameId = StandInServers.str(game, "gameID");
		JSONObject current = new JSONObject();
		current.put("gameID", gameId);
		current.put("displayName", StandInServers.str(game, "displayName"));
		current.put("questions", copy(game.optJSONArray("questions")));
		current.put("answers", copy(game.optJSONArray("answers")));

		HashMap<String, Attempts> byPlayer = scores.get(gameId);
		if (byPlayer == null) {
			byPlayer = new HashMap<String, Attempts>();
		}
		Attempts mine = imeiid.length() > 0 ? byPlayer.get(imeiid) : null;
		int firstHighest = 0;
		int bestHighest = 0;
		int firstHigher = 0;
		int bestHigher = 0;
		boolean any = false;
		for (Attempts a : byPlayer.values()) {
			firstHighest = any ? Math.max(firstHighest, a.first) : a.first;
			bestHighest = any ? Math.max(bestHighest, a.best) : a.best;
			any = true;
			if (mine != null && a.first > mine.first) {
				firstHigher++;
			}
			if (mine != null && a.best > mine.best) {
				bestHigher++;
			}
		}
		JSONObject details = new JSONObject();
		details.put("userScoreInFirstAttempt", mine != null ? mine.first : -1);
		details.put("userScoreInNAttempts", mine != null ? mine.best : -1);
		details.put("firstAttemptHightestScore", firstHighest);
		details.put("nAttemptHightestScore", bestHighest);
		details.put("rankInFirstAttempt", mine != null ? firstHigher + 1 : -1);
		details.put("rankInNAttempts", mine != null ? bestHigher + 1 : -1);
		details.put("totalUsersForFirstAttempt", byPlayer.size());
		details.put("totalUsersForNAttempts", byPlayer.size());

		out.put("message", "");
		out.put("currentGame", current);
		out.put("gameHSDetails", details);
		return out;
	}

	private static JSONArray copy(JSONArray list) {
		JSONArray out = new JSONArray();
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				Object item = list.opt(i);
				out.put(item == null || item == JSONObject.NULL ? "" : item.toString());
			}
		}
		return out;
	}

	/** Records a score; returns the reply message ("" on success). */
	public synchronized String submitScore(String imeiid, String gameId, Integer score) {
		if (imeiid.length() == 0 || score == null) {
			return SUBMISSION_FAILED;
		}
		JSONObject game = todaysGame();
		if (game == null || !StandInServers.str(game, "gameID").equals(gameId)) {
			return GAME_GONE;
		}
		HashMap<String, Attempts> byPlayer = scores.get(gameId);
		if (byPlayer == null) {
			byPlayer = new HashMap<String, Attempts>();
			scores.put(gameId, byPlayer);
		}
		Attempts a = byPlayer.get(imeiid);
		if (a == null) {
			a = new Attempts();
			a.first = score.intValue();
			a.best = score.intValue();
			byPlayer.put(imeiid, a);
		} else if (score.intValue() > a.best) {
			a.best = score.intValue();
		}
		return "";
	}
}
