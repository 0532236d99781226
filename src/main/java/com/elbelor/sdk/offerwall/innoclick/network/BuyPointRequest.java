/*
 * Wraps one points exchange. The amount is fixed at construction, and request posts it as a text
 * field next to the user's data. The result reaches the listener on the main thread.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import org.json.JSONObject;

/**
 * Exchanges the given number of points from the user's total; the server refuses when the user has too few.
 */
public class BuyPointRequest extends ServerRequest {
    private final int point;
    private final InnovalueListener listener;

    public BuyPointRequest(Context context, int point, InnovalueUser user, InnovalueListener listener) {
        super(context, user);
        this.point = point;
        this.listener = listener;
    }

    public void request() {
        send("buy", new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // optInt gives 0 when the answer has no point, so a success without one reports 0
                // points left.
                listener.onSuccessByPointBuy(response.optInt("point"));
            }

            @Override
            public void onFail(String message) {
                listener.onFailedByPointBuy(message);
            }
        }, "point", String.valueOf(point));
    }
}
