package com.elbelor.sdk.offerwall.innoclick.logger;

import android.util.Log;

/**
 * The SDK's log, under the caller's tag.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
