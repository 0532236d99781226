// Stand-in for the Tnk ad SDK's session (no served package): makes the ad list view.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

public class TnkSession {
	// The real SDK reports the app start, the action and the user name to its server; there is no server here.
	public static void applicationStarted(Activity activity) {
	}

	public static void actionCompleted(Context context) {
	}

	public static void setUserName(Context context, String name) {
	}

	public static AdListView createAdListView(Activity activity, boolean popup) {
		return new AdListView();
	}
}
