/*
 * Builds the contents of one offerwall tab, either the list of joinable ads or the history of
 * joined ones, chosen by the tag given to the constructor. createTabContent builds a list view and
 * an empty-state label. onResume posts MSG_GET_ADS, which shows a progress dialog and starts a
 * worker thread that calls ServerModule. The server answers through onResult, which parses the
 * reply and posts messages back to mHandler, so list updates, popups and dialogs all run on the
 * handler's thread. A tap on an offer stores it in the shared field info, which the later check,
 * install, detail and launch steps all read, so createTabContent must run before any list data
 * arrives.
 */
package com.solvatia.aoa_sdk.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvatia.aoa_sdk.api.OfferwallActivity;
import com.solvatia.aoa_sdk.construct.AdsInfo;
import com.solvatia.aoa_sdk.imagedownload.ImageDownloader;
import com.solvatia.aoa_sdk.server.ServerListener;
import com.solvatia.aoa_sdk.server.ServerModule;
import com.solvatia.aoa_sdk.server.ServerModule.SendArgs;
import com.solvatia.aoa_sdk.utils.BroadcastReceiverUtils;
import com.solvatia.aoa_sdk.utils.Utils;
import com.solvatia.aoa_sdk.wrapper.ViewWrapperAds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three roles at once: it builds the tab view for TabHost, it receives server replies as
 * ServerListener, and it handles row taps for the ListView it creates.
 */
public class TabContentsFactory implements TabHost.TabContentFactory, ServerListener, AdapterView.OnItemClickListener {

    /**
     * Message codes handled by mHandler. They are only compared against each other in its switch,
     * so each value just has to differ from the others.
     */
    private static final int MSG_DISMISS_PROGRESS = 92;
    private static final int MSG_SHOW_PROGRESS = 91;
    private static final int MSG_UPDATE_SCREEN = 1;
    private static final int MSG_GET_ADS = 2;
    private static final int MSG_GET_ADS_CHECK = 3;
    private static final int MSG_SHOW_DETAIL = 4;
    private static final int MSG_SHOW_POPUP = 5;
    private static final int MSG_SET_INSTALL = 6;
   
    private static final int MSG_NETWORK_FAIL = 99;
    
    /**
     * Popup kinds carried in arg1 of an MSG_SHOW_POPUP message. Each kind selects one message text
     * in handleMessage. The button of every kind except ADS_TYPE_INSTALL_COMPLETE reloads the
     * list.
     */
    public static final int ADS_TYPE_ERROR_END = 1;
    public static final int ADS_TYPE_ERROR_DAILY_CAP = 2;
    public static final int ADS_TYPE_ERROR_DUPLICATION = 3;
    public static final int ADS_TYPE_ERROR_ALREADY_INSTALL = 4;
    
