package com.jalrenix.pc.vo;

// 저장된 로그인 정보
public class PreferenceVo {
	private String userId;
	private String userPw;
	private String isLogin;

	public PreferenceVo(String userId, String userPw, String isLogin) {
		this.userId = userId;
		this.userPw = userPw;
		this.isLogin = isLogin;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserPw() {
		return userPw;
	}

	public String getIsLogin() {
		return isLogin;
	}
}
