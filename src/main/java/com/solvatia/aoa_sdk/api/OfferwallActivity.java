/*
 * Runs an offerwall screen: a title bar with inquiry and close buttons over two tabs, one for the
 * ad list and one for participation history, shown only once runtime permissions and a server
 * token are in place. onCreate installs an analytics exception reporter, creates the server
 * module, registers one broadcast receiver for the finish, invalid-value and reload-history
 * actions, reads the style extra and builds the whole view tree in code. Each onResume posts
 * MSG_PERMISSION. The main-thread handler then checks permissions and either requests a token on a
 * worker thread or refreshes both tabs. Token results come back through onResult, which stores the
 * token or routes the error to a popup. onDestroy releases the tabs, the receiver, queued messages
 * and the stored token.
 */
package com.solvatia.aoa_sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solvatia.aoa_sdk.construct.AoAStyle;
import com.solvatia.aoa_sdk.custom.CustomPopup;
import com.solvatia.aoa_sdk.custom.QuestionPopup;
import com.solvatia.aoa_sdk.custom.TabContentsFactory;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.utils.BroadcastReceiverUtils;
import com.solvatia.aoa_sdk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener in several roles: click listener for the two title buttons,
 * ServerListener for token results, and the target of the receiver's finish, invalid-value and
 * reload-history callbacks.
 */
