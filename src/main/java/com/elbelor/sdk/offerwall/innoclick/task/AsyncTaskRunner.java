package com.elbelor.sdk.offerwall.innoclick.task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.elbelor.sdk.offerwall.innoclick.listener.CheckCallback;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * <pre>
 * Gathers the device ids off the main thread: android id, ad id and mac
 *
 * The steps and the ids reach the CheckCallback on the main thread (see CheckCallback).
 * </pre>
 */
public class AsyncTaskRunner extends AsyncTask<Void, Void, String[]> {
    private static final String TAG = AsyncTaskRunner.class.getSimpleName();

    private final Context context;
    private final CheckCallback callback;

    /**
     * Why the ad id lookup failed, or null.
     */
    private String adIdError;

    /**
     * Why no ids could be gathered, or null.
     */
    private String failure;

    public AsyncTaskRunner(Context context, CheckCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onIdStart();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return new String[] { androidId, getAdId(), mac };
        } catch (RuntimeException e) {
            Logger.error(TAG, "doInBackground : " + e);
            failure = e.toString();
            return null;
        }
    }

    /**
     * A device without Play services has no ad id: that gives "". Any other failure of the lookup
     * gives null and is kept for onIdError.
     */
    private String getAdId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (GooglePlayServicesNotAvailableException e) {
            return "";
        } catch (Exception e) {
            Logger.error(TAG, "getAdId : " + e);
            adIdError = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] ids) {
        if (ids == null) {
            callback.onIdFailure(failure);
        } else {
            if (adIdError != null)
                callback.onIdError(adIdError);
            callback.onIdResult(ids[0], ids[1], ids[2]);
        }
        callback.onIdFinish();
    }
}
