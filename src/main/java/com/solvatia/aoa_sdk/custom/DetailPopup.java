/*
 * Shows a full-screen dialog with the details of one ad campaign (icon, title, mission, reward, an
 * optional landscape banner and a description) plus a join button, and sends a Google Analytics
 * screen view when it is built. Pressing join posts MSG_SET_LOG to mHandler, which shows a
 * progress dialog and starts a worker thread that builds the log arguments and calls
 * ServerModule.Execute. The server's answer comes back through onResult, which turns each result
 * code into a handler message. Success opens landingUrl, known refusal codes show a CustomPopup
 * message, the invalid-ID codes are broadcast with their code, and anything else shows a
 * network-failure popup. Dialog and activity work goes through mHandler, so it runs on the thread
 * that built this dialog.
 */
package com.solvatia.aoa_sdk.custom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvatia.aoa_sdk.construct.AdsInfo;
import com.solvatia.aoa_sdk.imagedownload.ImageDownloader;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.utils.BroadcastReceiverUtils;
import com.solvatia.aoa_sdk.utils.Utils;

import java.util.ArrayList;

public class DetailPopup extends Dialog implements View.OnClickListener, ServerListener {
	
	/**
	 * Campaign being shown. initLayout dereferences getImages() and getCampaignInfo() without null
	 * checks, so both must be present. getSendArgs_Log takes the campaign ID from here.
	 */
	private AdsInfo info;
	
	private Context mContext;
	
	/**
	 * One loader is shared by the icon and the banner downloads. It is created with the name
	 * "aoa_img".
	 */
	private ImageDownloader imagedownloader;
	
	/**
	 * This dialog is registered as the listener, so the server's results arrive in onResult.
	 */
	private ServerModule mServer; 
	
	/**
	 * Target of the ACTION_VIEW intent, used only after the log post succeeds.
	 */
	private String landingUrl;
	
	/**
	 * Message codes for mHandler. Only their distinctness matters, since handleMessage switches on
	 * them.
	 */
	private static final int MSG_SET_LOG = 1;
	private static final int MSG_GO_LANDING_URL = 2;
	private static final int MSG_SHOW_POPUP = 5;
	
	private static final int MSG_SHOW_PROGRESS = 91;
	private static final int MSG_DISMISS_PROGRESS = 92;
	
	private static final int MSG_NETWORK_FAIL = 99;
	