    public static final int ADS_TYPE_ERROR_USER = 5;
    public static final int ADS_TYPE_ERROR_AD = 6;
    public static final int ADS_TYPE_ERROR_LATE = 7;
    public static final int ADS_TYPE_INSTALL_COMPLETE = 8;
    
    
    private AdsListAdapter mAdapter;
    /**
     * Stays null until the first successful reply that carries an "ads" array. getCount treats
     * null as zero rows and keeps the empty label hidden. The list is only reassigned on the
     * handler's thread.
     */
    private ArrayList<AdsInfo> adsInfoList = null;
    private Context mContext;
    private ImageDownloader imagedownloader;
    private ServerModule mServer;
    /**
     * The default is overwritten in the constructor. This value picks between offer-list and
     * history behaviour in getView, onItemClick and MSG_GET_ADS.
     */
    private String tag = OfferwallActivity.TAB_TAG_LIST;
    private ListView listView;
    private TextView emptyLayout;
    /**
     * Holds the offer tapped last, set in onItemClick. Worker threads read its campaign id, and
     * the detail popup and the post-install launch also use it. The locals named info in getView
     * and onResult shadow this field; they do not change it.
     */
    private AdsInfo info;
    /**
     * Holds the dialog from the last successful show. It is set back to null only after a
     * successful dismiss.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Passes this object as the ServerModule listener, so every request started here comes back to
     * onResult. The image downloader is created once and shared by all rows through the adapter.
     */
    public TabContentsFactory(Context context, String tag) {
        mContext = context;
        mServer = new ServerModule(mContext, this);
        imagedownloader = new ImageDownloader(mContext, "aoa_img");
        this.tag = tag;
        
        // Sends one screen-view hit for each factory that is built. The screen name joins the host
        // package name with the tab tag, and the stored user id goes out as "&uid".
        Tracker tracker = GoogleAnalytics.getInstance(mContext).newTracker("UA-00000000-0");
		tracker.setScreenName(mContext.getPackageName()+" OfferwallActivity "+tag);
		tracker.enableAdvertisingIdCollection(true);	
		tracker.enableExceptionReporting(true);
		// The timeout is given in seconds: 5*60 is 300 seconds, five minutes.
		tracker.setSessionTimeout(5*60);
		tracker.set("&uid", String.valueOf(Utils.getPref_UserInfoUserId(mContext)));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    /**
     * The tag parameter shadows the field. The check at the notice strip and the one choosing the
     * empty text use this parameter, while the rest of the class uses the field set in the
     * constructor.
     */
    @Override
    public View createTabContent(String tag) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setOrientation(LinearLayout.VERTICAL);
        
        // Only tabs other than the offer list get this yellow notice strip, 20dp tall, above the
        // list.
        if(!tag.equals(OfferwallActivity.TAB_TAG_LIST))
        {
        	TextView indicator = new TextView(mContext);	
        	indicator.setTag("indicator");
        	// The dp sizes are turned into pixels by multiplying by screen density and truncating.
        	// For example, 20dp at density 1.5 gives 30px, and at density 2.75 it gives 55px.
        	indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * mContext.getResources().getDisplayMetrics().density)));
        	indicator.setPadding((int) (20*mContext.getResources().getDisplayMetrics().density), 0, (int) (20*mContext.getResources().getDisplayMetrics().density), 0);
        	indicator.setBackgroundColor(Color.parseColor("#ffe412")); 
        	indicator.setText("아이템 지급은 네트워크 사정에 따라 최대 2시간까지 소요 될 수 있습니다.");
        	// Gravity.START only exists from API 14 on, so older devices fall back to LEFT. The
        	// same switch is repeated for every left-aligned text in this class.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        		indicator.setGravity(Gravity.START | Gravity.CENTER);
        	else
        		indicator.setGravity(Gravity.LEFT | Gravity.CENTER);
             indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
             indicator.setTextColor(Color.parseColor("#333334"));
             indicator.setSingleLine(true);
             indicator.setEllipsize(TextUtils.TruncateAt.END);
             indicator.setTypeface(indicator.getTypeface(), Typeface.BOLD);
             layout.addView(indicator);
        }
             
        // listView and emptyLayout are stored in fields because the adapter's getCount and
        // onItemClick read them after this method returns. Calling this method again would point
        // those fields at the new views.
        listView = new ListView(mContext);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setClipToPadding(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(this);
        layout.addView(listView);

        // The label starts hidden. getCount makes it visible once a reply with an empty list has
        // arrived.
        emptyLayout = new TextView(mContext);
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty-state text differs between the offer tab and the history tab.
        if(tag.equals(OfferwallActivity.TAB_TAG_LIST))
        	emptyLayout.setText("참여 가능한 광고가 없습니다.");
        else
        	emptyLayout.setText("참여한 광고가 없습니다.");
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyLayout.setTextColor(Color.parseColor("#7f000000"));
        emptyLayout.setVisibility(View.GONE);
        layout.addView(emptyLayout);

        // The adapter only exists after this point, which is why MSG_UPDATE_SCREEN checks mAdapter
        // for null before notifying it.
        mAdapter = new AdsListAdapter(mContext, imagedownloader);
        listView.setAdapter(mAdapter);

        return layout;
    }

    /**
     * Data is fetched again on every resume. The request goes through the handler so the progress
     * dialog is shown on the handler's thread.
     */
    public void onResume() {
        mHandler.sendEmptyMessage(MSG_GET_ADS);
    }

    public void onDestroy() {
        mServer.removeListener(null);
        // Drops queued messages so no popup or refresh runs after destroy. A queued dismiss goes
        // with them, so a progress dialog still showing is dismissed here.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
    }
    
    /**
     * Builds one offer row. It holds a 55dp icon, a text column with title and mission that takes
     * the width left over, a 70x25dp reward button, and a 1dp divider. getView builds a row only
     * when no recycled view is available.
     */
    private View initListView()
    {
    	LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout bgLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams marginBgLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are 20dp on the sides and 10dp above and below. At density 3 that is 60px
        // and 30px.
        marginBgLayout.setMargins((int) (20 * mContext.getResources().getDisplayMetrics().density), (int) (10 * mContext.getResources().getDisplayMetrics().density), (int) (20 * mContext.getResources().getDisplayMetrics().density),(int) (10 * mContext.getResources().getDisplayMetrics().density));
        bgLayout.setLayoutParams(marginBgLayout);
        bgLayout.setGravity(Gravity.CENTER);
        bgLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(bgLayout);
        
        ImageView image = new ImageView(mContext);
        // The icon gets id 1, while the text views get the string tags "title", "mission" and
        // "cash"; ViewWrapperAds is built over the finished row.
        image.setId(1);
        image.setLayoutParams(new ViewGroup.LayoutParams((int) (55 * mContext.getResources().getDisplayMetrics().density), (int) (55 * mContext.getResources().getDisplayMetrics().density)));
        bgLayout.addView(image);

        LinearLayout titleLayout = new LinearLayout(mContext);
        // A weight of 1 lets the text column stretch between the fixed-width icon and the
        // fixed-width cash button.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleLayout.setPadding((int) (10 * mContext.getResources().getDisplayMetrics().density), 0, (int) (10 * mContext.getResources().getDisplayMetrics().density), 0);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        bgLayout.addView(titleLayout);

        TextView title = new TextView(mContext);
        title.setTag("title");
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	title.setGravity(Gravity.START | Gravity.CENTER);
        else
        	title.setGravity(Gravity.LEFT | Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333334"));
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        titleLayout.addView(title);

        TextView mission = new TextView(mContext);
        mission.setTag("mission");
        mission.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	mission.setGravity(Gravity.START | Gravity.CENTER);
        else
        	mission.setGravity(Gravity.LEFT | Gravity.CENTER);
        mission.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mission.setTextColor(Color.parseColor("#333334"));
        mission.setSingleLine(true);
        mission.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(mission);
             
        TextView cash = new TextView(mContext);
        cash.setTag("cash");
        cash.setLayoutParams(new ViewGroup.LayoutParams((int) (70 * mContext.getResources().getDisplayMetrics().density), (int) (25 * mContext.getResources().getDisplayMetrics().density)));
        // The nine-patch background is loaded through the class loader from a path packaged with
        // the SDK. getView sets it again for each row, because the offer style can change when a
        // row is reused.
        Utils.setBackground(cash, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash.9.png", null, null);
        cash.setGravity(Gravity.CENTER);
        cash.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cash.setTextColor(Color.parseColor("#34a6ff"));
        bgLayout.addView(cash);
        
        ImageView line = new ImageView(mContext);        
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * mContext.getResources().getDisplayMetrics().density)));
        line.setBackgroundColor(Color.parseColor("#f0f0f0"));
        layout.addView(line);
    	
    	return layout;
    }
    
    /**
     * Builds one history row. It has no icon. Its text column holds title, join date and reward,
     * next to a 70x25dp status button and a 1dp divider.
     */
    private View initListViewHistory()
    {
    	LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout bgLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams marginBgLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginBgLayout.setMargins((int) (20 * mContext.getResources().getDisplayMetrics().density), (int) (10 * mContext.getResources().getDisplayMetrics().density), (int) (20 * mContext.getResources().getDisplayMetrics().density),(int) (10 * mContext.getResources().getDisplayMetrics().density));
        bgLayout.setLayoutParams(marginBgLayout);
        bgLayout.setGravity(Gravity.CENTER);
        bgLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(bgLayout);

        LinearLayout titleLayout = new LinearLayout(mContext);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // There is no left padding here because no icon sits to the left of the text column.
        titleLayout.setPadding(0, 0, (int) (10 * mContext.getResources().getDisplayMetrics().density), 0);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        bgLayout.addView(titleLayout);

        TextView title = new TextView(mContext);
        title.setTag("title");
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	title.setGravity(Gravity.START | Gravity.CENTER);
        else
        	title.setGravity(Gravity.LEFT | Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333334"));
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        titleLayout.addView(title);

        TextView date = new TextView(mContext);
        date.setTag("date");
        date.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	date.setGravity(Gravity.START | Gravity.CENTER);
        else
        	date.setGravity(Gravity.LEFT | Gravity.CENTER);
        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        date.setTextColor(Color.parseColor("#333334"));
        date.setSingleLine(true);
        date.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(date);
        
        TextView cashReward = new TextView(mContext);
        cashReward.setTag("cashReward");
        cashReward.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	cashReward.setGravity(Gravity.START | Gravity.CENTER);
        else
        	cashReward.setGravity(Gravity.LEFT | Gravity.CENTER);
        cashReward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        cashReward.setTextColor(Color.parseColor("#34a6ff"));
        cashReward.setSingleLine(true);
        cashReward.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(cashReward);
        
        TextView status = new TextView(mContext);
        status.setTag("status");
        status.setLayoutParams(new ViewGroup.LayoutParams((int) (70 * mContext.getResources().getDisplayMetrics().density), (int) (25 * mContext.getResources().getDisplayMetrics().density)));
        // This starts with the grey pending background. getView replaces it for each row according
        // to the status.
        Utils.setBackground(status, getClass().getClassLoader(), mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash_03.9.png", null, null);
        status.setGravity(Gravity.CENTER);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        status.setTextColor(Color.parseColor("#a5a5a5"));
        status.setTypeface(status.getTypeface(), Typeface.BOLD);
        bgLayout.addView(status);
        
        ImageView line = new ImageView(mContext);        
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * mContext.getResources().getDisplayMetrics().density)));
        line.setBackgroundColor(Color.parseColor("#f0f0f0"));
        layout.addView(line);
    	
    	return layout;
    }
    
    /**
     * Only the offer tab reacts to taps, so taps on history rows do nothing.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(tag.equals(OfferwallActivity.TAB_TAG_LIST))
		{
			// info is set before any message is posted, so the handler and the worker threads all
			// act on the tapped offer.
			info = adsInfoList.get(position);
			
			// A daily cap of "1" shows the cap popup at once, without calling the server.
			if(info.getDailyCap().equals("1"))
			{
				Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_DAILY_CAP;
				mHandler.sendMessage(msg);
			}
			else
			{
				// An offer of type "1" whose package is already installed either goes to the
				// install request, when click is "1", or gets the already-installed popup. Any
				// other offer goes to the check request. For example, type "1", installed, with
				// click "0" gives ADS_TYPE_ERROR_ALREADY_INSTALL, and that popup's button reloads
				// the list.
				if(info.getType().equals("1") && Utils.isInstallPackage(mContext, info.getCampaignInfo().getPackageName()))	
				{
					if(info.getClick().equals("1"))
						mHandler.sendEmptyMessage(MSG_SET_INSTALL);
					else
					{
						Message msg = new Message();
						msg.what = MSG_SHOW_POPUP;
						msg.arg1 = ADS_TYPE_ERROR_ALREADY_INSTALL;
						mHandler.sendMessage(msg);
					}
				}
				else
					mHandler.sendEmptyMessage(MSG_GET_ADS_CHECK);
			}
		}	
	}
    
    
    /**
     * Returns epoch milliseconds for the date, read in the Korean locale at a fixed GMT+9 offset.
     * A string that does not match the template, or a null one, gives 0.
     */
    private static long convertDateStringToSystemTime(String dateString, String template) 
    { 
        long result = 0; 
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.KOREA); 
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9")); 
         Date someTime = null; 
         try { 
               someTime = dateFormat.parse(dateString); 
         } catch (ParseException e) { 
               return result; 
         }catch (NullPointerException e) { 
               return result; 
         } 
         result = someTime.getTime(); 
         return result; 
    }
    
    /**
     * Reads the outer adsInfoList, tag and emptyLayout directly instead of keeping its own copies.
     * Its rows therefore always show the list most recently set by MSG_UPDATE_SCREEN.
     */
    private class AdsListAdapter extends BaseAdapter {

        private Context context;
        private ImageDownloader imagedownloader;

        public AdsListAdapter(Context context, ImageDownloader imagedownloader) {
            this.context = context;
            this.imagedownloader = imagedownloader;

        }

        @Override
        public int getCount() {
        	 // Showing or hiding the empty label happens here as a side effect of getCount. It
        	 // shows only when a list has arrived and holds zero entries, so a null list before
        	 // the first reply keeps the label hidden.
        	 emptyLayout.setVisibility(adsInfoList != null && adsInfoList.size() == 0 ? View.VISIBLE : View.GONE);
             return adsInfoList != null ? adsInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the AdsInfo. onItemClick reads adsInfoList itself,
            // so nothing here depends on getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each factory has a single tag, so every recycled view in its list is of the right
            // row type. The wrapper is stored as the view's tag, so lookups happen only once per
            // row.
            View view = convertView;
            ViewWrapperAds wrapper = null;
            if (view == null) {
            	if(tag.equals(OfferwallActivity.TAB_TAG_LIST))
            		view = initListView();
                else
                	view = initListViewHistory();
                
                wrapper = new ViewWrapperAds(view);
                view.setTag(wrapper);
            } else {
                wrapper = (ViewWrapperAds) view.getTag();
            }

            AdsInfo info = adsInfoList.get(position);
            if (info != null) {
            	wrapper.getTitle().setText(info.getTitle());

                if(tag.equals(OfferwallActivity.TAB_TAG_LIST))
                {
                	// The icon only exists in offer rows, so it is only loaded for this tab.
                	imagedownloader.download(info.getImages().getIcon(), wrapper.getImage(), null);
                	
                	wrapper.getMission().setText(info.getCampaignInfo().getMission());
                	
                	// This matches the onItemClick branch that sends MSG_SET_INSTALL. Each branch
                	// sets text, background and colour, so a reused row never keeps the previous
                	// row's style.
                	if(info.getType().equals("1") && info.getClick().equals("1"))
                	{
                		wrapper.getCash().setText("설치확인");
                    	Utils.setBackground(wrapper.getCash(), getClass().getClassLoader(),  mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash_04.9.png", null, null);
                    	wrapper.getCash().setTextColor(Color.parseColor("#e86d47"));
                	}
                	else
                	{
                		// The quantity and unit are joined with no space between them. For
                		// example, quantity 100 and unit u give "100u".
                		wrapper.getCash().setText(String.valueOf(info.getRewardQty())+info.getRewardUnit());
                    	Utils.setBackground(wrapper.getCash(), getClass().getClassLoader(),  mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash.9.png", null, null);
                    	wrapper.getCash().setTextColor(Color.parseColor("#34a6ff"));
                	}
                }
                else
                {
                	wrapper.getDate().setText(info.getJoinDate());
                	// History rows put a plus sign in front, so the same 100 and u read "+100u".
                	wrapper.getCashReward().setText("+"+info.getRewardQty()+info.getRewardUnit());	
                	// A status of "2" shows the paid style. Every other value, including unknown
                	// ones, shows the pending style.
                	if(info.getStatus().equals("2"))
                	{
                		wrapper.getStatus().setText("지급완료");
                    	Utils.setBackground(wrapper.getStatus(), getClass().getClassLoader(),  mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash.9.png", null, null);
                    	wrapper.getStatus().setTextColor(Color.parseColor("#34a6ff"));
                	}
                	else
                	{
                		wrapper.getStatus().setText("지급대기");
                    	Utils.setBackground(wrapper.getStatus(), getClass().getClassLoader(),  mContext.getResources(), "com/solvatia/aoa_sdk/res/bt_cash_03.9.png", null, null);
                    	wrapper.getStatus().setTextColor(Color.parseColor("#a5a5a5"));
                	}
                	
                }
            }

            return view;
        }
    }
    
    /**
     * Orders offers by numeric weight, the smallest first. Equal weights compare as 0, so
     * Collections.sort, which is stable, keeps their order from the server.
     */
    private static class AscCompareAdsInfoWeight implements Comparator<AdsInfo> {
        @Override
        public int compare(AdsInfo lhsItem, AdsInfo rhsItem) {
            return Integer.valueOf(lhsItem.getWeight()) < Integer.valueOf(rhsItem.getWeight()) ? -1 : Integer.valueOf(lhsItem.getWeight()) > Integer.valueOf(rhsItem.getWeight()) ? 1 : 0;
        }
    }
    
    /**
     * Puts the newest join date first. A date that cannot be parsed counts as 0, so such entries
     * sort to the end. Both dates are parsed again on every comparison.
     */
    private static class DescCompareAdsInfoJoinDate implements Comparator<AdsInfo> {
        @Override
        public int compare(AdsInfo lhsItem, AdsInfo rhsItem) {
                
        		long lhsTime = convertDateStringToSystemTime(lhsItem.getJoinDate(), "yyyy-MM-dd HH:mm:ss");
        		long rhsTime = convertDateStringToSystemTime(rhsItem.getJoinDate(), "yyyy-MM-dd HH:mm:ss");
        		
                return lhsTime > rhsTime ?  -1 :  lhsTime < rhsTime ? 1 : 0;
        }
    }
    
    /**
     * Shows at most one dialog at a time. If show throws, the stack trace is printed and
     * mProgressDialog keeps its old value.
     */
    private void showProgressDialog() {
    	if(mProgressDialog == null || !mProgressDialog.isShowing())
    	{
    		try 
    		{
    			// Passing true and false makes the dialog indeterminate and not cancelable by the
    			// user. Only MSG_DISMISS_PROGRESS or onDestroy closes it.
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
    	// If nothing is showing, the call does nothing. This lets onDestroy call it no matter what
    	// state the dialog is in.
    	if(mProgressDialog != null && mProgressDialog.isShowing())
    	{
    		 try 
    		 {
    			 mProgressDialog.dismiss();
    			 mProgressDialog = null;
            } 
    		 catch (Exception e) 
    		 {
    			 e.printStackTrace();
            }
    	}
    }

    /**
     * This Handler is built without a Looper, so it binds to the thread that creates the factory.
     * Every UI change in this class goes through it, and messages run in the order they were
     * posted.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_UPDATE_SCREEN:

                // obj is the sorted reply, or null when the reply had no "ads" array.
                if (msg.obj != null)
                	adsInfoList = (ArrayList<AdsInfo>) msg.obj;
                if (mAdapter != null) 
                	mAdapter.notifyDataSetChanged();
                
                break;

            // The offer tab fetches offers, and the history tab fetches joined ads.
            case MSG_GET_ADS:
            	showProgressDialog();
        	
            	if(tag.equals(OfferwallActivity.TAB_TAG_LIST))
	        		runServerModule(ServerModule.REQ_AOA_GET_ADS);
	        	else
	        		runServerModule(ServerModule.REQ_AOA_GET_ADS_JOINS);
            	
            	break;
            	
            case MSG_GET_ADS_CHECK:
            	showProgressDialog();
        		runServerModule(ServerModule.REQ_AOA_GET_ADS_CHECK);
        		
        		break;
        		
            case MSG_SHOW_DETAIL:
            {
	        	// obj is the landingUrl from the check reply, or "" when the reply had none. An
	        	// empty value shows the no-information popup instead of the detail view.
	        	String landingUrl = (String)msg.obj;
	        	
	        	if(landingUrl.isEmpty())
	        	{
	        		CustomPopup dialog = new CustomPopup(mContext);	
		    		dialog.setMessage("광고 정보가 존재하지 않습니다.");
		    		dialog.show();
	        	}
	        	else
	        	{
	        		// DetailPopup receives the offer held in info, the one tapped before the check
	        		// request.
	        		DetailPopup detailPopup = new DetailPopup(mContext, info, landingUrl);
	        		detailPopup.show();
	        	}	 
        		break;
            }
        		
            case MSG_SHOW_POPUP:
            {
            	// type is captured by the button listener below. That listener uses it to choose
            	// between a list reload and the post-install steps.
            	int type = msg.arg1;
            	
            	CustomPopup dialog = new CustomPopup(mContext);	
            	if(type == ADS_TYPE_ERROR_END)
            		dialog.setMessage("해당 광고는 종료되어 참여가 불가능합니다.");	
            	else if(type == ADS_TYPE_ERROR_DAILY_CAP)
            		dialog.setMessage("해당 광고는 금일 참여 가능 횟수가 모두 소진되어 내일부터 다시 참여가 가능합니다.");
            	else if(type == ADS_TYPE_ERROR_DUPLICATION)
            		dialog.setMessage("해당 광고는 이미 참여가 완료되었으며, 중복 참여는 불가능합니다.");	
            	else if(type == ADS_TYPE_ERROR_ALREADY_INSTALL)
            		dialog.setMessage("해당 어플리케이션이 이미 설치되어 있습니다.");	
            	else if(type == ADS_TYPE_ERROR_USER)
            		dialog.setMessage("해당 광고의 참여 대상이 아닙니다.");	
            	else if(type == ADS_TYPE_ERROR_AD)
            		dialog.setMessage("유효하지 광고입니다.");	
            	else if(type == ADS_TYPE_ERROR_LATE)
            		dialog.setMessage("해당 광고로부터 응답이 지연되고 있으니, 잠시 후에 다시 시도해 주시기 바랍니다.");
            	else if(type == ADS_TYPE_INSTALL_COMPLETE)
            		dialog.setMessage("참여가 완료되었습니다. 네트워크 환경에 따라 아이템 지급은 최대 5분정도 소요될 수도 있습니다.");
            	
            	// The popup can be dismissed with back, and in that case the button action does
            	// not run, so the list is not reloaded.
            	dialog.setCancelable(true);
            	dialog.setPositiveButton(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				// Except after a completed install, the button reloads the list so row
        				// states match the server. After completion it asks the history tab to
        				// reload and opens the installed app, if it has a launcher activity.
        				if(type != ADS_TYPE_INSTALL_COMPLETE)
        				{
        					// This is sent through the handler itself, so the reload shows the
        					// progress dialog and uses this tab's request type.
        					sendEmptyMessage(MSG_GET_ADS);
        				}	
        				else
        				{
        					// The reload request goes out as a broadcast, because the history list
        					// belongs to another factory instance.
        					mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_RELOAD_HISTORY));	
        					// This uses the package of the offer held in info. If the package has
        					// no launch intent, nothing is started.
        					Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(info.getCampaignInfo().getPackageName());
        					if(launch != null)
        						mContext.startActivity(launch);
        				}	
        			}
        			
        		});
            	dialog.show();
            	
            	break;
            }
            	
            // Sent only from onItemClick, for an installed type "1" offer whose click is "1".
            case MSG_SET_INSTALL:
            	showProgressDialog();
        		runServerModule(ServerModule.REQ_AOA_GET_ADS_INSTALL);
        	
        		break;	 
        		
            case MSG_SHOW_PROGRESS:
            	showProgressDialog();
            	break;
            	
            case MSG_DISMISS_PROGRESS:
            	dismissProgressDialog();
            	break;
            	
            // The button does not retry. It broadcasts ACTION_FINISH to any receiver registered
            // for that action.
            case MSG_NETWORK_FAIL:
            {
            	CustomPopup networkFailPop = new CustomPopup(mContext);	
            	networkFailPop.setMessage("통신중에 문제가 발생되었습니다. 다시 확인해 주세요.");
            	networkFailPop.setPositiveButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.sendBroadcast(new Intent(BroadcastReceiverUtils.ACTION_FINISH));	
					}
        			
        		});
            	networkFailPop.show();
            	break;	
            }
            }
        }
    };
    
    /**
     * Sends one argument, "target", a JSON object holding the stored age and sex. If a put fails,
     * the object is sent with only the fields that were added before the failure.
     */
    private ArrayList<SendArgs> getSendArgs_Ads() {
    	
    	ArrayList<SendArgs> args = new ArrayList<>();
    	
    	JSONObject obj = new JSONObject();
    	
    	try {
			obj.put("age", Utils.getPref_UserInfoTargetAge(mContext));
			obj.put("sex", Utils.getPref_UserInfoTargetSex(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	SendArgs ob = new SendArgs();
    	ob.argName = "target";
    	ob.argValue = obj;
    	args.add(ob);
    	
        return args;
    }
    
    /**
     * Sends device identifiers plus the campaign id of info, so info must have been set by
     * onItemClick before this runs on the worker thread.
     */
    private ArrayList<SendArgs> getSendArgs_AdsCheck() {

    	ArrayList<SendArgs> args = new ArrayList<>();
    	
    	SendArgs ob = new SendArgs();
    	ob.argName = "gaId";
    	ob.argValue = Utils.getGaId(mContext);
    	args.add(ob);
    	
    	ob = new SendArgs();
    	ob.argName = "ipAddr";
    	ob.argValue = Utils.getIP();
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "androidId";
    	ob.argValue = Utils.getAndroidId(mContext);
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "deviceId";	
    	ob.argValue = Utils.getDeviceId(mContext);
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "macAddr";
    	ob.argValue = Utils.getMacAddress(mContext);
    	args.add(ob);
    	
    	ob = new SendArgs();
    	ob.argName = "campaignId";
    	ob.argValue = info.getCampaignId();
    	args.add(ob);
    	
        return args;
    }
    
    /**
     * Sends the same six arguments as the check request. The two requests differ only in the
     * request type passed to mServer.Execute.
     */
    private ArrayList<SendArgs> getSendArgs_AdsInstall() {

    	ArrayList<SendArgs> args = new ArrayList<>();
    	
    	SendArgs ob = new SendArgs();
    	ob.argName = "gaId";
    	ob.argValue = Utils.getGaId(mContext);
    	args.add(ob);
    	
    	ob = new SendArgs();
    	ob.argName = "ipAddr";
    	ob.argValue = Utils.getIP();
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "androidId";
    	ob.argValue = Utils.getAndroidId(mContext);
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "deviceId";	
    	ob.argValue = Utils.getDeviceId(mContext);
    	args.add(ob);
    		
    	ob = new SendArgs();
    	ob.argName = "macAddr";
    	ob.argValue = Utils.getMacAddress(mContext);
    	args.add(ob);
    	
    	ob = new SendArgs();
    	ob.argName = "campaignId";
    	ob.argValue = info.getCampaignId();
    	args.add(ob);
    	
        return args;
    }

    /**
     * Each request runs on its own new thread, and the reply comes back through onResult.
     * Arguments are built on that thread too, so they read info as it is when the thread runs.
     */
    private void runServerModule(final int reqType) {
        new Thread() {
            public void run() {
                ArrayList<SendArgs> sendArgs = null;
                // REQ_AOA_GET_ADS_JOINS has no case here, so sendArgs stays null for the history
                // request.
                switch (reqType) {
                case ServerModule.REQ_AOA_GET_ADS:
                	sendArgs = getSendArgs_Ads();
                    break;
                case ServerModule.REQ_AOA_GET_ADS_CHECK:
                	sendArgs = getSendArgs_AdsCheck();
                	break;
                case ServerModule.REQ_AOA_GET_ADS_INSTALL:
                	sendArgs = getSendArgs_AdsInstall();
                	break;	
               }
               mServer.Execute(reqType, sendArgs);
            }
        }.start();
    }
    
	@Override
	public void onResult(int reqType, int errCode, Object result) 
	{
		switch (reqType) 
		{
		case ServerModule.REQ_AOA_GET_ADS:
		case ServerModule.REQ_AOA_GET_ADS_JOINS:	
			// Dismiss is posted before any update or popup. Messages run in order, so the progress
			// dialog always closes first.
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			
        	if(errCode == ServerModule.RES_SUCCESS)
        	{
        		try {
    				// A successful result is expected to be a JSON string. A JSON error or
    				// NullPointerException is only printed, and no update is posted, so the list
    				// stays as it was.
    				JSONObject json = new JSONObject((String) result);
    				ArrayList<AdsInfo> adsInfoListTemp = new ArrayList<AdsInfo>();
        			JSONArray list = json.optJSONArray("ads");
        			// The shown list is replaced only when the reply has an "ads" array. Without
        			// one the old entries stay, but the screen is still refreshed. The list is
        			// replaced in MSG_UPDATE_SCREEN, on the thread the adapter reads it on.
        			if(list != null)
        			{
        				for (int i = 0; i < list.length(); i++)
        				{
        					try {
        						// An entry that makes parsing throw NullPointerException is left
        						// out, so the list can be shorter than the array. For example, 5
        						// entries with one bad one give 4 rows.
        						JSONObject data =  list.optJSONObject(i);
        						AdsInfo info = new AdsInfo();
        						info.parsing(data);
        						adsInfoListTemp.add(info);
        					} catch (NullPointerException e) {
        			    		e.printStackTrace();
        			    	}
            	        }
        				
	        	        // 101 is the offer list, ordered by weight. 102 is the history, newest
	        	        // join first.
	        	        if(reqType == ServerModule.REQ_AOA_GET_ADS)     	
	        	        	Collections.sort(adsInfoListTemp, new AscCompareAdsInfoWeight());
	        	       	else
	        	       		Collections.sort(adsInfoListTemp, new DescCompareAdsInfoJoinDate());
            	    }
        			
        			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SCREEN, list != null ? adsInfoListTemp : null));
    			
        		} catch (JSONException e) {
    				e.printStackTrace();
    			}  catch (NullPointerException e) {
		    		e.printStackTrace();
		    	}
        	}
			else if(errCode == ServerModule.RES_ERROR_INVALID_GAID || errCode == ServerModule.RES_ERROR_INVALID_ADPB || errCode == ServerModule.RES_ERROR_INVALID_PB)
        	{
        		Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
        		intent.putExtra("resState", errCode);
        		mContext.sendBroadcast(intent);	
        	}	
        	else 
        		mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
        	
        	break;

		// Each error code of the install request maps to one popup kind. Codes not listed fall
		// through to the network-failure popup.
		case ServerModule.REQ_AOA_GET_ADS_INSTALL:
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			   
            // On success the completion popup is shown. Its button reloads the history tab and
            // opens the installed app.
            if(errCode == ServerModule.RES_SUCCESS)
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_INSTALL_COMPLETE;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_LATE_RESPONSE)    
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_LATE;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_DUPLICATED_JOIN) // 중복참여
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_DUPLICATION;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_DAILYCAP_AD) // 금일참여
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_DAILY_CAP;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_TERMINATED_AD) //종료
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_END;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_AD) //유효하지 않은 광고
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_AD;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_USER) //참여 대상이 아닌 경우
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_USER;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_GAID || errCode == ServerModule.RES_ERROR_INVALID_ADPB || errCode == ServerModule.RES_ERROR_INVALID_PB)
        	{
        		Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
        		intent.putExtra("resState", errCode);
        		mContext.sendBroadcast(intent);	
        	}
            else 
            	mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
            
			break;
			
		// The check request maps its errors the same way the install request does. Only its
		// success path differs, because it opens the landing page instead of showing the
		// completion popup.
		case ServerModule.REQ_AOA_GET_ADS_CHECK:
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			   
            // On success only the landingUrl field is read. If the reply cannot be parsed, nothing
            // follows after the progress dialog is dismissed.
            if(errCode == ServerModule.RES_SUCCESS)
            {
            	try {
    				JSONObject json = new JSONObject((String) result);
            		
    				Message msg = new Message();
    				msg.what = MSG_SHOW_DETAIL;
    				msg.obj = json.optString("landingUrl","");
    				mHandler.sendMessage(msg);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}  catch (NullPointerException e) {
		    		e.printStackTrace();
		    	}
            }
            else if(errCode == ServerModule.RES_ERROR_LATE_RESPONSE)    
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_LATE;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_DUPLICATED_JOIN) // 중복참여
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_DUPLICATION;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_DAILYCAP_AD) // 금일참여
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_DAILY_CAP;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_TERMINATED_AD) //종료
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_END;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_AD) //유효하지 않은 광고
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_AD;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_USER) //참여 대상이 아닌 경우
            {
            	Message msg = new Message();
				msg.what = MSG_SHOW_POPUP;
				msg.arg1 = ADS_TYPE_ERROR_USER;
				mHandler.sendMessage(msg);
            }
            else if(errCode == ServerModule.RES_ERROR_INVALID_GAID || errCode == ServerModule.RES_ERROR_INVALID_ADPB || errCode == ServerModule.RES_ERROR_INVALID_PB)
        	{
        		Intent intent = new Intent(BroadcastReceiverUtils.ACTION_INVAILD_VALUE);
        		intent.putExtra("resState", errCode);
        		mContext.sendBroadcast(intent);	
        	}
            else 
            	mHandler.sendEmptyMessage(MSG_NETWORK_FAIL);
            
			break;	
		}
	}
	
	
}
