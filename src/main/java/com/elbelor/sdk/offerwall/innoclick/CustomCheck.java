/*
 * Acts once the device ids for a custom action have been gathered. checkUserIds validates the ids
 * and stores them on the SDK user, then a custom action carrying the caller's id is sent. If an id
 * is missing, the localized error goes to onErrorMission and nothing is sent.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.network.ActionRequest;

class CustomCheck implements CheckCallback {

    final InnovalueSDK sdk;
    final Context context;
    final InnovalueListener listener;
    final String customId;

    CustomCheck(InnovalueSDK sdk, Context context, InnovalueListener listener, String customId) {
        this.sdk = sdk;
        this.context = context;
        this.listener = listener;
        this.customId = customId;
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
            // The user is read only after checkUserIds has written the three ids onto it, so the
            // request carries them along with customId.
            new ActionRequest(context, sdk.userData.getUser(), listener).sendCustomAction(4, customId);
        } else {
            listener.onErrorMission(error);
        }
    }

}
