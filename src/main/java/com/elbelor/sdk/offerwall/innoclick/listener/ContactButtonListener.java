package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Clicks on the two buttons of the top bar made by ViewUtil.createTopBar.
 */
public interface ContactButtonListener {
    void onLeftButtonClick();

    void onRightButtonClick();
}