	/**
	 * The progress dialog currently shown, or null when none is. It is shared by
	 * showProgressDialog and dismissProgressDialog.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Built during field initialisation, so the handler binds to the looper of the thread that
	 * constructs the dialog. Work posted here from onResult or the join button therefore runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				
				// The button broadcasts ACTION_FINISH instead of only closing the popup, so any
				// receiver registered for that action can close the host screen.
				case MSG_NETWORK_FAIL : 
					CustomPopup dialog = new CustomPopup(mContext);
					dialog.setMessage("통신중에 문제가 발생되었습니다. 다시 확인해 주세요.");
					dialog.setPositiveButton(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
							
						}
					});
					dialog.show();
					break;
				// This is the first step of the join flow. The progress dialog is shown before the
				// request thread starts, and it stays up until onResult posts
				// MSG_DISMISS_PROGRESS.
				case MSG_SET_LOG : 
					showProgressDialog();
					runServerModule(ServerModule.REQ_AOA_POST_ADS_LOGS);
					break;
				case MSG_GO_LANDING_URL : 
					// The detail popup is closed before the landing page is opened, so it is not
					// left behind.
					dismiss();
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
					mContext.startActivity(mIntent);
					break;
				case MSG_SHOW_PROGRESS :
					showProgressDialog();
					break;
				case MSG_DISMISS_PROGRESS :
					dismissProgressDialog();
					break;
				case MSG_SHOW_POPUP :
					
					// arg1 carries an ADS_TYPE_ code chosen in onResult. A code matching none of
					// the branches below leaves the popup with no message set.
					int type = msg.arg1; 
					
					CustomPopup resultPopup=new CustomPopup(mContext);
					
					if(type == TabContentsFactory.ADS_TYPE_ERROR_END){
						resultPopup.setMessage("해당 광고는 종료되어 참여가 불가능합니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_DAILY_CAP){
						resultPopup.setMessage("해당 광고는 금일 참여 가능 횟수가 모두 소진되어 내일부터 다시 참여가 가능합니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_DUPLICATION){
						resultPopup.setMessage("해당 광고는 이미 참여가 완료되었으며, 중복 참여는 불가능합니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_ALREADY_INSTALL){
						resultPopup.setMessage("해당 어플리케이션이 이미 설치되어 있습니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_USER){
						resultPopup.setMessage("해당 광고의 참여 대상이 아닙니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_AD){
						resultPopup.setMessage("유효하지 광고입니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_ERROR_LATE){
						resultPopup.setMessage("해당 광고로부터 응답이 지연되고 있으니, 잠시 후에 다시 시도해 주시길 바랍니다.");
					}else if(type == TabContentsFactory.ADS_TYPE_INSTALL_COMPLETE){
						resultPopup.setMessage("참여가 완료되었습니다. 네트워크 환경에 따라 아이템 지급은 최대 5분정도 소요될 수도 있습니다.");
					}
					
					resultPopup.setCancelable(true);
					// Inside these anonymous classes, dismiss() resolves to this DetailPopup, so
					// OK closes the detail popup as well. A history-reload broadcast is sent only
					// for ADS_TYPE_INSTALL_COMPLETE.
					resultPopup.setPositiveButton(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dismiss();
							if(type==TabContentsFactory.ADS_TYPE_INSTALL_COMPLETE)
								mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_RELOAD_HISTORY));
						}
					});
					
					resultPopup.show();
					
					break;
			}
		}
	};


	/**
	 * The whole view tree is built here, so info must be complete before construction.
	 */
	public DetailPopup(Context context, AdsInfo info, String landingUrl) {
		super(context);
		
		this.info = info;
		this.landingUrl = landingUrl;
		
		mContext = context;
		mServer = new ServerModule(mContext, this);
		imagedownloader = new ImageDownloader(mContext, "aoa_img");
		
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initLayout());
		// The window fills the screen, with the system dim removed and a transparent background.
		// The only shading is mainLayout's semi-transparent black (#bf000000, about 75% opaque).
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		/* 구글 애널리틱스 설정 */
		GoogleAnalytics ga = GoogleAnalytics.getInstance(mContext);
		// A new tracker is made on every construction, and each one sends exactly one screen-view
		// hit. The session timeout is 300 seconds, and the "&uid" field carries the stored user ID
		// as text.
		Tracker tracker = ga.newTracker("UA-XXXXXXXX-X");
		tracker.setScreenName(mContext.getPackageName() + " DetailPopup");
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
		tracker.setSessionTimeout(300);
		tracker.set("&uid", String.valueOf(Utils.getPref_UserInfoUserId(mContext)));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	
	/**
	 * Nesting: mainLayout > popup > exit button, bgLayout (icon, title/mission column, cash),
	 * optional banner, bottomLayout (scrollView > desc, start button). Every size is in dp times
	 * display density, truncated by the int cast, so 500 dp at density 2.0 gives 1000 px.
	 */
	private View initLayout(){
		
		/* 팝업이 화면에 붙어 있을때 */ 
		LinearLayout mainLayout = new LinearLayout(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(lp);
		mainLayout.setBackgroundColor(Color.parseColor("#bf000000"));
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout popup = new LinearLayout(mContext);
		// The popup has a fixed height of 500 dp with 12 dp side margins. The scroll-view heights
		// below are chosen to fit inside it.
		LinearLayout.LayoutParams marginPopup = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(500 * mContext.getResources().getDisplayMetrics().density));
		marginPopup.setMargins((int)(12 * mContext.getResources().getDisplayMetrics().density), 0, (int)(12 * mContext.getResources().getDisplayMetrics().density), 0);
		popup.setLayoutParams(marginPopup);
		// Backgrounds are given as paths in the package together with this class's class loader,
		// not as Android resource IDs.
		Utils.setBackground(
				popup, 
				this.getClass().getClassLoader(),
				mContext.getResources(), 
				"com/solvatia/aoa_sdk/res/bg_white_roundbox.9.png",
				null,
				null
				);
		popup.setGravity(Gravity.CENTER);
		popup.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(popup);
		
		/* 닫기 버튼 */
		Button exit = new Button(mContext);
		LinearLayout.LayoutParams exitMargin = new LinearLayout.LayoutParams((int)(23 * mContext.getResources().getDisplayMetrics().density), (int)(23 * mContext.getResources().getDisplayMetrics().density));
		exitMargin.setMargins(0, (int)(12 * mContext.getResources().getDisplayMetrics().density), (int)(12 * mContext.getResources().getDisplayMetrics().density), 0);
		// START and END gravity were added in API 14. Older devices get RIGHT only, which keeps
		// the close button top-right there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) exitMargin.gravity = Gravity.TOP | Gravity.RIGHT | Gravity.END;
		else exitMargin.gravity = Gravity.TOP | Gravity.RIGHT;
		exit.setLayoutParams(exitMargin);
		Utils.setBackground(
				exit, 
				this.getClass().getClassLoader(), 
				mContext.getResources(), 
				"com/solvatia/aoa_sdk/res/btn_exit_02.png",
				"com/solvatia/aoa_sdk/res/btn_exit_02_change.png",
				null);
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		popup.addView(exit);
		
		/* 타이틀 레이아웃 */
		LinearLayout bgLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams marginBgLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		marginBgLayout.setMargins(
				(int)(10 * mContext.getResources().getDisplayMetrics().density), 
				(int)(14 * mContext.getResources().getDisplayMetrics().density), 
				(int)(15 * mContext.getResources().getDisplayMetrics().density), 
				(int)(10 * mContext.getResources().getDisplayMetrics().density)
				);
		bgLayout.setLayoutParams(marginBgLayout);
		bgLayout.setGravity(Gravity.CENTER);
		bgLayout.setOrientation(LinearLayout.HORIZONTAL);
		popup.addView(bgLayout);
		
		/* 광고 아이콘 */
		ImageView image = new ImageView(mContext);
		image.setLayoutParams(new LayoutParams((int)(55 * mContext.getResources().getDisplayMetrics().density), (int)(55 * mContext.getResources().getDisplayMetrics().density)));
		bgLayout.addView(image);
		
		/* 광고 제목과 미션 담기 */
		LinearLayout titleLayout = new LinearLayout(mContext);
		// Weight 1 lets the title column take all width left between the 55 dp icon and the 70 dp
		// cash badge.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		titleLayout.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, (int)(10 * mContext.getResources().getDisplayMetrics().density), 0);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		bgLayout.addView(titleLayout);
		
		/* 광고 제목 */
		TextView title = new TextView(mContext);
		title.setTag("title");
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) title.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		else title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(Color.parseColor("#333334"));
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTypeface(title.getTypeface(), Typeface.BOLD);
		titleLayout.addView(title);
		
