/*
 * Shows a full-screen inquiry form dialog in which the user picks a campaign from a
 * server-provided list, enters an email address and a message, and submits them. Construction
 * builds the view tree in code and records one Google Analytics screen view. It then posts
 * MSG_GET_CAMPAIGN_LIST to mHandler, which shows a progress dialog and starts a background request
 * through ServerModule. Replies arrive in onResult, which fills adsInfoList or reacts to errors
 * and then posts further messages, so dialogs and view changes go through mHandler. Submitting
 * runs MSG_VALIDATE_FORM first; only a form that passes every check reaches MSG_SET_QUESTION and
 * the POST request, whose success shows a completion popup whose button dismisses this dialog.
 */
package com.solvatia.aoa_sdk.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvatia.aoa_sdk.construct.AdsInfo;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.utils.BroadcastReceiverUtils;
import com.solvatia.aoa_sdk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ServerListener given to its own ServerModule, so every server reply for this form
 * arrives in onResult.
 */
public class QuestionPopup extends Dialog implements View.OnClickListener, ServerListener {

    /**
     * Context given to the constructor; used to build every view and popup and to send broadcasts.
     */
    private Context mContext = null;
    /**
     * Current loading dialog; it is null before the first show and after dismissProgressDialog,
     * which lets showProgressDialog tell whether one is already up.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created in the constructor with this popup as listener; its Execute calls are made only from
     * threads started by runServerModule.
     */
    private ServerModule mServer = null;
    /**
     * Message codes for mHandler; the progress and failure codes sit apart from the form flow
     * codes 1 to 5 below, and every value must stay unique within the switch.
     */
    private static final int MSG_SHOW_PROGRESS = 91;
    private static final int MSG_DISMISS_PROGRESS = 92;
    private static final int MSG_NETWORK_FAIL = 99;

    /**
     * Form flow codes: list fetch, picker display, submission, completion popup and validation,
     * each handled by one case in mHandler.
     */
    private static final int MSG_GET_CAMPAIGN_LIST = 1;
    private static final int MSG_SHOW_CAMPAIGN_PICKER = 2;
    private static final int MSG_SET_QUESTION = 3;
    private static final int MSG_SHOW_COMPLETE = 4;
    private static final int MSG_VALIDATE_FORM = 5;

    /**
     * Form widgets created in initLayout and read later by the handler and by
     * getSendArgs_Inquirys; they are null until initLayout runs.
     */
    private TextView campaign;
    private EditText question;
    private EditText email;

    /**
     * Campaigns from the last successful list reply, plus one trailing extra entry; it stays null
     * until such a reply carries an "ads" array, and the picker does nothing while it is null.
     */
    private ArrayList<AdsInfo> adsInfoList = null;
    /**
     * Position of the chosen campaign in adsInfoList, or -1 when none is chosen; -1 also leaves
     * the picker with no checked row and stops validation at its first check.
     */
    private int index = -1;

    /**
     * Instance fields, mHandler included, are initialized after super(context) returns, so the
     * handler exists before the list request is posted at the end of this setup.
     */
    public QuestionPopup(Context context) {
        super(context);
        mContext = context;
        // The ServerModule keeps this popup as its listener, which routes replies to both request
        // types into onResult.
        mServer = new ServerModule(mContext, this);

        // Requesting no title has to happen before setContentView, or the platform rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayout());
        // The window is stretched to full screen, made transparent and left undimmed because the
        // root layout from initLayout paints its own translucent black backdrop behind the rounded
        // box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press cancels the dialog; the override below only forwards to Dialog.
        setCancelable(true);
        // Posted instead of run inline, so the progress dialog and request start from the
        // handler's message loop once the constructor has returned.
        mHandler.sendEmptyMessage(MSG_GET_CAMPAIGN_LIST);

        // Each construction creates a tracker, tags it with the host package name and the stored
        // user id, and sends one screen view hit; the session timeout is 300 seconds.
        Tracker tracker = GoogleAnalytics.getInstance(mContext).newTracker("YOUR_TRACKING_ID");
        tracker.setScreenName(mContext.getPackageName() + " QuestionPopup");
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);
        tracker.setSessionTimeout(300);
        tracker.set("&uid", String.valueOf(Utils.getPref_UserInfoUserId(mContext)));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the popup; every case touches views or shows dialogs and relies on running there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the loading dialog, then starts the list request on a worker thread;
                // onResult dismisses the dialog whatever the outcome.
                case MSG_GET_CAMPAIGN_LIST:
                    showProgressDialog();
                    runServerModule(ServerModule.REQ_AOA_GET_INQUIRYS_ADS);
                    break;

