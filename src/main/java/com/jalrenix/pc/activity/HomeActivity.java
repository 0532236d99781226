/*
 * Main screen after login. It hosts a MOML view loaded from moml/applicationInfo.xml, answers the
 * view's named events, and sets up several offerwall SDKs with the saved user id. onCreate reads
 * the saved credentials, registers the event handler on the "root" object, attaches the view and
 * initialises each SDK with userId. deleteUser, getUserInfo and getPoint all send requests through
 * NaoJson, each with its own request code, and the shared handler switches on that code and passes
 * results back to the page through MOMLHelper.runFunction. onResume and the offerwall close
 * listeners call getPoint, so the point balance is fetched again after each visit.
 */
package com.jalrenix.pc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fpang.lib.FpangSession;
import com.jalrenix.pc.R;
import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.nao.NaoJson;
import com.jalrenix.pc.util.DLog;
import com.jalrenix.pc.util.PreferenceUtil;
import com.jalrenix.pc.util.Util;
import com.jalrenix.pc.vo.PreferenceVo;
import com.nextapps.naswall.NASWall;
import com.solvatia.aoa_sdk.api.AOA;
import com.solvatia.aoa_sdk.api.OnEventListener;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenmevex.moml.component.DefaultUIObjectHandler;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLActivity;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.webkit.pub.core.MOMLWebKit;

public class HomeActivity extends MOMLActivity {
	private static final String DEBUG_TAG = "##HomeActivity";
	private MOMLView momlView;
	private ProgressDialog dialog = null;
	protected TopApplication superApp;
	protected Context mContext;
	/**
	 * True for two seconds after a first back press; onBackPressed exits only while it is set.
	 */
	private boolean mFlag = false;
	protected String mode = "";
	private Handler backHandler;

	private final Handler runHandler = new Handler();
	
	private String userId = "";
	private String userPw = "";
	private String isLogin = "";

	/**
	 * Kept in a field so that setOfferwallUI configures the same instance that was given the user
	 * name.
	 */
	protected InnovalueSDK innoSdk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DLog.d(DEBUG_TAG, "########## onCreate()");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		superApp = (TopApplication) getApplicationContext();
		mContext = this;

		momlView = new MOMLView(this);
		// The view is initialised before handlers are added and before the application is loaded
		// into it.
		MOMLWebKit.init(momlView); // MOMLWebkit 초기화. -
		
		// These fields mirror the preferences. The set events below update both the preferences
		// and these fields, so later get events return the new values. The SDK user ids passed in
		// onCreate are not sent again when these fields change.
		PreferenceVo prefVo = PreferenceUtil.getInstans(mContext).getPref();
		this.userId = prefVo.getUserId();
		this.userPw = prefVo.getUserPw();
		this.isLogin = prefVo.getIsLogin();
		Log.d(DEBUG_TAG, "#### userId : " + this.userId);
		Log.d(DEBUG_TAG, "#### userPw : ****");
		Log.d(DEBUG_TAG, "#### isLogin : " + this.isLogin);