		/* 광고 미션 */ 
		TextView mission = new TextView(mContext);
		mission.setTag("mission");
		mission.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) mission.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		else mission.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mission.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mission.setTextColor(Color.parseColor("#333334"));
		mission.setSingleLine(true);
		// A marquee scrolls only while the view is selected or focused. Selecting it here makes
		// the mission text scroll without focus.
		mission.setSelected(true);
		mission.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleLayout.addView(mission);
		
		/* 광고 보상 */ 
		TextView cash = new TextView(mContext);
		cash.setTag("cash");
		cash.setLayoutParams(new LayoutParams((int)(70 * mContext.getResources().getDisplayMetrics().density), (int)(25 * mContext.getResources().getDisplayMetrics().density)));
		Utils.setBackground(
				cash, 
				this.getClass().getClassLoader(), 
				mContext.getResources(), 
				"com/solvatia/aoa_sdk/res/bt_cash.9.png",
				null,
				null);
		cash.setGravity(Gravity.CENTER);
		cash.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		cash.setTextColor(Color.parseColor("#34a6ff"));
		bgLayout.addView(cash);
		
		/* 가로형 이미지 */ 
		if(info.getImages().getLandscape() != null && !info.getImages().getLandscape().isEmpty()){
			
			ImageView banner = new ImageView(mContext);
			banner.setId(2);
			LinearLayout.LayoutParams bannerMargin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(128 * mContext.getResources().getDisplayMetrics().density));
			bannerMargin.setMargins((int)(4 * mContext.getResources().getDisplayMetrics().density), 0, (int)(4 * mContext.getResources().getDisplayMetrics().density), 0);
			banner.setLayoutParams(bannerMargin);
			banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			popup.addView(banner);
			
			imagedownloader.download(info.getImages().getLandscape(), banner, null);
		}
		
		/* 설명, 참여버튼 담기 */ 
		LinearLayout bottomLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams bottomLayoutMargin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		bottomLayoutMargin.setMargins(0, (int)(2 * mContext.getResources().getDisplayMetrics().density), 0, 0);
		bottomLayout.setLayoutParams(bottomLayoutMargin);
		bottomLayout.setGravity(Gravity.CENTER);
		Utils.setBackground(
				bottomLayout, 
				this.getClass().getClassLoader(), 
				mContext.getResources(), 
				"com/solvatia/aoa_sdk/res/bg_gray_roundbox.9.png",
				null,
				null);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		popup.addView(bottomLayout);
		
		/* 스크롤 뷰 */
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout.LayoutParams scrollViewMargin;
		
		// With a banner the scroll area is 184 dp, without one 312 dp. The 128 dp difference
		// equals the banner height, so the popup's content keeps the same total height either way.
		if(info.getImages().getLandscape() != null && !info.getImages().getLandscape().isEmpty()){
			scrollViewMargin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(184 * mContext.getResources().getDisplayMetrics().density));
		}else{
			scrollViewMargin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(312 * mContext.getResources().getDisplayMetrics().density)); 
		}

		scrollViewMargin.setMargins(
				(int)(10 * mContext.getResources().getDisplayMetrics().density),
				(int)(10 * mContext.getResources().getDisplayMetrics().density),
				(int)(10 * mContext.getResources().getDisplayMetrics().density),
				(int)(10 * mContext.getResources().getDisplayMetrics().density)
				);
		scrollView.setLayoutParams(scrollViewMargin);
		scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
		// Stretches the content to the full scroll-view height when the description is short, so
		// the white area still fills the box.
		scrollView.setFillViewport(true);
		bottomLayout.addView(scrollView);
		
		/* 설명 레이아웃 */
		LinearLayout scrollLayout = new LinearLayout(mContext);
		scrollLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollLayout.setGravity(Gravity.CENTER);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollLayout);
		
		/* 설명 */ 
		TextView desc = new TextView(mContext);
		desc.setTag("desc");
		desc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		desc.setPadding(
				(int)(5 * mContext.getResources().getDisplayMetrics().density), 
				(int)(5 * mContext.getResources().getDisplayMetrics().density), 
				(int)(5 * mContext.getResources().getDisplayMetrics().density), 
				(int)(5 * mContext.getResources().getDisplayMetrics().density)
				);
		desc.setBackgroundColor(Color.parseColor("#ffffff"));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) desc.setGravity(Gravity.START | Gravity.TOP);
		else desc.setGravity(Gravity.LEFT | Gravity.TOP);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		desc.setTextColor(Color.parseColor("#424242"));
		scrollLayout.addView(desc);
		
		/* 참여하기 버튼 */ 
		Button start = new Button(mContext);
		LinearLayout.LayoutParams startMargin = new LinearLayout.LayoutParams((int)(124 * mContext.getResources().getDisplayMetrics().density), (int)(32 * mContext.getResources().getDisplayMetrics().density));
		startMargin.setMargins(
				0, 
				(int)(11 * mContext.getResources().getDisplayMetrics().density),
				0, 
				(int)(11 * mContext.getResources().getDisplayMetrics().density)
				);
		start.setLayoutParams(startMargin);
		start.setPadding(0, 0, 0, 0);
		start.setGravity(Gravity.CENTER);
		Utils.setBackground(
				start, 
				this.getClass().getClassLoader(), 
				mContext.getResources(), 
				"com/solvatia/aoa_sdk/res/blue_bt.9.png",
				"com/solvatia/aoa_sdk/res/blue_bt_change.9.png",
				null);
		start.setText("참여하기");
		start.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		start.setTextColor(Color.parseColor("#ffffff"));
		start.setTypeface(start.getTypeface(), Typeface.BOLD);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button does not call the server itself. It posts MSG_SET_LOG so the progress
				// dialog and the thread start go through the handler.
				mHandler.sendEmptyMessage(MSG_SET_LOG);
			}
		});
		bottomLayout.addView(start);
		
		// Data is filled in after the tree is built. The cash text joins quantity and unit with no
		// space, so a quantity of 100 and a unit of "P" give "100P".
		imagedownloader.download(info.getImages().getIcon(), image, null);
		title.setText(info.getTitle());
		mission.setText(info.getCampaignInfo().getMission());
		cash.setText(info.getRewardQty() + info.getRewardUnit());
		// The description box repeats the mission, then a blank line, then the campaign
		// description.
		desc.setText(info.getCampaignInfo().getMission() + "\n\n" + info.getCampaignInfo().getDescription());
		
		return mainLayout;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
	
	/**
	 * A new dialog is created only when none is showing, so repeated progress requests do not
	 * stack dialogs. An exception from show is printed and mProgressDialog is left as it was.
	 */
	private void showProgressDialog(){
		if(mProgressDialog == null || !mProgressDialog.isShowing()){
			try {
				// Indeterminate and not cancelable, so the user cannot close it while the request
				// is running.
				mProgressDialog = ProgressDialog.show(mContext, null, "Loading...", true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clearing the field after dismissing lets the next showProgressDialog call create a fresh
	 * dialog.
	 */
	private void dismissProgressDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Called on the worker thread. It returns four name/value pairs in this order: gaId, ipAddr,
	 * androidId, campaignId.
	 */
	private ArrayList<ServerModule.SendArgs> getSendArgs_Log(){
		
		ArrayList<ServerModule.SendArgs> args=new ArrayList<ServerModule.SendArgs>();
		
		//Google Ad ID
		ServerModule.SendArgs gaId=new ServerModule.SendArgs();
		gaId.argName="gaId";
		gaId.argValue=Utils.getGaId(mContext);
		args.add(gaId);
		
		//IP Addr
		ServerModule.SendArgs ipAddr=new ServerModule.SendArgs();
		ipAddr.argName="ipAddr";
		ipAddr.argValue=Utils.getIP();
		args.add(ipAddr);
		
		//Device Identifier(ANDROID_ID)
		ServerModule.SendArgs androidId=new ServerModule.SendArgs();
		androidId.argName="androidId";
		androidId.argValue=Utils.getAndroidId(mContext);
		args.add(androidId);
		
		//Campaign ID
		ServerModule.SendArgs campaignId=new ServerModule.SendArgs();
		campaignId.argName="campaignId";
		campaignId.argValue=info.getCampaignId();
		args.add(campaignId);
		
		return args;
	}
	
	/**
	 * The request runs on a new thread rather than the caller's. Any reqType other than
	 * REQ_AOA_POST_ADS_LOGS reaches Execute with null arguments.
	 */
	private void runServerModule(final int reqType){
		
		new Thread(){
			public void run(){
				
				ArrayList<ServerModule.SendArgs> sendArgs=null;
				
				switch(reqType){
					case ServerModule.REQ_AOA_POST_ADS_LOGS :
						sendArgs=getSendArgs_Log();
						break;
				}
				
				// Execute runs on the worker thread, and its outcome is delivered to this dialog
				// through onResult.
				mServer.Execute(reqType, sendArgs);
			}
		}.start();
	}
	

	/**
	 * Only the log request is handled, and every result code first posts the progress dismissal.
	 * Codes map to popup types: DUPLICATED_JOIN to DUPLICATION, DAILYCAP_AD to DAILY_CAP,
	 * TERMINATED_AD to END, INVALID_USER to USER, INVALID_AD to AD, LATE_RESPONSE to LATE.
	 */
	@Override
	public void onResult(int reqState, int resState, Object obj) {
		
		if(reqState == ServerModule.REQ_AOA_POST_ADS_LOGS){
			
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			
			if(resState==ServerModule.RES_SUCCESS){
				mHandler.sendEmptyMessage(MSG_GO_LANDING_URL);
				
			}else if(resState==ServerModule.RES_ERROR_DUPLICATED_JOIN){
				// The popup type travels in arg1 and is read back as msg.arg1 in handleMessage.
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_DUPLICATION;
				mHandler.sendMessage(message);
				
			}else if(resState==ServerModule.RES_ERROR_DAILYCAP_AD){
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_DAILY_CAP;
				mHandler.sendMessage(message);
				
			}else if(resState==ServerModule.RES_ERROR_TERMINATED_AD){
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_END;
				mHandler.sendMessage(message);
				
			}else if(resState==ServerModule.RES_ERROR_INVALID_USER){
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_USER;
				mHandler.sendMessage(message);
				
			}else if(resState==ServerModule.RES_ERROR_INVALID_AD){
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_AD;
				mHandler.sendMessage(message);
				
			}else if(resState == ServerModule.RES_ERROR_LATE_RESPONSE){
				Message message = new Message();
				message.what = MSG_SHOW_POPUP;
				message.arg1 = TabContentsFactory.ADS_TYPE_ERROR_LATE;
				mHandler.sendMessage(message);
				
			}else if(!(resState == ServerModule.RES_ERROR_INVALID_GAID || resState == ServerModule.RES_ERROR_INVALID_ADPB 
						|| resState == ServerModule.RES_ERROR_INVALID_PB)){
				mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
			}else {
				// The invalid GAID, ADPB and PB codes show nothing here. They are broadcast with
				// the code in the "resState" extra, sent directly from this callback rather than
				// through mHandler.
				Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
				intent.putExtra("resState", resState);
				mContext.sendBroadcast(intent);
			}
		}
	}
}
