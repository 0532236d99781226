package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;

/* An activity that shows a MOMLView: the back key goes to the view's popups, web pages and navigation windows first;
 * when none of them takes it, the activity closes */
public class MOMLActivity extends Activity {
	
	/* Set by the MOMLView made with this activity */
	MOMLView momlView;
	
	@Override
	public void onBackPressed() {
		if (momlView == null || momlView.getRootContainer() == null
				|| !momlView.getMomlContext().getFrameworkUtils().handleBackKey()) {
			finish();
		}
	}
}
