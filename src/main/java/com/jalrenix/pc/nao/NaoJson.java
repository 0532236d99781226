package com.jalrenix.pc.nao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// JSON 본문을 url 로 POST 하고, 응답 문자열을 handler 에 what 으로 보낸다. 실패하면 ERROR.
public class NaoJson extends AsyncTask<JSONObject, Void, String> {
	private static final String DEBUG_TAG = "##NaoJson";
	public static final int ERROR = -1;

	private final Handler handler;
	private final String url;
	private final Context context;
	private final boolean showDialog;
	private final int what;
	private ProgressDialog dialog = null;

	public NaoJson(Handler handler, String url, Context context, boolean showDialog, int what) {
		this.handler = handler;
		this.url = url;
		this.context = context;
		this.showDialog = showDialog;
		this.what = what;
	}

	// 앱 서버의 path 로 {"clientPara":{"user_id":userId}} 요청 (progress dialog 표시)
	public static void requestUser(Handler handler, String path, Context context, int what, String userId) {
		try {
			JSONObject clientPara = new JSONObject().put("user_id", userId);
			new NaoJson(handler, TopApplication.serverUrl() + path, context, true, what).execute(new JSONObject().put("clientPara", clientPara));
		} catch (JSONException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		if (showDialog)
			dialog = ProgressDialog.show(context, "", "로딩중...", true);
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params[0].toString().getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; )
					body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			DLog.d(DEBUG_TAG, url + " : " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null)
			dialog.dismiss();
		handler.sendMessage(handler.obtainMessage(result == null ? ERROR : what, result));
	}
}