                case MSG_SHOW_CAMPAIGN_PICKER:
                    // Ignored until a list reply has filled adsInfoList, so taps on the campaign
                    // field before that do nothing.
                    if (adsInfoList == null) {
                        break;
                    }
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);

                    // Titles are copied in list order so each picker row index equals the position
                    // in adsInfoList; with titles A, B and the extra entry, tapping B sets index
                    // to 1.
                    ArrayList<String> list = new ArrayList<>();
                    for(AdsInfo info : adsInfoList){
                        list.add(info.getTitle());
                    }
                    // Passing index pre-checks the current choice, and -1 checks no row. A tap
                    // records the choice, shows its title in the campaign field and closes the
                    // picker at once, with no OK button.
                    alertBuilder.setSingleChoiceItems(list.toArray(new String[list.size()]), index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            index = which;
                            campaign.setText(adsInfoList.get(index).getTitle());
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.setCancelable(true);
                    alertBuilder.show();
                    break;

                case MSG_SET_QUESTION:
                    // Reached only from MSG_VALIDATE_FORM after every check has passed; the worker
                    // thread reads the form values when it builds the request.
                    showProgressDialog();
                    runServerModule(ServerModule.REQ_AOA_POST_INQUIRYS);
                    break;

                case MSG_SHOW_COMPLETE:
                    // The positive button dismisses this whole inquiry dialog, not only the
                    // completion popup.
                    CustomPopup customPopup = new CustomPopup(mContext);
                    customPopup.setMessage("문의사항이 접수되었습니다.");
                    customPopup.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    customPopup.show();
                    break;

                case MSG_VALIDATE_FORM:
                    // Checks run in a fixed order and stop at the first failure: campaign chosen,
                    // email not empty, message not empty, then email format. Each failure shows a
                    // popup whose button moves focus to the field at fault.
                    if (index == -1) {
                        CustomPopup validationPopup = new CustomPopup(mContext);
                        validationPopup.setMessage("문의할 서비스명을 선택해주세요.");
                        validationPopup.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                campaign.requestFocus();
                            }
                        });
                        validationPopup.show();

                    } else if (email.getText().toString().isEmpty()) {
                        CustomPopup validationPopup = new CustomPopup(mContext);
                        validationPopup.setMessage("이메일 주소를 입력해주세요.");
                        validationPopup.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                email.requestFocus();
                            }
                        });
                        validationPopup.show();

                    } else if (question.getText().toString().isEmpty()) {
                        CustomPopup validationPopup = new CustomPopup(mContext);
                        validationPopup.setMessage("문의할 내용을 입력해주세요.");
                        validationPopup.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                question.requestFocus();
                            }
                        });
                        validationPopup.show();

                    } else if (!Utils.isValidEmailAddress(email.getText().toString())) {
                        CustomPopup validationPopup = new CustomPopup(mContext);
                        validationPopup.setMessage("올바른 이메일 주소를 입력해주세요.");
                        validationPopup.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                email.requestFocus();
                            }
                        });
                        validationPopup.show();

                    } else {
                        // Posted rather than handled inline, so submission starts in a later pass
                        // of the message loop.
                        sendEmptyMessage(MSG_SET_QUESTION);
                    }
                    break;

                case MSG_NETWORK_FAIL:
                    // Pressing OK sends ACTION_FINISH as a broadcast; this case does not dismiss
                    // the dialog itself.
                    CustomPopup networkFailPopup = new CustomPopup(mContext);
                    networkFailPopup.setMessage("통신중에 문제가 발생되었습니다. 다시 확인해 주세요.");
                    networkFailPopup.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));
                        }
                    });
                    networkFailPopup.show();
                    break;

                case MSG_SHOW_PROGRESS:
                    showProgressDialog();
                    break;

                case MSG_DISMISS_PROGRESS:
                    // onResult posts this for both request types before handling the result, so
                    // the loading dialog closes on success and on every error path.
                    dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Builds the whole view tree in code: a full-screen translucent root centers a rounded white
     * box of fixed height. The box holds a gray header with the close button and checklist, the
     * form fields, and a footer with a note and the submit button. Sizes are dp values multiplied
     * by display density and truncated to int; at density 2.0, 500 becomes 1000 px and 12 becomes
     * 24 px. It also assigns campaign, email and question, which later code reads.
     */
    private View initLayout() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ARGB color: alpha bf over black gives a mostly opaque dark backdrop.
        layout.setBackgroundColor(Color.parseColor("#bf000000"));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout popup = new LinearLayout(mContext);
        // The box is fixed at 500 dp tall with 12 dp side margins, and the sections inside are
        // laid out within that height.
        LinearLayout.LayoutParams marginPopup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(500 * mContext.getResources().getDisplayMetrics().density));
        marginPopup.setMargins((int)(12 * mContext.getResources().getDisplayMetrics().density), 0, (int)(12 * mContext.getResources().getDisplayMetrics().density), 0);
        popup.setLayoutParams(marginPopup);
        Utils.setBackground(popup, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/bg_white_roundbox.9.png", null, null);
        popup.setGravity(Gravity.CENTER);
        popup.setOrientation(LinearLayout.VERTICAL);
        layout.addView(popup);

        LinearLayout topLayout = new LinearLayout(mContext);
        // Header fixed at 120 dp with no weight, so the weighted center and footer sections share
        // what is left of the 500 dp box.
        topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(120 * mContext.getResources().getDisplayMetrics().density)));
        Utils.setBackground(topLayout, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/bg_gray_roundbox_02.9.png", null, null);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        popup.addView(topLayout);

        Button exit = new Button(mContext);
        exit.setLayoutParams(new LinearLayout.LayoutParams((int)(23 * mContext.getResources().getDisplayMetrics().density), (int)(23 * mContext.getResources().getDisplayMetrics().density)));
        LinearLayout.LayoutParams exitMargin = new LinearLayout.LayoutParams(exit.getLayoutParams());
        exitMargin.setMargins(0, (int)(12 * mContext.getResources().getDisplayMetrics().density), (int)(9 * mContext.getResources().getDisplayMetrics().density), 0);
        // Gravity.END and START exist from API 14; older releases get the matching RIGHT and LEFT,
        // a pattern repeated for each view below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            exitMargin.gravity = Gravity.END | Gravity.TOP;
        } else {
            exitMargin.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        exit.setLayoutParams(exitMargin);
        Utils.setBackground(exit, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/btn_exit_02.png", "com/solvatia/aoa_sdk/res/btn_exit_02_change.png", null);
        // The close button dismisses the dialog directly, without any server call.
        exit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topLayout.addView(exit);

        LinearLayout descLayout = new LinearLayout(mContext);
        // Weight 1 lets the checklist block fill the header space below the close button.
        descLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        descLayout.setPadding((int)(30 * mContext.getResources().getDisplayMetrics().density), 0, (int)(30 * mContext.getResources().getDisplayMetrics().density), 0);
        descLayout.setGravity(Gravity.CENTER);
        descLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(descLayout);

        TextView desc = new TextView(mContext);
        desc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            desc.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            desc.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        desc.setTextColor(Color.parseColor("#424242"));
        desc.setTypeface(desc.getTypeface(), Typeface.BOLD);
        desc.setText("문의 전 확인사항");
        descLayout.addView(desc);

        TextView subDesc = new TextView(mContext);
        subDesc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.MarginLayoutParams subDescMargin = new ViewGroup.MarginLayoutParams(subDesc.getLayoutParams());
        subDescMargin.setMargins(0, (int)(6 * mContext.getResources().getDisplayMetrics().density), 0, 0);
        subDesc.setLayoutParams(subDescMargin);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            subDesc.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            subDesc.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        subDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subDesc.setTextColor(Color.parseColor("#424242"));
        subDesc.setText("1.이미 해당 과제를 수행했던 이력이 있나요?\n" +
                "2.과제의 단계를 전부 수행하셨나요?\n" +
                "3.이미 보상을 받았는지 이력을 확인하셨나요?");
        descLayout.addView(subDesc);



        LinearLayout centerLayout = new LinearLayout(mContext);
        centerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        centerLayout.setPadding((int)(20 * mContext.getResources().getDisplayMetrics().density), 0, (int)(20 * mContext.getResources().getDisplayMetrics().density), 0);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        popup.addView(centerLayout);

        TextView campaignTitle = new TextView(mContext);
        campaignTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        campaignTitle.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, 0, 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            campaignTitle.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            campaignTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        campaignTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        campaignTitle.setTextColor(Color.parseColor("#424242"));
        campaignTitle.setText("과제명");
        centerLayout.addView(campaignTitle);

        // A FrameLayout lets the dropdown icon be drawn over the right end of the campaign field.
        FrameLayout campaignLayout = new FrameLayout(mContext);
        campaignLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        campaignLayout.setPadding(0, (int)(4 * mContext.getResources().getDisplayMetrics().density), 0, (int)(8 * mContext.getResources().getDisplayMetrics().density));
        centerLayout.addView(campaignLayout);

        // A TextView, not an EditText, so its value can only be set through the picker; the hint
        // shows until a campaign is chosen.
        campaign = new TextView(mContext);
        campaign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(27 * mContext.getResources().getDisplayMetrics().density)));
        Utils.setBackground(campaign, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/box_01.9.png", null, null);
        campaign.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, (int)(10 * mContext.getResources().getDisplayMetrics().density), 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            campaign.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            campaign.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        campaign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        campaign.setTextColor(Color.parseColor("#424242"));
        campaign.setHintTextColor(Color.parseColor("#80424242"));
        campaign.setHint("문의할 서비스명을 선택");
        // Taps open the picker through the handler; the picker appears only once the list has
        // loaded.
        campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(MSG_SHOW_CAMPAIGN_PICKER);
            }
        });
        campaignLayout.addView(campaign);

        ImageView campaignIcon = new ImageView(mContext);
        campaignIcon.setLayoutParams(new ViewGroup.LayoutParams((int)(8 * mContext.getResources().getDisplayMetrics().density), (int)(6 * mContext.getResources().getDisplayMetrics().density)));
        FrameLayout.LayoutParams campaignIconMargin = new FrameLayout.LayoutParams(campaignIcon.getLayoutParams());
        // The 12 dp end margin keeps the icon inside the field's right edge.
        campaignIconMargin.setMargins(0, 0, (int)(12 * mContext.getResources().getDisplayMetrics().density), 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            campaignIconMargin.gravity = Gravity.END | Gravity.CENTER;
        } else {
            campaignIconMargin.gravity = Gravity.RIGHT | Gravity.CENTER;
        }
        campaignIcon.setLayoutParams(campaignIconMargin);
        Utils.setBackground(campaignIcon, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/ic_dropdown.png", null, null);
        campaignLayout.addView(campaignIcon);

        TextView emailTitle = new TextView(mContext);
        emailTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emailTitle.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, (int)(10 * mContext.getResources().getDisplayMetrics().density), 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            emailTitle.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            emailTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        emailTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        emailTitle.setTextColor(Color.parseColor("#424242"));
        emailTitle.setText("답변 받을 이메일 주소");
        centerLayout.addView(emailTitle);

        email = new EditText(mContext);
        LinearLayout.LayoutParams emailMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(27 * mContext.getResources().getDisplayMetrics().density));
        emailMargin.setMargins(0, (int)(4 * mContext.getResources().getDisplayMetrics().density), 0, (int)(8 * mContext.getResources().getDisplayMetrics().density));
        email.setLayoutParams(emailMargin);
        Utils.setBackground(email, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/box_02.9.png", null, null);
        email.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, (int)(10 * mContext.getResources().getDisplayMetrics().density), 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            email.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            email.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        email.setTextColor(Color.parseColor("#424242"));
        email.setHintTextColor(Color.parseColor("#80424242"));
        email.setHint("이메일 주소를 입력");
        email.setSingleLine(true);
        // Single line with the email address input variation, so the keyboard offers
        // address-friendly keys.
        email.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        centerLayout.addView(email);

        TextView msgTitle = new TextView(mContext);
        msgTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        msgTitle.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), 0, (int)(10 * mContext.getResources().getDisplayMetrics().density), 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            msgTitle.setGravity(Gravity.START | Gravity.CENTER);
        } else {
            msgTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
        msgTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        msgTitle.setTextColor(Color.parseColor("#424242"));
        msgTitle.setText("문의내용");
        centerLayout.addView(msgTitle);

        question = new EditText(mContext);
        // The message field is 140 dp tall with top-start gravity, so multi-line text begins at
        // the upper left.
        LinearLayout.LayoutParams msgMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(140 * mContext.getResources().getDisplayMetrics().density));
        msgMargin.setMargins(0, (int)(4 * mContext.getResources().getDisplayMetrics().density), 0, 0);
        question.setLayoutParams(msgMargin);
        Utils.setBackground(question, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/box_02.9.png", null, null);
        question.setPadding((int)(10 * mContext.getResources().getDisplayMetrics().density), (int)(10 * mContext.getResources().getDisplayMetrics().density), (int)(10 * mContext.getResources().getDisplayMetrics().density), (int)(10 * mContext.getResources().getDisplayMetrics().density));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            question.setGravity(Gravity.START | Gravity.TOP);
        } else {
            question.setGravity(Gravity.LEFT | Gravity.TOP);
        }
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        question.setTextColor(Color.parseColor("#424242"));
        question.setHintTextColor(Color.parseColor("#80424242"));
        question.setHint("신속한 처리를 위해서는 정확하게 내용을 기재해 주셔야합니다.");
        centerLayout.addView(question);



        LinearLayout bottomLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams bottomLayoutMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        bottomLayoutMargin.setMargins((int)(2 * mContext.getResources().getDisplayMetrics().density), (int)(2 * mContext.getResources().getDisplayMetrics().density), (int)(2 * mContext.getResources().getDisplayMetrics().density), (int)(2 * mContext.getResources().getDisplayMetrics().density));
        bottomLayout.setLayoutParams(bottomLayoutMargin);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        popup.addView(bottomLayout);

        TextView bottomDesc = new TextView(mContext);
        bottomDesc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomDesc.setPadding((int)(5 * mContext.getResources().getDisplayMetrics().density), (int)(5 * mContext.getResources().getDisplayMetrics().density), (int)(5 * mContext.getResources().getDisplayMetrics().density), (int)(5 * mContext.getResources().getDisplayMetrics().density));
        bottomDesc.setBackgroundColor(Color.parseColor("#ffffff"));
        bottomDesc.setGravity(Gravity.CENTER);
        bottomDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bottomDesc.setTextColor(Color.parseColor("#424242"));
        bottomDesc.setTypeface(bottomDesc.getTypeface(), Typeface.BOLD);
        bottomDesc.setText("문의는 영업일 기준 1일 이내에\n입력해 주신 이메일로 답변 드리겠습니다.");
        bottomLayout.addView(bottomDesc);

        Button request = new Button(mContext);
        LinearLayout.LayoutParams startMargin = new LinearLayout.LayoutParams((int)(124 * mContext.getResources().getDisplayMetrics().density), (int)(32 * mContext.getResources().getDisplayMetrics().density));
        startMargin.setMargins(0, 0, 0, (int) (11 * mContext.getResources().getDisplayMetrics().density));
        request.setLayoutParams(startMargin);
        request.setPadding(0, 0, 0, 0);
        request.setGravity(Gravity.CENTER);
        Utils.setBackground(request, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/blue_bt.9.png", "com/solvatia/aoa_sdk/res/blue_bt_change.9.png", null);
        request.setText("문의하기");
        request.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        request.setTextColor(Color.parseColor("#ffffff"));
        request.setTypeface(request.getTypeface(), Typeface.BOLD);
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit always goes through validation first; no click posts MSG_SET_QUESTION
                // directly.
                mHandler.sendEmptyMessage(MSG_VALIDATE_FORM);
            }
        });
        bottomLayout.addView(request);

        // During construction index is still -1 and adsInfoList is null, so the else branch runs:
        // the edit fields drop focus and the campaign field becomes focusable, which lets the
        // validation popup move focus to it.
        if(index > -1 ){
            campaign.setText(adsInfoList.get(index).getTitle());
        } else {
            email.clearFocus();
            question.clearFocus();
            campaign.setFocusable(true);
            campaign.setFocusableInTouchMode(true);
        }

        return layout;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Creates a new indeterminate, non-cancelable loading dialog only when none is showing, so
     * back-to-back calls do not stack dialogs. An exception while showing is printed and ignored,
     * leaving mProgressDialog as it was.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            try {
                mProgressDialog = ProgressDialog.show(mContext, null, "Loading...", true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses and clears the reference only when a dialog is showing; if dismiss throws, the
     * exception is printed and the reference is kept.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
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
     * Builds the three POST parameters campaignId, content and email from the current selection
     * and fields. It relies on index being set, and MSG_VALIDATE_FORM rejects -1 before any
     * submission.
     */
    private ArrayList<ServerModule.SendArgs> getSendArgs_Inquirys() {
        ArrayList<ServerModule.SendArgs> args = new ArrayList<ServerModule.SendArgs>();

        ServerModule.SendArgs campaignId = new ServerModule.SendArgs();
        campaignId.argName = "campaignId";
        campaignId.argValue = adsInfoList.get(index).getCampaignId();
        args.add(campaignId);

        ServerModule.SendArgs content = new ServerModule.SendArgs();
        content.argName = "content";
        content.argValue = question.getText().toString();
        args.add(content);

        // The local named email shadows the field, hence this.email for the text.
        ServerModule.SendArgs email = new ServerModule.SendArgs();
        email.argName = "email";
        email.argValue = this.email.getText().toString();
        args.add(email);

        return args;
    }

    /**
     * Each call starts a new thread so the Execute call runs off the handler's thread. Only the
     * inquiry post builds arguments; the list request passes null.
     */
    private void runServerModule(final int reqType) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<ServerModule.SendArgs> sendArgs = null;
                switch (reqType) {
                    case ServerModule.REQ_AOA_POST_INQUIRYS:
                        sendArgs = getSendArgs_Inquirys();
                        break;
                }

                mServer.Execute(reqType, sendArgs);
            }
        }.start();
    }

    /**
     * Handles replies for both request types. Each branch first posts MSG_DISMISS_PROGRESS, then
     * picks an outcome by resState. The three invalid-value states are broadcast as
     * ACTION_INVAILD_VALUE with the code in the "resState" extra, and any other non-success state
     * posts MSG_NETWORK_FAIL. Request codes other than these two are ignored.
     */
    @Override
    public void onResult(int reqState, int resState, Object obj) {
        // 106: campaign list request, 107: inquiry submission
        if (reqState == ServerModule.REQ_AOA_GET_INQUIRYS_ADS) {
            mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
            if (resState == ServerModule.RES_SUCCESS){
                try {
                    // Malformed JSON throws JSONException, which is caught below and leaves
                    // adsInfoList unchanged.
                    JSONObject json = new JSONObject((String) obj);
                    ArrayList<AdsInfo> adsInfoListTemp = new ArrayList<>();

                    // Entries go into a temporary list first, so adsInfoList is replaced only
                    // after the loop ends; a reply without an "ads" array leaves the old list, or
                    // null, in place and adds no extra entry.
                    JSONArray list = json.optJSONArray("ads");
                    if(list != null){
                        for(int i = 0; i < list.length(); i++){
                            // An entry whose parsing throws NullPointerException is dropped, and
                            // the loop continues with the next one.
                            try {
                                JSONObject data = list.optJSONObject(i);

                                AdsInfo info = new AdsInfo();
                                info.parsing(data);
                                adsInfoListTemp.add(info);

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        // Created on the first good reply, then cleared and refilled so a repeated
                        // fetch replaces entries instead of appending; an empty "ads" array leaves
                        // only the extra entry.
                        if(adsInfoList == null){
                            adsInfoList = new ArrayList<AdsInfo>();
                        }
                        adsInfoList.clear();
                        adsInfoList.addAll(adsInfoListTemp);

                        // One more AdsInfo, built from a fixed title string, is appended last, so
                        // the picker ends with it; two campaigns in the reply give three picker
                        // rows.
                        AdsInfo info = new AdsInfo();
                        info.parsing("기타");
                        adsInfoList.add(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else if(resState == ServerModule.RES_ERROR_INVALID_GAID
                    || resState == ServerModule.RES_ERROR_INVALID_ADPB
                    || resState == ServerModule.RES_ERROR_INVALID_PB){
                Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
                intent.putExtra("resState", resState);
                mContext.sendBroadcast(intent);

            } else {
                mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
            }

        } else if (reqState == ServerModule.REQ_AOA_POST_INQUIRYS) {
            mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
            if (resState == ServerModule.RES_SUCCESS){
                // On success the completion popup appears over the form, which stays open until
                // that popup's button dismisses this dialog.
                mHandler.sendEmptyMessage(MSG_SHOW_COMPLETE);

            } else if(resState == ServerModule.RES_ERROR_INVALID_GAID
                    || resState == ServerModule.RES_ERROR_INVALID_ADPB
                    || resState == ServerModule.RES_ERROR_INVALID_PB){
                Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
                intent.putExtra("resState", resState);
                mContext.sendBroadcast(intent);

            } else {
                mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
            }
        }
    }
}
