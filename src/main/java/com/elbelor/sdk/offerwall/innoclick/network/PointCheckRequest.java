/*
 * Asks the "point" path for the user's total, sending nothing beyond the user's data. The listener
 * gets the result on the main thread.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import org.json.JSONObject;

/**
 * Asks the server for the user's point total.
 */
public class PointCheckRequest extends ServerRequest {
    private final InnovalueListener listener;

    public PointCheckRequest(Context context, InnovalueUser user, InnovalueListener listener) {
        super(context, user);
        this.listener = listener;
    }

    public void request() {
        send("point", new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A success answer without a point reports 0, because optInt falls back to 0.
                listener.onSuccessCheckForPoint(response.optInt("point"));
            }

            @Override
            public void onFail(String message) {
                listener.onFailedCheckForPoint(message);
            }
        });
    }
}