		// momlView에 Handler 추가. MO²ML에서 사용하는 event들을 처리할 수 있다.
		momlView.addUIObjectHandler("root", new DefaultUIObjectHandler() {
			@Override
			public String onEvent(MOMLUIObject uiObject, String eventName,
					String... params) {
				// Events that return a string hand that value back to the MOML script. Events that
				// start a server request return null, and the page is updated later from handler.
				if( eventName.equals("getMyId") ) {
					DLog.d(DEBUG_TAG, "getMyId : " + HomeActivity.this.userId);
					return HomeActivity.this.userId;
				} else if (eventName.equals("getUserInfo")) {
					getUserInfo();
					return null;
				} else if (eventName.equals("adTnk")) {
					DLog.d(DEBUG_TAG, "########## adTnk");
					openTnk();
					return null;
				} else if (eventName.equals("adNas")) {
					DLog.d(DEBUG_TAG, "########## adNas");
					openNas();
					return null;
				} else if (eventName.equals("adSync")) {
					DLog.d(DEBUG_TAG, "########## adSync");
					openSync();
					return null;
				} else if (eventName.equals("adInno")) {
					DLog.d(DEBUG_TAG, "########## adInno");
					openInno();
					return null;
				} else if (eventName.equals("adAoa")) {
					DLog.d(DEBUG_TAG, "########## adAoa");
					openAoa();
					return null;
				} else if (eventName.equals("openCtAd")) {
					DLog.d(DEBUG_TAG, "########## openCtAd");
					return null;
				} else if (eventName.equals("getUserId")) {
					DLog.d(DEBUG_TAG, "getUserId : " + HomeActivity.this.userId);
					return HomeActivity.this.userId;
				} else if (eventName.equals("getUserPw")) {
					DLog.d(DEBUG_TAG, "getUserPw : ****");
					return HomeActivity.this.userPw;
				} else if (eventName.equals("getIsLogin")) {
					DLog.d(DEBUG_TAG, "getIsLogin : " + HomeActivity.this.isLogin);
					return HomeActivity.this.isLogin;
				} else if (eventName.equals("setUserId")) {
					// The set events read params[0] without a length check, so they require at
					// least one parameter.
					DLog.d(DEBUG_TAG, "##setUserId : " + params[0]);
					PreferenceUtil.getInstans(mContext).setUserId(params[0]);
					HomeActivity.this.userId = params[0];
					return null;
				} else if (eventName.equals("setUserPw")) {
					DLog.d(DEBUG_TAG, "##setUserPw : ****");
					PreferenceUtil.getInstans(mContext).setUserPw(params[0]);
					HomeActivity.this.userPw = params[0];
					return null;
				} else if (eventName.equals("setIsLogin")) {
					DLog.d(DEBUG_TAG, "##setIsLogin : " + params[0]);
					PreferenceUtil.getInstans(mContext).setIsLogin(params[0]);
					HomeActivity.this.isLogin = params[0];
					return null;
				} else if (eventName.equals("userDelete")) {
					DLog.d(DEBUG_TAG, "########## userDelete");
					deleteUser();
					return null;
				} else if (eventName.equals("myPage2")) {
					DLog.d(DEBUG_TAG, "########## myPage2");
					myPage2();
					return null;
				} else if (eventName.equals("myPage3")) {
					DLog.d(DEBUG_TAG, "########## myPage3");
					myPage3();
					return null;
				} else if (eventName.equals("userShare")) {
					DLog.d(DEBUG_TAG, "########## userShare");
					userShare();
					return null;
				} else if (eventName.equals("userLogout")) {
					DLog.d(DEBUG_TAG, "########## userLogout");
					// Saved preferences are removed through delPref before LoginActivity opens.
					// The activity then finishes, so pressing back does not return to the old
					// session.
					PreferenceUtil.getInstans(mContext).delPref();
					Intent it = new Intent(HomeActivity.this.mContext, LoginActivity.class);
					mContext.startActivity(it);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					((Activity)mContext).finish();
					return null;
				} else
					return super.onEvent(uiObject, eventName, params);
			}
		});

		// MOML App info 읽고, Application 시작.
		momlView.loadApplication("moml/applicationInfo.xml");

