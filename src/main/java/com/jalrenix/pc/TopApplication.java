package com.jalrenix.pc;

import android.app.Application;

public class TopApplication extends Application {
	public String friendInfo = "";
	public String innoId = "jalrenix";
	public boolean isLogin = false;
}
