package com.jalrenix.pc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	// 연결된 네트워크 종류 (ConnectivityManager.TYPE_*), 연결이 없으면 -1
	public static int netCheck(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return -1;
		return info.getType();
	}

	// null 은 "" 로
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	// {"<parent>":{"<key>":...}} 에서 값 꺼내기, 없으면 ""
	public static String jsonParser(String json, String parent, String key) {
		try {
			return new JSONObject(json).getJSONObject(parent).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