public class  OfferwallActivity extends Activity implements View.OnClickListener, ServerListener, BroadcastReceiverUtils.OnFinishListener, BroadcastReceiverUtils.OnInvalidValueListener, BroadcastReceiverUtils.OnReloadHistoryListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The tracker is used only to build the exception reporter below.
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        // Wraps the previous default handler, so uncaught exceptions are reported and then still
        // reach it. onDestroy puts the previous one back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        exceptionReporter = new ExceptionReporter(
                tracker, previousHandler, this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);

        mContext = this;
        // Passing this activity makes onResult the callback for requests run by runServerModule.
        // onResult only posts handler messages or sends broadcasts, and touches no views.
        mServer = new ServerModule(mContext, OfferwallActivity.this);

        // One receiver instance serves all three actions: each listener is set and the matching
        // action registered, and onDestroy passes the same instance to UnregisterReceiver.
        mBroadcastReceiver = new BroadcastReceiverUtils(mContext);
        mBroadcastReceiver.setOnFinishListener(OfferwallActivity.this);
        mBroadcastReceiver.RegisterReceiver(mBroadcastReceiver,
                BroadcastReceiverUtils.ACTION_FINISH);
        mBroadcastReceiver.setOnInvalidValueListener(OfferwallActivity.this);
        mBroadcastReceiver.RegisterReceiver(mBroadcastReceiver,
                BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
        mBroadcastReceiver.setOnReloadHistoryListener(OfferwallActivity.this);
        mBroadcastReceiver.RegisterReceiver(mBroadcastReceiver,
                BroadcastReceiverUtils.ACTION_RELOAD_HISTORY);

        // The launching intent must carry an AoAStyle under "style". initLayout reads its title
        // image and title text with no null check.
        style = (AoAStyle) getIntent().getSerializableExtra("style");

        // init layout
        View layout = initLayout();
        setContentView(layout);
    }

    /**
     * Keys for mHandler messages. Only their distinctness matters, since handleMessage matches
     * them one by one.
     */
    private static final int MSG_PERMISSION = 1;
    private static final int MSG_UPDATE_SCREEN = 3;
    private static final int MSG_GET_LIST = 4;
    private static final int MSG_SHOW_POPUP_ERROR = 5;
    private static final int MSG_GET_LIST_HISTORY = 6;
    private static final int MSG_SHOW_PROGRESS = 91;
    private static final int MSG_DISMISS_PROGRESS = 92;
    private static final int MSG_NETWORK_FAIL = 99;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Every case below can therefore create dialogs and call into the
     * tab views.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PERMISSION:
                {
                    // Runtime permissions start at API 23, and the short-circuit keeps
                    // checkSelfPermission from being called below it. When something is missing,
                    // checkPermission shows the consent dialog and returns false, so nothing else
                    // happens until a later onResume posts this message again.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission())
                    {
                        // An empty token means none has been fetched yet, or onDestroy cleared it.
                        // The progress dialog shown here is closed when onResult posts
                        // MSG_DISMISS_PROGRESS, whatever the result.
                        if (Utils.getPref_Token(mContext).isEmpty())
                        {
                            showProgressDialog();
                            // Request Token
                            runServerModule(ServerModule.REQ_AOA_GET_TOKEN);
                        }
                        else
                            mHandler.sendEmptyMessage(MSG_GET_LIST);
                    }
                    break;
                }

                // Posted when a token already exists and after a successful token response.
                // Calling each factory's onResume refreshes both tab contents.
                case MSG_GET_LIST:
                {
                    if(tabContentsList != null)
                        tabContentsList.onResume();
                    if(tabContentsListHistory != null)
                        tabContentsListHistory.onResume();
                    break;
                }

                // Reached from onReloadHistory and refreshes only the history tab.
                case MSG_GET_LIST_HISTORY:
                {
                    if(tabContentsListHistory != null)
                        tabContentsListHistory.onResume();
                    break;
                }

                case MSG_SHOW_POPUP_ERROR:
                {

                    // arg1 holds the server result code passed on by onInvalidValue. The first
                    // code gets a message about a changed Google advertising ID. The other two
                    // share the same invalid-media text.
                    int resState = msg.arg1;

                    final CustomPopup dialog = new CustomPopup(mContext);
                    if(resState == ServerModule.RES_ERROR_INVALID_GAID){
                    	dialog.setMessage("회원님의 기기에서 Google 광고 ID를 변경한 이력이 확인되어, AoA 오퍼월 서비스 이용이 제한되었습니다. 이와 관련하여 문의사항이 있으시면 help@offerwall.example로 연락 바랍니다.");
                    }else if(resState == ServerModule.RES_ERROR_INVALID_ADPB){
                        dialog.setMessage("유효하지 않은 매체입니다. 설정을 다시 확인하시기 바랍니다.");
                    }else if(resState == ServerModule.RES_ERROR_INVALID_PB){
                        dialog.setMessage("유효하지 않은 매체입니다. 설정을 다시 확인하시기 바랍니다.");
                    }
                    dialog.setPositiveButton(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            
                            // Confirming ends the screen by the same ACTION_FINISH broadcast as
                            // every other exit, which reaches onFinish.
                            Intent i = new Intent(BroadcastReceiverUtils.ACTION_FINISH);
                            sendBroadcast(i);
                        }
                    });

                    dialog.show();
                    break;
                }

                case MSG_SHOW_PROGRESS:
                {
                    showProgressDialog();
                    break;
                }

                case MSG_DISMISS_PROGRESS:
                {
                    dismissProgressDialog();
                    break;
                }
                
                case MSG_NETWORK_FAIL:
                {
                    // Shown for any token error outside the three invalid-value codes. Confirming
                    // also closes the activity.
                    final CustomPopup dialog = new CustomPopup(mContext);
                    
                    dialog.setMessage("통신중에 문제가 발생되었습니다. 다시 확인해 주세요.");
                    
                    dialog.setPositiveButton(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        	mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
                        }
                    });
                    dialog.show();
                    break;
                }
            }
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from the system permission prompt or from the app
        // settings screen checks the permissions again.
        mHandler.sendEmptyMessage(MSG_PERMISSION);
    }


    private ProgressDialog mProgressDialog;
    /**
     * Both are kept so onDestroy can tell whether its reporter is still the installed handler and
     * restore the one it wrapped.
     */
    private Thread.UncaughtExceptionHandler exceptionReporter, previousHandler;


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(tabContentsList != null)
            tabContentsList.onDestroy();
        if(tabContentsListHistory != null)
            tabContentsListHistory.onDestroy();

        mServer.removeListener(null);

        // Drops queued messages, so no popup or progress dialog is shown for a destroyed activity.
        // A queued dismiss goes with them, so a progress dialog still showing is dismissed here.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        // Unless another handler has replaced it since, the reporter set in onCreate is removed.
        if(Thread.getDefaultUncaughtExceptionHandler() == exceptionReporter)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        mBroadcastReceiver.UnregisterReceiver(mBroadcastReceiver);

        // Clearing the token makes the next opening see an empty token in MSG_PERMISSION and
        // request a new one.
        Utils.clearPref_Token(mContext);

        // Tells the host app's event listener, when one is set, that the offerwall has closed.
        if(AOA.getInstance(mContext).GetOnEventListener() != null)
            AOA.getInstance(mContext).GetOnEventListener().onClose();
    }


    private Button close;
    private Button inquiry;
    private TabHost tabhost;

    private Context mContext;

    private ServerModule mServer;
    private BroadcastReceiverUtils mBroadcastReceiver;

    private AoAStyle style;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_PERMISSION also comes back here from the app settings screen that
        // onRequestPermissionsResult opens. If any of the three permissions is still denied after
        // that visit, the screen closes.
        switch(requestCode) {
            case REQ_PERMISSION:
                if(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                        mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case REQ_PERMISSION:
                // grantResults follows the request order in checkPermission: phone state, read
                // storage, then write storage. When all three are granted, the next onResume
                // passes the check and continues. An empty array, as when the request is
                // interrupted, falls through to the checks below.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                    return;

                // A rationale still being allowed for any permission means it can be asked for
                // again. Returning lets the next onResume show the consent dialog once more
                // instead of sending the user to settings.
                if(((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
                        || ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    return;

                // Opens this app's details page in system settings. The result comes back to
                // onActivityResult under the same request code.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                ((Activity) mContext).startActivityForResult(intent, REQ_PERMISSION);
        }
    }


    private TabContentsFactory tabContentsList;
    private TabContentsFactory tabContentsListHistory;

    /**
     * Tags "0" and "1" name the tabs. The IDs are indices into the order initTabWidget adds them,
     * list first and history second, which is why setCurrentTab(TAB_ID_LIST) selects the ad list.
     */
    public static final String TAB_TAG_LIST = String.valueOf(0);
    public static final String TAB_TAG_HISTORY = String.valueOf(1);
    private View tabList, tabHistory;
    public static final int TAB_ID_LIST = 0;
    public static final int TAB_ID_HISTORY = 1;

    /**
     * Dimensions are in dp and converted to pixels by multiplying by display density, with the
     * cast truncating. For example, at density 2.0 the 101 dp background strip becomes 202 px. The
     * FrameLayout stacks that strip under a full-size vertical column holding the title row and
     * then the tab area.
     */
    private View initLayout()
    {
        // main layout
        FrameLayout layout = new FrameLayout(mContext);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParam);

        // top image layout
        LinearLayout topLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams topLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (101 * getResources().getDisplayMetrics().density));
        topLayout.setLayoutParams(topLayoutParam);
        // Any title image value other than the three named ones falls back to the default
        // background.
        if(style.getTitleImage() == AoAStyle.TITLE_IMAGE_BROWN)
            Utils.setBackground(topLayout, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/bg_offerwall_top_brown.9.png", null, null);
        else if(style.getTitleImage() == AoAStyle.TITLE_IMAGE_RED)
            Utils.setBackground(topLayout, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/bg_offerwall_top_red.9.png", null, null);
        else if(style.getTitleImage() == AoAStyle.TITLE_IMAGE_BLACK)
            Utils.setBackground(topLayout, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/bg_offerwall_top_black.9.png", null, null);
        else
            Utils.setBackground(topLayout, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/bg_offerwall_top.9.png", null, null);
        layout.addView(topLayout);

        // vertical linear layout
        LinearLayout view = new LinearLayout(mContext);
        ViewGroup.LayoutParams verticalParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(verticalParam);
        view.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view);

        // linear layout for all title
        LinearLayout titleLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams titleLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLayoutParam);
        titleLayout.setPadding((int) (20 * getResources().getDisplayMetrics().density), // left
                (int) (9 * getResources().getDisplayMetrics().density), // top
                (int) (10 * getResources().getDisplayMetrics().density),// right
                (int) (10 * getResources().getDisplayMetrics().density));// bottom
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        view.addView(titleLayout);

        // question button layer
        inquiry = new Button(mContext);
        ViewGroup.LayoutParams inquiryParam = new ViewGroup.LayoutParams(
                (int) (65 * getResources().getDisplayMetrics().density),
                (int) (27 * getResources().getDisplayMetrics().density));
        inquiry.setLayoutParams(inquiryParam);
        inquiry.setPadding(0, 0, 0, 0);
        inquiry.setText("문의하기");
        inquiry.setGravity(Gravity.CENTER);
        inquiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        inquiry.setTextColor(Utils.getColor("#34a6ff", "#ffffff"));
        inquiry.setTypeface(inquiry.getTypeface(), Typeface.BOLD);
        Utils.setBackground(inquiry, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/Q_bt.9.png", "com/solvatia/aoa_sdk/res/Q_bt_change.9.png", null);
        inquiry.setOnClickListener(this);
        titleLayout.addView(inquiry);

        // title
        TextView title = new TextView(mContext);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        title.setLayoutParams(titleParam);
        // The weight lets the title take the width left between the 65 dp inquiry button and the
        // 23 dp close button. The 52 dp right padding evens the sides: 20 + 65 = 85 dp on the
        // left, 10 + 23 = 33 dp on the right, and 85 − 33 = 52, so the text centres across the
        // whole row.
        title.setPadding(0, 0, (int) (52 * getResources().getDisplayMetrics().density), 0);
        title.setText(style.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        titleLayout.addView(title);

        // close button
        close = new Button(mContext);
        ViewGroup.LayoutParams closeParam = new ViewGroup.LayoutParams(
                (int) (23 * getResources().getDisplayMetrics().density),
                (int) (23 * getResources().getDisplayMetrics().density));
        close.setLayoutParams(closeParam);
        Utils.setBackground(close, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/btn_exit.png", "com/solvatia/aoa_sdk/res/btn_exit_change.png", null);
        close.setOnClickListener(this);
        titleLayout.addView(close);

        // tab layout
        LinearLayout tabLayout = new LinearLayout(mContext);
        // Weight 1 gives the tab area all the height left under the title row.
        LinearLayout.LayoutParams tabLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tabLayout.setLayoutParams(tabLayoutParam);
        view.addView(tabLayout);

        // tab host
        tabhost = new TabHost(mContext);
        ViewGroup.LayoutParams tabHostParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabhost.setLayoutParams(tabHostParam);
        tabLayout.addView(tabhost);

        LinearLayout tabBgLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams tabBgLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabBgLayout.setLayoutParams(tabBgLayoutParam);
        tabBgLayout.setOrientation(LinearLayout.VERTICAL);

        {
            // tab indicator layout
            TabWidget tabs = new TabWidget(mContext);
            // TabHost.setup() finds its widget and content frame by the framework ids
            // android.R.id.tabs and android.R.id.tabcontent, so both ids must be set before
            // initTabControll runs.
            tabs.setId(android.R.id.tabs);
            ViewGroup.LayoutParams tabsParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(39*getResources().getDisplayMetrics().density));
            tabs.setLayoutParams(tabsParam);
            tabs.setPadding((int)(20*getResources().getDisplayMetrics().density), 0, (int)(20*getResources().getDisplayMetrics().density), (int)(10*getResources().getDisplayMetrics().density)); //left top right bottom
            tabs.setStripEnabled(false);
            tabBgLayout.addView(tabs);

            // contents layout when tab touch
            FrameLayout tabcontent = new FrameLayout(mContext);
            tabcontent.setId(android.R.id.tabcontent);
            LinearLayout.LayoutParams tabcontentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tabcontent.setLayoutParams(tabcontentParam);
            tabBgLayout.addView(tabcontent);

            // The tab views must be attached to the host before initTabControll, because setup
            // searches the host's own children.
            tabhost.addView(tabBgLayout);
        }

        // init tab
        initTabControll();

        return layout;
    }


    private void initTabControll()
    {
        // setup must precede any addTab call. The change listener does nothing.
        tabhost.setup();
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                
            }
        });

        initTabWidget();
        
        tabhost.setCurrentTab(TAB_ID_LIST);
    }


    /**
     * Builds one tab indicator: a weighted LinearLayout wrapping a TextView tagged "button".
     * initTabWidget finds that TextView by the same tag to set its label, so the two strings must
     * match.
     */
    private View initTabView()
    {
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(linearParam);

        TextView button = new TextView(mContext);
        button.setTag("button");
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buttonParam.setMargins((int)(1*getResources().getDisplayMetrics().density), 0, (int)(1*getResources().getDisplayMetrics().density), 0);
        button.setLayoutParams(buttonParam);

        Utils.setBackground(button, getClassLoader(), getResources(), "com/solvatia/aoa_sdk/res/adList_bt.9.png", null, "com/solvatia/aoa_sdk/res/adList_bt_change.9.png");

        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setTypeface(button.getTypeface(), Typeface.BOLD);


        layout.addView(button);

        return layout;
    }


    /**
     * Init tab indicator
     */
    private void initTabWidget()
    {
        // Each TabContentsFactory supplies its tab's content through TabHost and is kept in a
        // field, so the handler and onDestroy can call it later. Its tag argument is the same
        // constant used as the tab's name.
        tabList = initTabView();
        ((TextView) tabList.findViewWithTag("button")).setText("광고");
        tabContentsList = new TabContentsFactory(mContext, TAB_TAG_LIST);
        addTabWidget(tabList, tabContentsList, TAB_TAG_LIST);

        tabHistory = initTabView();
        ((TextView) tabHistory.findViewWithTag("button")).setText("참여이력");
        tabContentsListHistory = new TabContentsFactory(mContext, TAB_TAG_HISTORY);
        addTabWidget(tabHistory, tabContentsListHistory, TAB_TAG_HISTORY);
    }


    public static void setCurrentTab(int tab_id)
    {
    }


    /**
     * The name becomes the tab tag. TabHost asks the factory for content when the tab is first
     * shown, not when it is added.
     */
    private void addTabWidget(View tab, TabHost.TabContentFactory contentFactory, String tabName)
    {
        TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabName);
        tabSpec.setIndicator(tab);
        tabSpec.setContent(contentFactory);
        tabhost.addTab(tabSpec);
    }


    /**
     * Shared request code for the runtime permission request and the settings screen launch.
     */
    public static final int REQ_PERMISSION = 2;
    private AlertDialog permissionDialog;
    /**
     * Returns true only when all three permissions are granted. Otherwise it shows the consent
     * dialog, unless one is already showing, so repeated resumes don't stack dialogs. When
     * everything is granted, a consent dialog still on screen is dismissed. Callers reach this
     * only on API 23 and up, where checkSelfPermission and requestPermissions exist.
     */
    public boolean checkPermission() {
    	boolean result = true;
        if(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        		|| mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            result = false;
            if(permissionDialog == null || !permissionDialog.isShowing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);

                // The text lists the device and user identifiers the offerwall needs, says a
                // system permission prompt follows, and asks for consent.
                dialog.setMessage("AoA 광고 적립을 위해서는 사용자와 기기 식별을 위해 아래의 정보가 필요합니다. 동의를 클릭 하시면 권한 동의 팝업이 나타나며, 동의를 하셔야지 정상적인 이용이 가능합니다.\n\n-Device ID (전화 걸기 및 관리)\n-읽기/쓰기 (저장공간)\n-WiFi Mac Address (네트워크 State)\n-Google 광고 ID\n-Android ID\n\n동의하시겠습니까?");

                // Not cancelable, so the only ways out are refusing, which closes the screen, and
                // agreeing, which requests the three permissions.
                dialog.setCancelable(false);

                dialog.setNegativeButton("거부", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
                    }
                });
                dialog.setPositiveButton("동의", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION);
                    }
                });
                permissionDialog = dialog.create();
                permissionDialog.show();
            }
        }else if(permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();

		return result;
    }


    // Implement handlers after this

    private void showProgressDialog()
    {
        // Keeps at most one progress dialog. An exception while showing is printed and ignored,
        // leaving no dialog.
        if ((mProgressDialog == null || !mProgressDialog.isShowing()))
        {
            try
            {
                mProgressDialog = ProgressDialog.show(mContext, null, "Loading...", true, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    private void dismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            try
            {
                mProgressDialog.dismiss();
                // Clearing the field lets the next show create a fresh dialog.
                mProgressDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        // Clicks are matched by identity against the two buttons built in initLayout.
        if (v == inquiry) {
        	final QuestionPopup dialog = new QuestionPopup(mContext);
            dialog.show();
        }
        else if (v == close) {
            sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
        }
    }


    /**
     * Builds the three name/value pairs sent with a token request: advertising ID, IP address and
     * Android ID. It runs on the worker thread started by runServerModule.
     */
    private ArrayList<ServerModule.SendArgs> getSendArgs_Token()
    {
        ArrayList<ServerModule.SendArgs> args = new ArrayList<ServerModule.SendArgs>();

        ServerModule.SendArgs sendInfo_gaId = new ServerModule.SendArgs();
        // prepare gaId arg
        sendInfo_gaId.argName = "gaId";
        sendInfo_gaId.argValue = Utils.getGaId(mContext);
        args.add(sendInfo_gaId);

        // prepare ipAddr arg
        ServerModule.SendArgs sendInfo_ipAddr = new ServerModule.SendArgs();
        sendInfo_ipAddr.argName = "ipAddr";
        sendInfo_ipAddr.argValue = Utils.getIP();
        args.add(sendInfo_ipAddr);

        // prepare androidId arg
        ServerModule.SendArgs sendInfo_androidId = new ServerModule.SendArgs();
        sendInfo_androidId.argName = "androidId";
        sendInfo_androidId.argValue = Utils.getAndroidId(mContext);
        args.add(sendInfo_androidId);
        
        return args;
    }


    private void runServerModule(final int reqType)
    {
        // Each request gets its own thread. Only a token request builds arguments; any other
        // request type passes null to Execute.
        new Thread()
        {
            @Override
            public void run()
            {
                ArrayList<ServerModule.SendArgs> sendArgs = null;

                switch (reqType)
                {
	                case ServerModule.REQ_AOA_GET_TOKEN: // token request
	                	sendArgs = getSendArgs_Token();
	                	break;
                }

                mServer.Execute(reqType, sendArgs);
            }
        }.start();
    }


	@Override
	public void onInvalidValue(int resState)
	{
		// Moves the result code to the main thread in arg1, where MSG_SHOW_POPUP_ERROR picks the
		// popup text.
		Message msg = new Message();
		msg.arg1 = resState;
		msg.what = MSG_SHOW_POPUP_ERROR;
		
		mHandler.sendMessage(msg);
	}
	
	
	@Override
	public void onReloadHistory()
	{
		mHandler.sendEmptyMessage(MSG_GET_LIST_HISTORY);
	}
    
    
    @Override
    public void onFinish()
    {
        finish();
    }
    
    
    /**
     * Handles token requests only. The progress dismissal is posted first, so it happens whatever
     * the outcome. On success, obj is parsed as a JSON string. For example,
     * {"token":"abc","status":"1"} stores "abc" and status true. A missing status defaults to "0"
     * and stores false, and a missing token stores "", which the next onResume treats as no token.
     * A parse failure or null obj is printed, with no refresh and no popup.
     */
    @Override
    public void onResult(int reqState, int resState, Object obj)
    {
    	if (reqState == ServerModule.REQ_AOA_GET_TOKEN) // token request
        {
        	// dismiss loading scren
    		mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
    		
    		if(resState == ServerModule.RES_SUCCESS) // success
    		{
	            try {
					JSONObject json = new JSONObject((String) obj);
					
					// set global token
					Utils.setPref_Token(mContext, json.optString("token", ""));
					Utils.setPref_Status(mContext, ("0".equals(json.optString("status", "0"))) ? false:true);

		            mHandler.sendEmptyMessage(MSG_GET_LIST);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					e.printStackTrace();
				}

            }else if(resState != ServerModule.RES_ERROR_INVALID_ADPB
                    && resState != ServerModule.RES_ERROR_INVALID_PB
                    && resState != ServerModule.RES_ERROR_INVALID_GAID){
            	mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);

            }else{
            	// send broadcast invalid value
            	Intent i = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
            	i.putExtra("resState", resState);
            	sendBroadcast(i);
            }
        }
    	
    }
}
