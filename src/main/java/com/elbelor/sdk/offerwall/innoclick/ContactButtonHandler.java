/*
 * Handles the two top-bar buttons of InnovalueSDKActivity: the left one opens the contact screen
 * with the activity's user data as the "mUser" extra, and the right one closes the activity.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.content.Intent;

import com.elbelor.sdk.offerwall.innoclick.listener.ContactButtonListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;

class ContactButtonHandler implements ContactButtonListener {

    final InnovalueSDKActivity activity;

    ContactButtonHandler(InnovalueSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
        Logger.debug(InnovalueSDKActivity.TAG, "onLeftButtonClick()");

        // With refreshFlag cleared, returning from the contact screen only re-arms the flag in
        // onResume instead of reloading the list.
        activity.refreshFlag = false;

        Intent intent = new Intent(activity.getApplicationContext(), InnovalueContactActivity.class);
        intent.putExtra("mUser", activity.userData);
        activity.startActivity(intent);
    }

    @Override
    public void onRightButtonClick() {
        Logger.debug(InnovalueSDKActivity.TAG, "onRightButtonClick()");
        activity.finish();
    }
    
}
