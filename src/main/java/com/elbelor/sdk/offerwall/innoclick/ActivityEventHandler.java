/*
 * Routes callbacks from the offerwall list back to its InnovalueSDKActivity. A finish request
 * closes the activity, a refresh request sets refreshFlag so the next onResume reloads the list,
 * and a point change sets the SDK singleton's destroy flag, which the close listener later
 * receives.
 */
package com.elbelor.sdk.offerwall.innoclick;

import com.elbelor.sdk.offerwall.innoclick.listener.ActivityCallback;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

class ActivityEventHandler implements ActivityCallback {

    final InnovalueSDKActivity activity;

    ActivityEventHandler(InnovalueSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Logger.error(InnovalueSDKActivity.TAG, "finish()");
        activity.finish();
    }

    @Override
    public void onRefresh() {
        Logger.debug(InnovalueSDKActivity.TAG,"onRefresh()");
        activity.refreshFlag = true;
    }

    @Override
    public void onPointChanged() {
        Logger.debug(InnovalueSDKActivity.TAG, "onPointChanged()");
        InnovalueSDK.getInstance().setDestroyFlag(true);
    }
}
