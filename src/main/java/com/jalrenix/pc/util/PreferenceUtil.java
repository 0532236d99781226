package com.jalrenix.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrenix.pc.vo.PreferenceVo;

// 로그인 정보 저장 (SharedPreferences)
public class PreferenceUtil {
	private static final String PREF_NAME = "pc_pref";
	private final SharedPreferences pref;

	private PreferenceUtil(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstans(Context context) {
		return new PreferenceUtil(context);
	}

	public PreferenceVo getPref() {
		return new PreferenceVo(pref.getString("userId", ""), pref.getString("userPw", ""), pref.getString("isLogin", ""));
	}

	public void setUserId(String userId) {
		pref.edit().putString("userId", userId).commit();
	}

	public void setUserPw(String userPw) {
		pref.edit().putString("userPw", userPw).commit();
	}

	public void setIsLogin(String isLogin) {
		pref.edit().putString("isLogin", isLogin).commit();
	}

	public void delPref() {
		pref.edit().clear().commit();
	}
}
