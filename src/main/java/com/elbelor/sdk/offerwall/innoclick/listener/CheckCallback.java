package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * <pre>
 * Steps of AsyncTaskRunner, all called on the main thread
 *
 * onIdStart before the ids are gathered; onIdError when the ad id lookup failed (onIdResult then
 * gets a null ad id); onIdResult with the ids; onIdFailure instead of onIdResult when no ids could
 * be gathered at all; onIdFinish last.
 * </pre>
 */
public interface CheckCallback {
    void onIdStart();

    void onIdError(String errorDesc);

    void onIdResult(String androidId, String adId, String mac);

    void onIdFailure(String errorDesc);

    void onIdFinish();
}
