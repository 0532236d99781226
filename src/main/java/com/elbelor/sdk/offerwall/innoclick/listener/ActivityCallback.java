package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * What the ad list asks of the offerwall screen that holds it.
 */
public interface ActivityCallback {
    /**
     * The list could not be loaded: the screen closes.
     */
    void onFinish();

    /**
     * An ad was opened: the list is reloaded when the screen comes back.
     */
    void onRefresh();

    /**
     * The user's point total changed.
     */
    void onPointChanged();
}
