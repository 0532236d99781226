// Stand-in for the AOA ad server that com.solvatia.aoa_sdk.server.ServerModule calls (token, ad list, joins,
// participation check and log, install confirmation, inquiries, rewards inventory and withdraw, SDK postback).
// A plain stand-in: campaigns, seed joins and rewards come from a data file, state is kept in memory, and each
// answer is computed from the request and that state. Requests arrive as ServerModule sends them: the last path
// segment is URL-encoded JSON {"appKey", "body"}, body being the request JSON encrypted by AESEncrypt with a key
// derived from appKey. Icons and banners are solid placeholder PNGs served under /img/<icon|banner>/<rrggbb>.png.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoaServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("GMT+09:00");

    private final HttpServer server;
    private final JSONObject apps;
    private final JSONArray campaigns;
    private final List<JSONObject> joins = new ArrayList<>();
    private final List<JSONObject> rewards = new ArrayList<>();
    private final List<JSONObject> inquiries = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    private AoaServer(int port, JSONObject data) throws IOException, JSONException {
        apps = data.getJSONObject("apps");
        campaigns = data.getJSONArray("campaigns");
        for (int i = 0; i < data.getJSONArray("joins").length(); i++) {
            joins.add(data.getJSONArray("joins").getJSONObject(i));
        }
        for (int i = 0; i < data.getJSONArray("rewards").length(); i++) {
            rewards.add(data.getJSONArray("rewards").getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static AoaServer start(int port, File dataFile) throws IOException {
        try {
            AoaServer aoa = new AoaServer(port, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
            aoa.server.start();
            return aoa;
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The inquiries received so far (appUsn, campaignId, email, content). */
    public synchronized List<JSONObject> inquiries() {
        return new ArrayList<>(inquiries);
    }

    public static void main(String[] args) throws IOException {
        AoaServer aoa = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("AOA stand-in on http://127.0.0.1:" + aoa.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/img/")) {
            sendImage(exchange, path);
            return;
        }
        int slash = path.lastIndexOf('/');
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(URLDecoder.decode(path.substring(slash + 1), "UTF-8"));
            String appKey = request.getString("appKey");
            answer = apps.has(appKey)
                    ? answer(path.substring(0, slash), new JSONObject(decrypt(appKey, request.getString("body"))))
                    : result(1000);
        } catch (Exception e) {
            answer = result(990);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Http.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The inverse of the SDK's AESEncrypt: Base64 of IV + AES/CBC cipher text, key from SHA-256 of the app key. */
    private static String decrypt(String appKey, String body) throws Exception {
        byte[] data = Base64.getDecoder().decode(body);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private synchronized JSONObject answer(String command, JSONObject request) throws JSONException {
        String user = request.optString("appUsn");
        if (command.equals("/token")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return result(1).put("token", token).put("status", apps.getJSONObject(request.getString("appKey")).optString("status", "1"));
        }
        if (command.equals("/aoa/sdk")) {
            String joinString = request.optString("join_string");
            return joinString.isEmpty() || request.optString("app_usn").isEmpty() ? result(990) : result(1).put("join_string", joinString);
        }
        if (!tokens.contains(request.optString("token"))) {
            return result(990);
        }
        JSONObject campaign = campaign(request.optString("campaignId"));
        switch (command) {
            case "/ads":
            case "/inquirys/ads":
                JSONArray ads = new JSONArray();
                for (int i = 0; i < campaigns.length(); i++) {
                    ads.put(listed(campaigns.getJSONObject(i), user));
                }
                return result(1).put("ads", ads);
            case "/ads/joins":
                JSONArray history = new JSONArray();
                for (JSONObject join : joins) {
                    if (join.getString("appUsn").equals(user)) {
                        history.put(listed(campaign(join.getString("campaignId")), user)
                                .put("joinDate", join.getString("joinDate")).put("status", join.getString("status")));
                    }
                }
                return result(1).put("ads", history);
            case "/ads/check":
                return campaign == null ? result(1001) : result(joinable(campaign)).put("landingUrl", campaign.optString("landingUrl"));
            case "/ads/logs":
                if (campaign == null) {
                    return result(1001);
                }
                if (joinable(campaign) != 1) {
                    return result(joinable(campaign));
                }
                if (join(user, campaign) != null) {
                    return result(2001);
                }
                joins.add(new JSONObject().put("appUsn", user).put("campaignId", campaign.getString("campaignId"))
                        .put("joinDate", ZonedDateTime.now(ZONE).format(DATE)).put("status", "1"));
                return result(1);
            case "/ads/cpi":
                JSONObject join = campaign == null ? null : join(user, campaign);
                if (join == null || !campaign.optString("type").equals("1")) {
                    return result(1001);
                }
                if (join.getString("status").equals("2")) {
                    return result(2001);
                }
                join.put("status", "2");
                return result(1);
            case "/inquirys":
                if (request.optString("email").isEmpty() || request.optString("content").isEmpty()) {
                    return result(990);
                }
                inquiries.add(new JSONObject().put("appUsn", user).put("campaignId", request.optString("campaignId"))
                        .put("email", request.getString("email")).put("content", request.getString("content")));
                return result(1);
            case "/rewards/inventory":
                JSONArray inventory = new JSONArray();
                for (JSONObject reward : rewards) {
                    if (reward.getString("appUsn").equals(user) && !reward.optBoolean("paid")) {
                        inventory.put(new JSONObject().put("title", reward.getString("title"))
                                .put("transactionId", reward.getString("transactionId")).put("rewardQty", reward.getString("rewardQty")));
                    }
                }
                return result(1).put("ads", inventory);
            case "/rewards/withdraw":
                for (JSONObject reward : rewards) {
                    if (reward.getString("appUsn").equals(user) && reward.getString("transactionId").equals(request.optString("transactionId"))) {
                        if (reward.optBoolean("paid")) {
                            return result(2001);
                        }
                        reward.put("paid", true);
                        return result(1).put("rewardQty", reward.getString("rewardQty"));
                    }
                }
                return result(1001);
            default:
                return null;
        }
    }

    private static JSONObject result(int code) {
        return new JSONObject(Collections.singletonMap("resultCode", String.valueOf(code)));
    }

    private JSONObject campaign(String campaignId) throws JSONException {
        for (int i = 0; i < campaigns.length(); i++) {
            if (campaigns.getJSONObject(i).getString("campaignId").equals(campaignId)) {
                return campaigns.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject join(String user, JSONObject campaign) throws JSONException {
        for (JSONObject join : joins) {
            if (join.getString("appUsn").equals(user) && join.getString("campaignId").equals(campaign.getString("campaignId"))) {
                return join;
            }
        }
        return null;
    }

    /** 1, or 1100 for an ended campaign (status "0"), or 1101 once today's joins reach its daily cap. */
    private int joinable(JSONObject campaign) throws JSONException {
        if (campaign.optString("status").equals("0")) {
            return 1100;
        }
        String today = ZonedDateTime.now(ZONE).format(DATE).substring(0, 10);
        int joinsToday = 0;
        for (JSONObject join : joins) {
            if (join.getString("campaignId").equals(campaign.getString("campaignId")) && join.getString("joinDate").startsWith(today)) {
                joinsToday++;
            }
        }
        return joinsToday >= campaign.getInt("dailyCap") ? 1101 : 1;
    }

    /**
     * A campaign as the SDK lists it: image paths made absolute, click "1" once this user joined it, dailyCap "1"
     * once the cap is reached today.
     */
    private JSONObject listed(JSONObject campaign, String user) throws JSONException {
        JSONObject ad = new JSONObject(campaign.toString());
        ad.remove("landingUrl");
        String base = "http://127.0.0.1:" + port();
        JSONObject images = ad.getJSONObject("images");
        for (String key : new String[] {"icon", "landscape"}) {
            if (!images.optString(key).isEmpty()) {
                images.put(key, base + images.getString(key));
            }
        }
        ad.put("click", join(user, campaign) != null ? "1" : "0");
        ad.put("dailyCap", joinable(campaign) == 1101 ? "1" : "0");
        return ad;
    }

    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("[/.]");
        BufferedImage image = parts[2].equals("banner")
                ? new BufferedImage(320, 128, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(parts[3], 16)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Http.send(exchange, 200, "image/png", png.toByteArray());
    }
}
