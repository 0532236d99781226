package com.jalrenix.pc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrenix.pc.R;
import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.nao.NaoJson;
import com.jalrenix.pc.util.DLog;
import com.jalrenix.pc.util.PreferenceUtil;
import com.jalrenix.pc.util.Util;

public class LoginActivity extends Activity {
	private static final String DEBUG_TAG = "##LoginActivity";
	private TopApplication superApp;
	private Context mContext;
	private EditText idEdit;
	private EditText pwEdit;

	private String userId = "";
	private String userPw = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		superApp = (TopApplication) getApplicationContext();
		mContext = this;
		setContentView(R.layout.login);

		idEdit = (EditText) findViewById(R.id.loginId);
		pwEdit = (EditText) findViewById(R.id.loginPw);
		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	// 입력한 아이디의 회원정보를 받아 비밀번호 비교 (MainActivity 자동로그인과 같은 방식)
	public void login() {
		this.userId = Util.trim(idEdit.getText().toString());
		this.userPw = pwEdit.getText().toString();
		if ("".equals(userId) || "".equals(userPw)) {
			Toast.makeText(mContext, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		NaoJson.requestUser(handler, "api/app/getUser.json", this, 100, userId);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DLog.d(DEBUG_TAG, "handler : " + msg);

			if (msg.what == 100) {
				String isSuccess = Util.jsonParser(msg.obj.toString(), "Result", "isSuccess");
				String user_pass = Util.jsonParser(msg.obj.toString(), "Result", "user_pass");

				if ("00".equals(isSuccess)) {
					Toast.makeText(mContext, R.string.login_unknown, Toast.LENGTH_SHORT).show();
				} else if (!LoginActivity.this.userPw.equals(user_pass)) {
					Toast.makeText(mContext, R.string.login_wrong_pw, Toast.LENGTH_SHORT).show();
				} else {
					PreferenceUtil pref = PreferenceUtil.getInstans(mContext);
					pref.setUserId(userId);
					pref.setUserPw(userPw);
					pref.setIsLogin("Y");
					superApp.friendInfo = Util.jsonParser(msg.obj.toString(), "Result", "friend_info");

					Intent it = new Intent(LoginActivity.this.mContext, HomeActivity.class);
					mContext.startActivity(it);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			} else {
				Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
