package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.network.BuyPointRequest;

/**
 * Only onIdResult acts. Valid ids are stored on the SDK user before the exchange request for
 * point is sent. Otherwise onFailedByPointBuy receives the localized error and no request is
 * made.
 */
class BuyPointCheck implements CheckCallback {

    final InnovalueSDK sdk;
    final Context context;
    final int point;
    final InnovalueListener listener;

    BuyPointCheck(InnovalueSDK sdk, Context context, int point, InnovalueListener listener) {
        this.sdk = sdk;
        this.context = context;
        this.point = point;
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
            new BuyPointRequest(context, point, sdk.userData.getUser(), listener).request();
        } else {
            listener.onFailedByPointBuy(error);
        }
    }

}
