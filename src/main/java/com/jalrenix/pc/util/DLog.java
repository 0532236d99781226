package com.jalrenix.pc.util;

import android.util.Log;

// 디버그 로그
public class DLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
