package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import org.json.JSONObject;

/**
 * <pre>
 * Tells the server of a user action, which credits its points once
 *
 * Action codes: 1 execute, 2 join, 3 mission, 4 custom (with its id). The result goes to the
 * listener's execute, join or mission callbacks; custom actions use the mission ones.
 * </pre>
 */
public class ActionRequest extends ServerRequest {
    private final InnovalueListener listener;

    public ActionRequest(Context context, InnovalueUser user, InnovalueListener listener) {
        super(context, user);
        this.listener = listener;
    }

    public void sendAction(int action) {
        sendCustomAction(action, null);
    }

    public void sendCustomAction(final int action, String customId) {
        send("action", new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                int point = response.optInt("point");
                if (action == 1)
                    listener.onSuccessExecute(point);
                else if (action == 2)
                    listener.onSuccessJoin(point);
                else
                    listener.onSuccessMission(point);
            }

            @Override
            public void onFail(String message) {
                if (action == 1)
                    listener.onErrorExecute(message);
                else if (action == 2)
                    listener.onErrorJoin(message);
                else
                    listener.onErrorMission(message);
            }
        }, "action", String.valueOf(action), "custom_id", customId);
    }
}
