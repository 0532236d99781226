package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.network.ActionRequest;

/**
 * Acts once the device ids for a join action have been gathered. checkUserIds checks the three ids
 * and, if all are present, stores them on the SDK user before a join action request is sent.
 * Otherwise the localized error goes to onErrorJoin and nothing is sent.
 */
class JoinCheck implements CheckCallback {

    final InnovalueSDK sdk;
    final Context context;
    final InnovalueListener listener;

    JoinCheck(InnovalueSDK sdk, Context context, InnovalueListener listener) {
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
            // Reading the user after checkUserIds means the request sees the ids that were just
            // stored on it.
            new ActionRequest(context, sdk.userData.getUser(), listener).sendAction(2);
        } else {
            listener.onErrorJoin(error);
        }
    }

}
