/*
 * Hosts the offerwall screen: a vertical layout holding the top bar and the ad list. It takes its
 * user data from the saved state or from the "mUser" extra. On later resumes it reloads that data
 * from the SDK singleton and refreshes the list. Two handlers share refreshFlag with it and decide
 * whether a resume reloads. On destroy it reports the SDK's destroy flag to the close listener.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.ActivityCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactButtonListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ColorParser;
import com.elbelor.sdk.offerwall.innoclick.resource.ResourceKeys;
import com.elbelor.sdk.offerwall.innoclick.ui.view.InnovalueAdListView;
import com.elbelor.sdk.offerwall.innoclick.util.ViewUtil;

import java.util.Locale;

/**
 * <pre>
 * The main activity which is activated with InnovalueSDK's startInnovalueActivity method
 *
 * Represents the main view of the offerwall this presents the top bar,
 * the contact button and the offerwall list
 * </pre>
 */
public class InnovalueSDKActivity extends Activity{
	static final String TAG = InnovalueSDKActivity.class.getSimpleName();

    private InnovalueAdListView adListView;

    /**
     * Decides whether onResume reloads. It is false after onCreate, so the first resume only sets
     * it to true and every later resume reloads. ContactButtonHandler clears it, so the return
     * from the contact screen only re-arms it.
     */
    boolean refreshFlag = false;
    InnovalueUserData userData;

    private ContactButtonListener contactListener = new ContactButtonHandler(this);
    private ActivityCallback activityListener = new ActivityEventHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.error(TAG,"onCreate");

        overridePendingTransition(0, 0);

        refreshFlag = false;

        // A recreated activity reads back what onSaveInstanceState stored under "user_data". A
        // fresh launch reads the "mUser" extra put there by InnovalueSDK.startInnovalueActivity.
        if(savedInstanceState != null) {
            userData = (InnovalueUserData)savedInstanceState.getSerializable("user_data");
        } else {
            Intent intent = getIntent();
            try {
                userData = (InnovalueUserData) intent.getSerializableExtra("mUser");
            } catch (Exception e) {
                // No user data is available to give a locale, so the toast uses the device's
                // default language. The return stops the layout from being built after finish.
                Toast.makeText(InnovalueSDKActivity.this,
                        ResourceKeys.getText(ResourceKeys.USER_DATA_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // Android requires requestWindowFeature to be called before setContentView, so this must
        // stay above createContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(userData.isScreenOrientationPortrait())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(createContentView());
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

        Logger.error(TAG,"onResume");

        if(refreshFlag) {
            // The reload takes the singleton's current user data instead of the copy this activity
            // was started with, so ids set on the SDK after launch are picked up.
            InnovalueUserData checkConf = InnovalueSDK.getInstance().getConf();

            if(checkConf != null) {
                userData = checkConf;

                Logger.debug(TAG,"onResume : " +checkConf.toString());

                // Any of seven fields being null ends the activity. For example, a user set with
                // the one-argument setUserName has no user id or account id, so a reload closes
                // the screen instead of refreshing.
                if(userData.getUser().getPid() == null || userData.getUser().getUserID() == null || userData.getUser().getAndroidID() == null
                        || userData.getUser().getAccountID() == null || userData.getUser().getAdID() == null
                        || userData.getUser().getModel() == null || userData.getUser().getBrand() == null) {
                    Logger.error(TAG,"user data null");

                    finish();
                } else {
                    adListView.setData(userData);
                    adListView.refreshView();
                }
            } else {
                Logger.error(TAG,"user data null!!");

                finish();
            }
        } else {
            refreshFlag = true;
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        Logger.error(TAG,"onPause");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        Logger.error(TAG,"onDestroy");

        // The destroy flag is reported first and only then reset to false for the next session.
        // Swapping these two lines would always report false.
        InnovalueSDK.getInstance().onDestroy();
        InnovalueSDK.getInstance().setDestroyFlag(false);
    }

    @Override
    public void finish() {
        super.finish();

        Logger.error(TAG,"finish");
        // Passing zero for both animations suppresses the exit transition, just as onCreate does
        // for the entry.
        overridePendingTransition(0, 0);
    }

    /**
     * The list receives activityListener so its callbacks reach ActivityEventHandler. The list
     * view is kept in adListView so onResume can call setData and refreshView on it.
     */
    private View createContentView() {
        LinearLayout mainContent = new LinearLayout(this);
        mainContent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainContent.setOrientation(LinearLayout.VERTICAL);
        mainContent.setBackgroundColor(ColorParser.parse("#ffffffff"));

        mainContent.addView(ViewUtil.createTopBar(this, contactListener, userData, "list"));

        adListView = new InnovalueAdListView(this, userData, activityListener, true);
        mainContent.addView(adListView.initView());

        return mainContent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.debug(TAG,"onSaveInstanceState");
        // This key must match the one onCreate reads when savedInstanceState is non-null.
        outState.putSerializable("user_data", userData);
    }

}
