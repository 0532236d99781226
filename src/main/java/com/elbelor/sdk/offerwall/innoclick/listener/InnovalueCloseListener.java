package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Told when the offerwall screen closes; pointChanged is true when the user's point total changed
 * while it was open.
 */
public interface InnovalueCloseListener {
    void onClose(boolean pointChanged);
}
