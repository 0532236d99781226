package com.jalrenix.pc;

import android.app.Application;

public class TopApplication extends Application {
	public String friendInfo = "";
	public String innoId = "jalrenix";
	public boolean isLogin = false;

	// 앱 서버 주소: 설정 pc.server, 기본값 http://203.0.113.10:8080/
	public static String serverUrl() {
		return System.getProperty("pc.server", "http://203.0.113.10:8080/");
	}
}
