// Stand-in for the NAS offerwall SDK (no served package): a plain dialog with a close button; there is no ad server.
package com.nextapps.naswall;

import android.app.Activity;
import android.app.AlertDialog;

public class NASWall {
	public static void init(Activity activity, boolean testMode) {
	}

	public static void open(Activity activity, String userId) {
		new AlertDialog.Builder(activity).setTitle("NAS").setNegativeButton("닫기", null).show();
	}
}