		// View설정.
		RelativeLayout cardRelative = (RelativeLayout) findViewById(R.id.momlViewCard);
		// The MOML view fills the momlViewCard container in both directions.
		cardRelative.addView(momlView, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// tnk init
		TnkSession.actionCompleted(this);
		// The TNK offerwall is tied to the saved userId as it stood when onCreate ran.
		TnkSession.setUserName(mContext, userId);

		// nas init
		boolean testMode = false;
		NASWall.init( this, testMode );

		// Created on the main thread in onCreate, so the delayed message from onBackPressed clears
		// mFlag on the UI thread.
		this.backHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mFlag = false;
					DLog.d(DEBUG_TAG, "handleMessage mFlag : " + mFlag);
				}
			}
		};

		//sync init
		FpangSession.init(this);
		FpangSession.setDebug(true);
		FpangSession.setMarket("google");

		// 사용자 아이디 지정
		FpangSession.setUserId(userId);

		// AoA
		AOA.SetUserId(this, userId);

		// Inno
		innoSdk = InnovalueSDK.getInstance();
		// The singleton receives the application's innoId together with the saved userId.
		InnovalueSDK.getInstance().setUserName(superApp.innoId, userId);

		// Must run after innoSdk is assigned, because setOfferwallUI calls methods on it.
		setOfferwallUI();
	}

	public void deleteUser() {
		try {
			DLog.d(DEBUG_TAG, "########## hohohoho");
			JSONObject jsonObject = new JSONObject();
			JSONObject clientPara = new JSONObject();

			String url = TopApplication.serverUrl() + "web/app/deleteUser.json";

			clientPara.put("user_id", userId);

			jsonObject.put("clientPara", clientPara);

			// Request code 200 sends the reply to the account-deletion branch of handler.
			NaoJson naoJson = new NaoJson(handler, url, this, false, 200);
			naoJson.execute(jsonObject);
		} catch (JSONException e) {
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DLog.d(DEBUG_TAG, "handler : " + msg);

			if (msg.what == 100) {
				String isSuccess = Util.jsonParser(msg.obj.toString(), "Result", "isSuccess");
				// For code 100, isSuccess "01" opens a new HomeActivity with the mode extra set to
				// FRIEND_ALL; any other value shows an error toast.
				if ("01".equals(isSuccess)) {
					Intent i = new Intent(HomeActivity.this, HomeActivity.class);
					i.putExtra("mode", "FRIEND_ALL");
					startActivity(i);
				} else {
					Toast.makeText(HomeActivity.this, "삭제오류!!", Toast.LENGTH_SHORT).show();
				}

				if (dialog != null)
					dialog.dismiss();

			} else if (msg.what == 200) {
				String isSuccess = Util.jsonParser(msg.obj.toString(), "Result", "isSuccess");
				// Only "01" counts as a successful deletion: preferences are cleared, a toast is
				// shown and the activity finishes. Any other value leaves the screen unchanged
				// with no message.
				if ("01".equals(isSuccess)) {
					PreferenceUtil.getInstans(mContext).delPref();
					Toast.makeText(HomeActivity.this, "회원탈퇴완료!!", Toast.LENGTH_SHORT).show();
					finish();
				}

				if (dialog != null)
					dialog.dismiss();
			} else if (msg.what == 300) {
				// The user-info reply is not parsed here. The page's setUserInfo function is run
				// with no arguments.
				MOMLHelper.runFunction(momlView.getRoot(), "function.root.setUserInfo");

				if (dialog != null)
					dialog.dismiss();
			} else if (msg.what == 400) {
				String isSuccess = Util.jsonParser(msg.obj.toString(), "Result", "isSuccess");
				if ("01".equals(isSuccess)) {
					// The point value is passed to the page's setPoint function as the string
					// parsed from Result. This branch does not dismiss dialog.
					String point = Util.jsonParser(msg.obj.toString(), "Result", "point");
					MOMLHelper.runFunction(momlView.getRoot(), "function.root.setPoint", point);
				} else {
					Toast.makeText(HomeActivity.this, "오류!!", Toast.LENGTH_SHORT)	.show();
				}
			} else {
				// Any other request code only dismisses the progress dialog.
				if (dialog != null)
					dialog.dismiss();
			}
		}
	};

	public void getUserInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject clientPara = new JSONObject();

			String url = TopApplication.serverUrl() + "api/app/getUser.json";

			// The body has the same shape as in getPoint and deleteUser; only the URL and the
			// request code differ. For userId "abc" the body is {"clientPara":{"user_id":"abc"}}.
			clientPara.put("user_id", userId);

			jsonObject.put("clientPara", clientPara);

			NaoJson naoJson = new NaoJson(handler, url, this, false, 300);
			naoJson.execute(jsonObject);
		} catch (JSONException e) {
		}
	}

	public void getPoint() {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject clientPara = new JSONObject();

			String url = TopApplication.serverUrl() + "api/app/getPoint.json";

			clientPara.put("user_id", userId);

			jsonObject.put("clientPara", clientPara);

			// Code 400 is used for point requests. This method runs from onResume and from the
			// offerwall close listeners, so every return to this screen sends one request.
			NaoJson naoJson = new NaoJson(handler, url, this, false, 400);
			naoJson.execute(jsonObject);
		} catch (JSONException e) {
		}
	}

	public void myPage2() {
		DLog.d(DEBUG_TAG, "myPage2");
		Intent it = new Intent(HomeActivity.this.mContext,	myPage2Activity.class);
		mContext.startActivity(it);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public void myPage3() {
		DLog.d(DEBUG_TAG, "myPage3");
		Intent it = new Intent(HomeActivity.this.mContext,	myPage3Activity.class);
		mContext.startActivity(it);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public void userShare() {
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra(Intent.EXTRA_SUBJECT, "추천하기");
		// friendInfo is read from the application object, where MainActivity stores the
		// friend_info from the auto-login reply.
		msg.putExtra(Intent.EXTRA_TEXT, "무료로 현금 문상을 받아가세요 추천인 : " + superApp.friendInfo + " https://play.google.com/store/apps/details?id="	+ mContext.getPackageName());
		msg.putExtra(Intent.EXTRA_TITLE, "추천하기");
		msg.setType("text/plain");
		startActivity(Intent.createChooser(msg, "추천하기"));
	}

	@Override
	public void onResume() {
		DLog.d(DEBUG_TAG, "########## onResume()");

		// Requested before super.onResume on every resume, including the first one right after
		// onCreate.
		getPoint();

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		DLog.d(DEBUG_TAG, "#### onDestroy");
		super.onDestroy();
	}

	@Override
	public void finish() {
		DLog.d(DEBUG_TAG, "#### finish");
		super.finish();
	}

	@Override
	public void onPause() {
		DLog.d(DEBUG_TAG, "#### onPause");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (!mFlag) {
			Toast.makeText(this, "종료하려면 한번 더 눌러주세요", Toast.LENGTH_SHORT).show();
			mFlag = true;
			// Example: a press at t=0 shows the toast and sets mFlag. A second press before t=2000
			// ms exits. After 2000 ms the message with what 0 clears mFlag, and the next press
			// shows the toast again.
			backHandler.sendEmptyMessageDelayed(0, 2000);
		} else { // 종료 플래그가 활성화되면 super.onBackPressed()이 실행되서 종료됩니다.
			// The application-wide login flag is cleared before the activity is closed.
			superApp.isLogin = false;
			super.onBackPressed();
		}

	}

	public void openTnk() {
		DLog.d(DEBUG_TAG, "openTnk");
		// TnkStyle is configured through class-level fields, so it is set before the list view is
		// created.
		setTnkStylePopup();
		AdListView adlistView = TnkSession.createAdListView(this, true);
		adlistView.setListener(new TnkAdListener() {
			public void onClose(int type) {
				DLog.d("tnkad", "#### onClose " + type);
				// Points are fetched again whenever the ad list closes; failure and load callbacks
				// do nothing.
				getPoint();
			}

			public void onFailure(int errCode) {
			}

			public void onLoad() {
			}

			public void onShow() {
				DLog.d("tnkad", "#### onShow ");
			}
		});
		adlistView.setTitle("무료포인트적립");
		adlistView.setAnimationType(3, 3);
		adlistView.show(this);
	}

	public void openNas() {
		DLog.d(DEBUG_TAG, "openNas");

		// NASWall receives the current userId each time it opens, unlike the SDKs set up once in
		// onCreate.
		NASWall.open(this, userId);
	}

	public void openSync() {
		DLog.d(DEBUG_TAG, "openSync");
		FpangSession.showAdsyncList( this, "무료포인트적립" );
	}

	public void openAoa() {
		DLog.d(DEBUG_TAG, "openAoa");

		AOA.SetTitle("무료포인트적립");
		AOA.ShowOfferwall(mContext);
		AOA.SetOnEventListener( new OnEventListener() {
			@Override
			public void onClose()
			{
				// Closing the AOA offerwall triggers a point refresh, the same as the other
				// offerwalls.
				getPoint();
			}
		});
	}

	public void openInno() {
		DLog.d(DEBUG_TAG, "openInno");

		InnovalueSDK.getInstance().startInnovalueActivity(this, new InnovalueCloseListener() {
			@Override
			public void onClose(boolean pointChanged) {
				// pointChanged is ignored; points are fetched on every close.
				getPoint();
			}
		});
	}

	private void setTnkStylePopup() {
		// The style is cleared first so no earlier setting carries over. Backgrounds are drawable
		// resource ids and colours are ARGB ints, where 0xFF in the top byte means fully opaque.
		TnkStyle.clear();
		TnkStyle.AdWall.background = R.drawable.black_middle_bg;
		TnkStyle.AdWall.Header.background = R.drawable.black_upper_bg;
		TnkStyle.AdWall.Header.textColor = Color.WHITE;
		TnkStyle.AdWall.Header.textSize = 22;
		TnkStyle.AdWall.Footer.background = R.drawable.black_bottom_bg;
		TnkStyle.AdWall.Footer.textColor = Color.WHITE;
		TnkStyle.AdWall.Footer.textSize = 13;
		TnkStyle.AdWall.Item.Title.textSize = 16;
		TnkStyle.AdWall.Item.Subtitle.textColor = 0xFFFF871C;
		TnkStyle.AdWall.Item.Subtitle.textSize = 12;
		TnkStyle.AdWall.Item.Tag.Free.background = R.drawable.az_list_bt_free;
		TnkStyle.AdWall.Item.Tag.Free.textColor = Color.WHITE;
		TnkStyle.AdWall.Item.Tag.Paid.background = R.drawable.az_list_bt_pay;
		TnkStyle.AdWall.Item.Tag.Paid.textColor = Color.WHITE;
		TnkStyle.AdWall.Item.Tag.Web.background = R.drawable.az_list_bt_web;
		TnkStyle.AdWall.Item.Tag.Web.textColor = Color.WHITE;
		TnkStyle.AdWall.Item.Tag.Confirm.background = R.drawable.az_list_bt_install;
		TnkStyle.AdWall.Item.Tag.Confirm.textColor = Color.WHITE;
	}

	/**
	 * Colours are given as #AARRGGBB strings, so "#ff000000" is opaque black.
	 */
	private void setOfferwallUI() {
		// 보드 타이틀 표시 유무
		innoSdk.getConf().setVisibleTitle(true);

		// 보드 좌우측 버튼 표시 유무
		innoSdk.getConf().setVisibleLeftButton(true);
		innoSdk.getConf().setVisibleRightButton(true);

		// 타일 메뉴의 아이콘 이미지 노출 유무
		innoSdk.getConf().setVisibleTileImage(true);

		// 적립시 획득 포인트 문구 노출 유무
		innoSdk.getConf().setVisiblePointList(true);

		// 타이틀 스트링
		innoSdk.getConf().setTitle("무료포인트적립");

		// 타이틀 문자 크기
		innoSdk.getConf().setTitleTextSize(23);

		// 타이틀 문자 색상
		innoSdk.getConf().setTitleTextColor("#ff000000");

		// 타이틀 배경색상
		innoSdk.getConf().setTitleBackgroundColor("#fffedd51");

		// 화면방향
		innoSdk.getConf().setScreenOrientation("portrait");

	}
}
