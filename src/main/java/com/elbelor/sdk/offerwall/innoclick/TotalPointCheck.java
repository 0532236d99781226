package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.network.PointCheckRequest;

/**
 * Acts once the device ids for a point total query have been gathered. checkUserIds stores valid
 * ids on the SDK user, and then a point check request is sent for that user. If an id is missing,
 * onFailedCheckForPoint receives the localized error instead.
 */
class TotalPointCheck implements CheckCallback {

    final InnovalueSDK sdk;
    final Context context;
    final InnovalueListener listener;

    TotalPointCheck(InnovalueSDK sdk, Context context, InnovalueListener listener) {
        this.sdk = sdk;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onIdError(String errorDesc) {
    }

    @Override
    public void onIdStart() {
    }

    @Override
    public void onIdFailure(String errorDesc) {
    }

    @Override
    public void onIdFinish() {
    }

    @Override
    public void onIdResult(String androidId, String adId, String mac) {
        String error = sdk.checkUserIds(androidId, adId, mac);

        if (error == null) {
            // The user passed here already holds the ids that checkUserIds wrote a moment earlier.
            new PointCheckRequest(context, sdk.userData.getUser(), listener).request();
        } else {
            listener.onFailedCheckForPoint(error);
        }
    }

}
