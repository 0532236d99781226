// Stand-in for the app's user and point server (com.jalrenix.pc, setting pc.server): answers api/app/getUser.json,
// api/app/getPoint.json and web/app/deleteUser.json for the user_id posted in {"clientPara":{...}} with
// {"Result":{"isSuccess":"01",...}} or {"Result":{"isSuccess":"00"}} (no such user). Users come from a data file
// ({"users":[{"user_id","user_pass","friend_info","point"}]}) and live in memory; a deleted user is gone.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UserServer {
	private final HttpServer server;
	private final Map<String, JSONObject> users = new HashMap<>();

	private UserServer(HttpServer server, JSONArray list) throws JSONException {
		this.server = server;
		for (int i = 0; i < list.length(); i++)
			users.put(list.getJSONObject(i).getString("user_id"), list.getJSONObject(i));
	}

	public static UserServer start(int port, File dataFile) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try {
			UserServer us = new UserServer(http, new JSONObject(Files.readString(dataFile.toPath())).getJSONArray("users"));
			http.createContext("/", us::handle);
			http.start();
			return us;
		} catch (JSONException e) {
			throw new IOException(dataFile + ": " + e.getMessage(), e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String answer;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String userId = new JSONObject(body).getJSONObject("clientPara").getString("user_id");
			JSONObject result = answer(ex.getRequestURI().getPath(), userId);
			if (result == null) {
				status = 404;
				answer = "";
			} else {
				answer = new JSONObject().put("Result", result).toString();
			}
		} catch (JSONException e) {
			status = 400;
			answer = e.getMessage();
		}
		Http.send(ex, status, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	// The "Result" object for the path, or null for an unknown path.
	private synchronized JSONObject answer(String path, String userId) throws JSONException {
		JSONObject user = users.get(userId);
		JSONObject result = new JSONObject().put("isSuccess", user == null ? "00" : "01");
		switch (path) {
		case "/api/app/getUser.json":
			if (user != null)
				result.put("user_id", userId).put("user_pass", user.getString("user_pass"))
						.put("friend_info", user.getString("friend_info"));
			return result;
		case "/api/app/getPoint.json":
			if (user != null)
				result.put("point", String.valueOf(user.getLong("point")));
			return result;
		case "/web/app/deleteUser.json":
			users.remove(userId);
			return result;
		default:
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		UserServer us = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("UserServer on 127.0.0.1:" + us.port());
	}
}
