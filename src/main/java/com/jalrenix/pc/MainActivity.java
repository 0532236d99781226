/*
 * Launch screen that decides whether the user goes to the login screen or straight to the home
 * screen. onCreate loads the saved user id, password and login flag from PreferenceUtil. With no
 * network it shows a dialog whose button closes the activity; otherwise it shows a progress dialog
 * and either opens LoginActivity at once or calls login(). login() posts the saved id to the
 * server through NaoJson, and the reply arrives on handler with what 100. Every path ends by
 * finishing this activity, and finish() and onDestroy() both dismiss the progress dialog.
 */
package com.jalrenix.pc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.jalrenix.pc.activity.HomeActivity;
import com.jalrenix.pc.activity.LoginActivity;
import com.jalrenix.pc.nao.NaoJson;
import com.jalrenix.pc.util.DLog;
import com.jalrenix.pc.util.PreferenceUtil;
import com.jalrenix.pc.util.Util;
import com.jalrenix.pc.vo.PreferenceVo;
import com.tnkfactory.ad.TnkSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private static final String DEBUG_TAG = "##MainActivity";
	private TopApplication superApp;
	private Context mContext;
	private ProgressDialog dialog = null;
	
	private String userId = "";
	private String userPw = "";
	/**
	 * Only the exact value "Y", after Util.trim, makes onCreate try automatic login; any other
	 * value, including empty, goes to LoginActivity.
	 */
	private String isLogin = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		superApp = (TopApplication) getApplicationContext();
		mContext = this;
		setContentView(R.layout.activity_main);
		
		PreferenceVo prefVo = PreferenceUtil.getInstans(mContext).getPref();
		this.userId = prefVo.getUserId();
		this.userPw = prefVo.getUserPw();
		this.isLogin = prefVo.getIsLogin();
		Log.d(DEBUG_TAG, "#### userId : " + this.userId);
		Log.d(DEBUG_TAG, "#### userPw : ****");
		Log.d(DEBUG_TAG, "#### isLogin : " + this.isLogin);

		// A result of -1 means no connection, so no progress dialog is created and no request is
		// sent, leaving dialog null.
		int networkCheck = Util.netCheck(this);
		if (networkCheck == -1) {
			createDialog("네트워크연결오류", "WiFi, 3G 설정후 사용가능 합니다!!");
		} else {
			// Shown before the server call so that handler can dismiss it when the reply comes
			// back.
			this.dialog = ProgressDialog.show(this, "", "로딩중...", true);
			TnkSession.applicationStarted(this);
			if ("Y".equals(Util.trim(isLogin))) {
				login();
			} else {
				// Without a saved login the activity hands off at once and finishes, so pressing
				// back will not return here.
				Intent it = new Intent(this.mContext, LoginActivity.class);
				mContext.startActivity(it);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				((Activity) mContext).finish();
			}
		}
	}
	
	public void login() {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject clientPara = new JSONObject();

			String url = TopApplication.serverUrl() + "api/app/getUser.json";

			clientPara.put("user_id", userId);

			jsonObject.put("clientPara", clientPara);

			// The request code 100 is what handler checks in msg.what to recognise this reply. A
			// JSONException while building the body is ignored, so no request is sent and handler
			// is never called.
			NaoJson naoJson = new NaoJson(handler, url, this, false, 100);
			naoJson.execute(jsonObject);
		} catch (JSONException e) {
			;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DLog.d(DEBUG_TAG, "handler : " + msg);

			if (msg.what == 100) {
				// The value "00" in Result.isSuccess sends the user back to the login screen
				// instead of checking the password.
				String isSuccess = Util.jsonParser(msg.obj.toString(), "Result", "isSuccess");

				if ( dialog != null )
					dialog.dismiss();

				if( "00".equals(isSuccess)) {
					Intent it = new Intent(MainActivity.this.mContext, LoginActivity.class);
					mContext.startActivity(it);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					((Activity)mContext).finish();
				} else {
					// friend_info is stored on the application object before the password check,
					// so it is kept even when auto-login then fails; HomeActivity.userShare reads
					// it later.
					String user_pass = Util.jsonParser(msg.obj.toString(), "Result", "user_pass");
					String friend_info = Util.jsonParser(msg.obj.toString(), "Result", "friend_info");
					superApp.friendInfo = friend_info;

					// Auto-login succeeds only when the saved password equals the returned
					// user_pass exactly; on a mismatch a toast is shown and LoginActivity opens
					// instead.
					if(MainActivity.this.userPw.equals(user_pass)) {
						Intent it = new Intent(MainActivity.this.mContext, HomeActivity.class);
						mContext.startActivity(it);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						((Activity)mContext).finish();
					} else {
						Toast.makeText(mContext, "자동로그인정보오류", Toast.LENGTH_SHORT).show();
						Intent it = new Intent(MainActivity.this.mContext, LoginActivity.class);
						mContext.startActivity(it);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						((Activity)mContext).finish();
					}
				}
			} else {
				// Any other msg.what is treated as a connection failure: a toast is shown and the
				// activity closes without opening another screen.
				Toast.makeText(mContext, "서버연결에러", Toast.LENGTH_SHORT).show();
				if ( dialog != null )
					dialog.dismiss();
				((Activity)mContext).finish();
			}
		}
	};

	private void createDialog(String title, String content) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title); // 제목 설정
		ad.setMessage(content); // 내용 설정

		// 확인 버튼 설정
		ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			// 확인 버튼 클릭시 설정
			public void onClick(DialogInterface dialog, int whichButton) {
				// The dialog's only button closes this screen, because nothing else can proceed
				// without a network.
				MainActivity.this.finish();
			}
		});
		// 창 생성 및 사용시작
		ad.create();
		ad.show();
	}

	@Override
	public void finish() {
		// Dismissing the dialog here as well as in onDestroy keeps it from outliving the activity
		// on every finish path.
		if ( dialog != null )
			dialog.dismiss();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		Log.d(DEBUG_TAG, "#### onDestroy");

		if ( dialog != null )
			dialog.dismiss();

		super.onDestroy();
	}
}
