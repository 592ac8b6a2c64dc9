/*
 * Stand-in for the notification service (NotificationService/NotificationClientInteraction):
 * serves the daily notification, promo popup, exit popup, promo icon and alarm hour from the
 * notifications data file as Java-serialized HashMap<String,String>, and the promo images
 * under NotificationService/images/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStandIn implements HttpHandler {
	static final String IMAGES_PATH = "/NotificationService/images/";

	private final JSONObject data;

	public NotificationStandIn(String notificationsResource) {
		try {
			data = new JSONObject(StandInServers.resourceText(notificationsResource));
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad notifications file " + notificationsResource, e);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(IMAGES_PATH)) {
				serveImage(exchange, path.substring(IMAGES_PATH.length()));
				return;
			}
			HashMap<String, String> params = StandInServers.query(exchange);
			String callName = params.get("callName");
			HashMap<String, String> out;
			if ("time".equals(callName)) {
				out = new HashMap<String, String>();
				out.put("time", StandInServers.str(data, "time"));
			} else if ("notification".equals(callName) || "popup".equals(callName)
					|| "exitpopup".equals(callName) || "icon".equals(callName)) {
				Integer id = StandInServers.parseInt(params.get("id"));
				out = entry(callName, id != null ? id.intValue() : 0);
				if ("icon".equals(callName) && out.containsKey("image_path")) {
					out.put("image_path", "http://" + host(exchange) + IMAGES_PATH + out.get("image_path"));
				}
			} else {
				StandInServers.reply(exchange, 400, null, null);
				return;
			}
			StandInServers.reply(exchange, 200, "application/octet-stream", serialize(out));
		} finally {
			exchange.close();
		}
	}

	private static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.length() == 0) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return host;
	}

	/** All fields of the first entry of the list whose id is at least the given id; empty if none. */
	public synchronized HashMap<String, String> entry(String list, int minId) {
		HashMap<String, String> out = new HashMap<String, String>();
		JSONArray entries = data.optJSONArray(list);
		if (entries == null) {
			return out;
		}
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.optJSONObject(i);
			if (e == null) {
				continue;
			}
			Integer id = StandInServers.parseInt(e.opt("id"));
			if (id != null && id.intValue() >= minId) {
				Iterator<String> keys = e.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					out.put(key, StandInServers.str(e, key));
				}
				return out;
			}
		}
		return out;
	}

	static byte[] serialize(HashMap<String, String> map) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(map);
		out.close();
		return bytes.toByteArray();
	}

	private static void serveImage(HttpExchange exchange, String name) throws IOException {
		InputStream in = null;
		if (name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.startsWith(".")) {
			in = StandInServers.class.getResourceAsStream("/standin/images/" + name);
		}
		if (in == null) {
			StandInServers.reply(exchange, 404, null, null);
			return;
		}
		try {
			StandInServers.reply(exchange, 200, "image/png", StandInServers.readAll(in));
		} finally {
			in.close();
		}
	}
}
