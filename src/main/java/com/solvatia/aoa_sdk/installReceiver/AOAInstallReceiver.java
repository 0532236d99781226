/*
 * Handles the Play Store INSTALL_REFERRER broadcast. It URL-decodes the referrer, splits it on '&'
 * and looks for the cb_param1 pair. The value is parsed as JSON, and is_test, app_usn and sub_id
 * are saved to preferences through Utils. A "cpe" tag is added to the stored join-string set, and
 * then AOAAd is told to read the referrer. If the stored test flag differs from the incoming one,
 * the old referrer data is cleared first.
 */
package com.solvatia.aoa_sdk.installReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvatia.aoa_sdk.api.AOAAd;
import com.solvatia.aoa_sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AOAInstallReceiver extends BroadcastReceiver {
    private static final String AOA_PARAM = "cb_param1";

    @Override
    public void onReceive(Context context, Intent intent) {

        //////////////////////////////////////
        // GooglePlay 설치 정보 확인
        //////////////////////////////////////
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

            // A missing or empty referrer ends handling quietly, with nothing stored.
            String referrer = intent.getStringExtra("referrer");
            if (referrer == null || referrer.length() == 0) {
                return;
            }

            String referrerDecode = "";

            try {
                referrerDecode = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }

            String[] array = referrerDecode.split("&");

            String aoaParamString = "";

            for( String value : array ) {

                if (value.contains(AOA_PARAM + "=")) {
                    // Takes the text after the last "cb_param1" plus the length of "cb_param1=";
                    // for example, cb_param1={"app_usn":"7"} yields {"app_usn":"7"}.
                    aoaParamString = value.substring(value.lastIndexOf(AOA_PARAM) + (AOA_PARAM + "=").length());
                }

                // aoaParamString keeps its value across loop passes, so the contains check again
                // limits parsing to pairs that carry the parameter. An empty value is skipped.
                if (value.contains(AOA_PARAM + "=") && !aoaParamString.isEmpty()) {

                    try {
                        JSONObject jsonParams = new JSONObject(aoaParamString);

                        // is_test defaults to false when absent, so a missing flag clears data
                        // that was stored with the test flag set.
                        if(Utils.getPref_ReferrerIsTest(context) != jsonParams.optBoolean("is_test", false)) {
                            Utils.clearPref_Referrer(context);
                        }

                        Utils.setPref_Referrer(context, jsonParams.optBoolean("is_test", false), jsonParams.optString("app_usn", ""), jsonParams.optString("sub_id", ""));
                        HashSet<String> joinStringList = (HashSet<String>) Utils.getPref_ReferrerJoinString(context);
                        // The set ignores duplicates, so repeated installs keep a single "cpe"
                        // entry.
                        joinStringList.add("cpe");
                        Utils.setPref_ReferrerJoinString(context, joinStringList);

                        AOAAd.getInstance().setReferrer(context);
                    } catch(JSONException jse) {
                        // Malformed JSON is only logged, and the remaining pairs are still
                        // examined.
                        jse.printStackTrace();
                    }
                }
            }
        }
    }
}
