// Stand-in for the Innovalue offerwall server that com.elbelor.sdk.offerwall.innoclick posts to
// (a plain ad service): the ad list, users' points, exchanges, actions and contact messages.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * The SDK posts JSON with the user's data (pid, user_id, android_id, ...) and its own fields to
 * /list, /point, /buy (point), /action (action, custom_id) and /contact (message). Answers are
 * JSON: "result" "success" with the values, or "fail" with a "message".
 *
 * A user is pid + user_id; users not in the data file start at 0 points. Each listed ad's address
 * is /click here for that user: opening it credits the ad's points once, then redirects to the
 * ad's own address. An action credits its points (actions by code, custom ones by id) once.
 * Icons are served from beside the data file under /icon/.
 * </pre>
 */
public class InnovalueServer {
    private final HttpServer server;
    private final File dataDir;
    private final JSONObject data;
    private final Map<String, Integer> points = new HashMap<>();
    private final Set<String> credited = new HashSet<>();
    private final List<String> messages = new ArrayList<>();

    private InnovalueServer(HttpServer server, File dataFile) throws IOException, JSONException {
        this.server = server;
        this.dataDir = dataFile.getAbsoluteFile().getParentFile();
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            points.put(user.getString("pid") + "/" + user.getString("user_id"), user.getInt("point"));
        }
    }

    public static InnovalueServer start(int port, File dataFile) throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final InnovalueServer stand = new InnovalueServer(http, dataFile);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stand.handle(exchange);
            }
        });
        http.start();
        return stand;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        InnovalueServer stand = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Innovalue stand-in on http://127.0.0.1:" + stand.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/icon/")) {
                File icon = new File(dataDir, path.substring("/icon/".length()));
                if (!icon.isFile() || !icon.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    Http.send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
                } else {
                    Http.send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
                }
            } else if (path.equals("/click")) {
                click(exchange);
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = answer(path, request, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                Http.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            Http.send(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject request, String base) throws JSONException {
        String pid = request.optString("pid", "");
        String userId = request.optString("user_id", "");
        if (pid.isEmpty() || userId.isEmpty())
            return fail("pid and user_id are required");
        String user = pid + "/" + userId;
        int point = points.getOrDefault(user, 0);

        switch (path) {
            case "/list": {
                JSONArray list = new JSONArray();
                JSONArray ads = data.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    list.put(new JSONObject().put("id", ad.getInt("id")).put("title", ad.getString("title"))
                            .put("point", ad.getInt("point")).put("icon", base + "icon/" + ad.getString("icon"))
                            .put("address", base + "click?ad=" + ad.getInt("id") + "&user=" + URLEncoder.encode(user, StandardCharsets.UTF_8)));
                }
                return success().put("ads", list);
            }
            case "/point":
                return success().put("point", point);
            case "/buy": {
                int cost = request.optInt("point", 0);
                if (cost <= 0)
                    return fail("the point to exchange must be above 0");
                if (cost > point)
                    return fail("not enough points: " + point + " of " + cost);
                points.put(user, point - cost);
                return success().put("point", point - cost);
            }
            case "/action": {
                String action = request.optString("action");
                String customId = request.optString("custom_id", "");
                JSONObject table = "4".equals(action) ? data.getJSONObject("custom") : data.getJSONObject("actions");
                String key = "4".equals(action) ? customId : action;
                if (!table.has(key))
                    return fail("unknown action " + action + ("4".equals(action) ? " " + customId : ""));
                if (!credited.add(user + "/action/" + action + "/" + key))
                    return fail("action " + action + " already credited");
                points.put(user, point + table.getInt(key));
                return success().put("point", point + table.getInt(key));
            }
            case "/contact": {
                String message = request.optString("message", "").trim();
                if (message.isEmpty())
                    return fail("the message is empty");
                messages.add(user + ": " + message);
                return success().put("count", messages.size());
            }
            default:
                return fail("unknown request " + path);
        }
    }

    /**
     * The address a listed ad opens: credits the ad's points to the user once, then sends on to
     * the ad's own address.
     */
    private void click(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            String user = query.get("user");
            if (String.valueOf(ad.getInt("id")).equals(query.get("ad")) && user != null) {
                if (credited.add(user + "/ad/" + ad.getInt("id")))
                    points.put(user, points.getOrDefault(user, 0) + ad.getInt("point"));
                exchange.getResponseHeaders().set("Location", ad.getString("address"));
                Http.send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
        }
        Http.send(exchange, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("result", "fail").put("message", message);
    }
}
