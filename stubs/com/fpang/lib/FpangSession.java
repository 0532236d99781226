// Stand-in for the AdSync offerwall SDK (no served package): the list is a plain dialog with the given title and a
// close button; there is no ad server.
package com.fpang.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class FpangSession {
	public static void init(Context context) {
	}

	public static void setDebug(boolean debug) {
	}

	public static void setMarket(String market) {
	}

	public static void setUserId(String userId) {
	}

	public static void showAdsyncList(Activity activity, String title) {
		new AlertDialog.Builder(activity).setTitle(title).setNegativeButton("닫기", null).show();
	}
}
