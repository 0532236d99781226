package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ResourceKeys;
import com.elbelor.sdk.offerwall.innoclick.task.AsyncTaskRunner;
import com.elbelor.sdk.offerwall.innoclick.ui.view.InnovalueAdListView;

/**
 * <pre>
 * Innovalue SDK main class
 *
 * User data setting, offerwall list view creation, offerwall open
 * and user actions are done here.
 * </pre>
 */
public class InnovalueSDK {
    private static final String TAG = InnovalueSDK.class.getSimpleName();
    
    private InnovalueAdListView adListView;
    
    private InnovalueSDK() {
    }

    /**
     * Created lazily on the first getInstance call and shared by the activity and all check
     * callbacks.
     */
    private static InnovalueSDK instance;

    public static InnovalueSDK getInstance() {
        if(instance == null) {
            instance = new InnovalueSDK();
        }
        return instance;
    }

    /**
     * After this, the next getInstance builds a fresh object with new user data, no list view and
     * no close listener.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Package-visible because the check callbacks read the user from it when they build their
     * requests.
     */
    InnovalueUserData userData = new InnovalueUserData();

    private boolean destroyFlag = false;
    private InnovalueCloseListener closeListener;

    public InnovalueUserData getConf() {
        if(userData == null)
            userData = new InnovalueUserData();
        return userData;
    }

    public void clearUserData() {
        userData.clearUserInfo();
    }

    /**
     * Sets the program id plus the device model and brand. The user id is left as it was.
     */
    public void setUserName(String programId) {
        if (userData == null)
            userData = new InnovalueUserData();

        userData.getUser().setPid(programId);
        userData.getUser().setModel(Build.MODEL);
        userData.getUser().setBrand(Build.BRAND);
    }

    /**
     * Same as the one-argument form, and it also stores the account as the user id and the account id.
     */
    public void setUserName(String programId, String account) {
        if (userData == null)
            userData = new InnovalueUserData();

        userData.getUser().setPid(programId);
        userData.getUser().setUserID(account);
        userData.getUser().setAccountID(account);
        userData.getUser().setModel(Build.MODEL);
        userData.getUser().setBrand(Build.BRAND);
    }

    /**
     * The user data travels in the intent under "mUser", the key InnovalueSDKActivity reads in
     * onCreate. The close listener and destroy flag are reset after the start, so nothing from a
     * previous session carries over.
     */
    public void startInnovalueActivity(Context context) {
        Logger.debug(TAG,"startInnovalueActivity");
        Intent openActivity = new Intent(context, InnovalueSDKActivity.class);
        openActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openActivity.putExtra("mUser", userData);

        context.startActivity(openActivity);

        closeListener = null;
        destroyFlag = false;
    }

    public void startInnovalueActivity(Context context, InnovalueCloseListener listener) {
        Logger.debug(TAG,"startInnovalueActivity");

        // The one-argument call clears closeListener, so the listener has to be assigned after it.
        startInnovalueActivity(context);

        closeListener = listener;
    }

    /**
     * Set true by ActivityEventHandler when points change. It is passed to the close listener in
     * onDestroy.
     */
    public void setDestroyFlag(boolean flag) {
        Logger.debug(TAG,"setDestroyFlag : flag=" +flag);
        destroyFlag = flag;
    }

    /**
     * Called from the activity's onDestroy. Only the listener form of startInnovalueActivity
     * leaves a listener in place, so the other form always ends in the error log.
     */
    public void onDestroy() {
        if(closeListener != null) {
            Logger.debug(TAG,"onDestroy : flag=" +destroyFlag);

            closeListener.onClose(destroyFlag);
        } else {
            Logger.error(TAG,"onDestroy : closeListener null");
        }
    }

    /**
     * Builds an embeddable list with no activity callback. The stored view is the one
     * refreshOfferwallListView refreshes, and a later call replaces it.
     */
    public View createOfferwallListView(Context context) {
        adListView = new InnovalueAdListView(context, userData, null, false);
        return adListView.initView();
    }

    /**
     * Does nothing until createOfferwallListView has run.
     */
    public void refreshOfferwallListView(Context context) {
        if (adListView != null) {
            adListView.refreshView();
        }
    }

    /* ----- User Action ----- */

    final String checkUserIds(String android_id, String ad_id, String mac) {
        // Returns a localized error for the first missing id, checked in the order android id, ad
        // id, mac, and returns null when all are present. The three ids are stored only when none
        // is missing.
        Logger.debug(TAG,"setIDTaskResult : android_id=" +android_id +", ad_id=" +ad_id +", mac=" +mac);

        String error = null;

        if(android_id == null)
            error = ResourceKeys.getText(ResourceKeys.ANDROID_ID_ERROR, userData.getUser().getLocaleCode());
        else if(ad_id == null)
            error = ResourceKeys.getText(ResourceKeys.AD_ID_ERROR, userData.getUser().getLocaleCode());
        else if(mac == null)
            error = ResourceKeys.getText(ResourceKeys.MAC_ERROR, userData.getUser().getLocaleCode());

        if(error == null) {
            userData.getUser().setAndroidID(android_id);
            userData.getUser().setAdID(ad_id);
            userData.getUser().setMacAddress(mac);
        }
        return error;
    }

    /**
     * <pre>
     * Retrieves user's accumulated points
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void getTotalPoint(Context context, InnovalueListener listener) {
        // The callback checks the ids it receives in onIdResult before any request is sent.
        new AsyncTaskRunner(context, new TotalPointCheck(this, context, listener)).execute();
    }

    /**
     * <pre>
     * Requests the exchange process with the given box_value
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param boxValue                      point you wish to exchange
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void getBuyPoint(Context context, int boxValue, InnovalueListener listener) {
        // boxValue reaches BuyPointCheck as its point.
        new AsyncTaskRunner(context, new BuyPointCheck(this, context, boxValue, listener)).execute();
    }

    /**
     * <pre>
     * Indicates the user's execution action
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void execute(Context context, InnovalueListener listener) {
        new AsyncTaskRunner(context, new ExecuteCheck(this, context, listener)).execute();
    }

    /**
     * <pre>
     * Indicates the user's join action
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void joinComplete(Context context, InnovalueListener listener) {
        new AsyncTaskRunner(context, new JoinCheck(this, context, listener)).execute();
    }

    /**
     * <pre>
     * Indicates the user's mission complete action
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void missionComplete(Context context, InnovalueListener listener) {
        new AsyncTaskRunner(context, new MissionCheck(this, context, listener)).execute();
    }

    /**
     * <pre>
     * Indicates that user has done a custom action
     *
     * When the task is completed, the result will be sent to InnovalueListener
     * </pre>
     *
     * @param context                       Activity context where the request is executed
     * @param id                            ID of the custom action
     * @param listener                      InnovalueListener to trace the process of the method
     * @see InnovalueListener
     */
    public void customComplete(Context context, String id, InnovalueListener listener) {
        new AsyncTaskRunner(context, new CustomCheck(this, context, listener, id)).execute();
    }
    /* ----- User Action ----- */

}
