/*
 * Stand-in for the leaderboard service (LeaderBoardService/LeaderBoardClientInteraction) and the
 * user id service (UserIDGenerator/service): keeps players, names, best scores, stats lists and
 * scoreloop-to-imei mappings in memory and answers from them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardStandIn implements HttpHandler {
	static final int TOP_ROWS = 10;

	private static class Player {
		final String id;
		String name = "";
		String country = "";
		Integer bestScore;
		Vector<String> stats;

		Player(String id) {
			this.id = id;
		}
	}

	private final String startPrefix = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
	private int idCounter;
	private final HashMap<String, Player> players = new HashMap<String, Player>();
	private final HashMap<String, String> scoreloopToImei = new HashMap<String, String>();

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String callName = StandInServers.query(exchange).get("callName");
			JSONObject in = StandInServers.jsonBody(exchange);
			String out;
			if ("generateUserID".equals(callName)) {
				StandInServers.replyText(exchange, 200, "text/plain; charset=utf-8", generateUserID());
				return;
			} else if ("addScore".equals(callName)) {
				out = message(addScore(StandInServers.str(in, "userName"), StandInServers.str(in, "playerName"),
						StandInServers.str(in, "country"), StandInServers.parseInt(in.opt("score")))
						? "added" : "not added");
			} else if ("topScoreList".equals(callName)) {
				out = topScoreList(StandInServers.str(in, "userID")).toString();
			} else if ("changeName".equals(callName)) {
				out = message(changeName(StandInServers.str(in, "imeiid"), StandInServers.str(in, "playerName"))
						? "changed" : "not changed");
			} else if ("getPlayerName".equals(callName)) {
				JSONObject o = new JSONObject();
				o.put("playerName", getPlayerName(StandInServers.str(in, "imeiid")));
				out = o.toString();
			} else if ("getUserStats".equals(callName)) {
				String id = StandInServers.str(in, "imeiid");
				JSONObject o = new JSONObject();
				o.put("imeiid", id);
				o.put("stats", new JSONArray(getUserStats(id)));
				out = o.toString();
			} else if ("setUserStats".equals(callName)) {
				out = message(setUserStats(StandInServers.str(in, "imeiid"), stringList(in.opt("stats")))
						? "updated" : "not updated");
			} else if ("addScoreloopAndImeiMapping".equals(callName)) {
				out = message(addMapping(StandInServers.str(in, "scoreloopid"), StandInServers.str(in, "imeiid"))
						? "added" : "not added");
			} else {
				StandInServers.reply(exchange, 400, null, null);
				return;
			}
			StandInServers.replyText(exchange, 200, StandInServers.JSON_TYPE, out);
		} catch (JSONException e) {
			StandInServers.reply(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	private static String message(String text) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("message", text);
		return o.toString();
	}

	/** A JSON array as a list of strings; null if it is none. */
	private static Vector<String> stringList(Object value) {
		if (!(value instanceof JSONArray)) {
			return null;
		}
		JSONArray array = (JSONArray) value;
		Vector<String> list = new Vector<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	private Player player(String id) {
		Player p = players.get(id);
		if (p == null) {
			p = new Player(id);
			players.put(id, p);
		}
		return p;
	}

	public synchronized String generateUserID() {
		idCounter++;
		return "user" + idCounter + "_" + startPrefix;
	}

	public synchronized boolean addScore(String userId, String playerName, String country, Integer score) {
		if (userId.length() == 0 || score == null) {
			return false;
		}
		Player p = player(userId);
		if (playerName.length() > 0) {
			p.name = playerName;
		}
		if (country.length() > 0) {
			p.country = country;
		}
		if (p.bestScore == null || score.intValue() > p.bestScore.intValue()) {
			p.bestScore = score;
		}
		return true;
	}

	private static JSONArray row(int rank, Player p) {
		JSONArray row = new JSONArray();
		row.put(rank);
		row.put(p.id);
		row.put(p.bestScore.intValue());
		row.put(p.name);
		return row;
	}

	public synchronized JSONArray topScoreList(String askingUserId) {
		Vector<Player> ranked = new Vector<Player>();
		for (Player p : players.values()) {
			if (p.bestScore != null) {
				ranked.add(p);
			}
		}
		Collections.sort(ranked, new Comparator<Player>() {
			public int compare(Player a, Player b) {
				int c = b.bestScore.compareTo(a.bestScore);
				return c != 0 ? c : a.id.compareTo(b.id);
			}
		});
		JSONArray rows = new JSONArray();
		int rank = 1;
		int shown = Math.min(TOP_ROWS, ranked.size());
		boolean askerShown = false;
		for (int i = 0; i < shown; i++) {
			Player p = ranked.get(i);
			if (i > 0 && p.bestScore.intValue() < ranked.get(i - 1).bestScore.intValue()) {
				rank = i + 1; // 1 + players with a strictly higher score
			}
			rows.put(row(rank, p));
			if (p.id.equals(askingUserId)) {
				askerShown = true;
			}
		}
		Player asker = players.get(askingUserId);
		if (!askerShown && asker != null && asker.bestScore != null) {
			int higher = 0;
			for (Player p : ranked) {
				if (p.bestScore.intValue() > asker.bestScore.intValue()) {
					higher++;
				}
			}
			JSONArray separator = new JSONArray();
			separator.put(".");
			separator.put("");
			separator.put("");
			separator.put("");
			rows.put(separator);
			rows.put(row(higher + 1, asker));
		}
		return rows;
	}

	public synchronized boolean changeName(String userId, String playerName) {
		if (userId.length() == 0) {
			return false;
		}
		player(userId).name = playerName;
		return true;
	}

	public synchronized String getPlayerName(String userId) {
		Player p = players.get(userId);
		return p == null ? "" : p.name;
	}

	public synchronized Vector<String> getUserStats(String userId) {
		Player p = players.get(userId);
		return p == null || p.stats == null ? new Vector<String>() : new Vector<String>(p.stats);
	}

	public synchronized boolean setUserStats(String userId, Vector<String> stats) {
		if (userId.length() == 0 || stats == null) {
			return false;
		}
		player(userId).stats = new Vector<String>(stats);
		return true;
	}

	public synchronized boolean addMapping(String scoreloopId, String imeiId) {
		if (scoreloopId.length() == 0 || imeiId.length() == 0) {
			return false;
		}
		scoreloopToImei.put(scoreloopId, imeiId);
		return true;
	}

	public synchronized String imeiForScoreloop(String scoreloopId) {
		return scoreloopToImei.get(scoreloopId);
	}
}
