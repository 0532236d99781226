package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;
import android.os.Handler;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ResourceKeys;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <pre>
 * A request to the Innovalue server
 *
 * Posts the user's data and the request's own fields as JSON to SERVER_URL + path off the main
 * thread. The server answers JSON whose "result" is "success", or "fail" with a "message".
 * </pre>
 */
public class ServerRequest {
    private static final String TAG = ServerRequest.class.getSimpleName();

    /**
     * The Innovalue server; the system property innovalue.server points it elsewhere.
     */
    public static final String SERVER_URL = System.getProperty("innovalue.server", "http://127.0.0.1:8090/");

    public interface ResponseListener {
        void onSuccess(JSONObject response);

        void onFail(String message);
    }

    protected final InnovalueUser user;
    private final Handler handler;

    public ServerRequest(Context context, InnovalueUser user) {
        this.user = user;
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * The answer reaches the listener on the main thread: onSuccess with the answer, else onFail
     * with the server's message or, when the server could not be reached, the localized network
     * error.
     *
     * @param fields the request's own fields, name and value after each other
     */
    public void send(final String path, final ResponseListener listener, final String... fields) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("pid", user.getPid());
                    body.put("user_id", user.getUserID());
                    body.put("account_id", user.getAccountID());
                    body.put("android_id", user.getAndroidID());
                    body.put("ad_id", user.getAdID());
                    body.put("mac", user.getMacAddress());
                    body.put("model", user.getModel());
                    body.put("brand", user.getBrand());
                    body.put("locale", user.getLocaleCode());
                    for (int i = 0; i + 1 < fields.length; i += 2)
                        body.put(fields[i], fields[i + 1]);

                    response = new JSONObject(new String(load(SERVER_URL + path, body.toString().getBytes("UTF-8")), "UTF-8"));
                } catch (Exception e) {
                    Logger.error(TAG, path + " : " + e);
                }

                final JSONObject answer = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null)
                            listener.onFail(ResourceKeys.getText(ResourceKeys.NETWORK_ERROR, user.getLocaleCode()));
                        else if ("success".equals(answer.optString("result")))
                            listener.onSuccess(answer);
                        else
                            listener.onFail(answer.optString("message"));
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the address: a POST of the body when there is one, else a GET (the ad icons).
     */
    public static byte[] load(String address, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
