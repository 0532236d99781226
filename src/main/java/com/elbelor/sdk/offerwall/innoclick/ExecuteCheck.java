package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.network.ActionRequest;

/**
 * Acts once the device ids for an execute action have been gathered. Valid ids are stored on the
 * SDK user by checkUserIds and an action request is sent. If any id is null, the localized error
 * goes to onErrorExecute and no request is made.
 */
class ExecuteCheck implements CheckCallback {

    final InnovalueSDK sdk;
    final Context context;
    final InnovalueListener listener;

    ExecuteCheck(InnovalueSDK sdk, Context context, InnovalueListener listener) {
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
            // The user is fetched here, after checkUserIds has set its android id, ad id and MAC,
            // so the request carries them.
            new ActionRequest(context, sdk.userData.getUser(), listener).sendAction(1);
        } else {
            listener.onErrorExecute(error);
        }
    }

}
