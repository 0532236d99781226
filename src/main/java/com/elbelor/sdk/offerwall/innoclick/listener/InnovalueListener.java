package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * <pre>
 * Results of the InnovalueSDK user actions, called on the main thread
 *
 * Each action ends in its success or its failure callback. A failure carries the localized id
 * error, the server's message or the localized network error. Override the ones you use.
 * </pre>
 */
public abstract class InnovalueListener {
    /**
     * getTotalPoint: the user's point total.
     */
    public void onSuccessCheckForPoint(int point) {
    }

    public void onFailedCheckForPoint(String errorDesc) {
    }

    /**
     * getBuyPoint: the points left after the exchange.
     */
    public void onSuccessByPointBuy(int point) {
    }

    public void onFailedByPointBuy(String errorDesc) {
    }

    /**
     * execute: the user's point total after the action.
     */
    public void onSuccessExecute(int point) {
    }

    public void onErrorExecute(String errorDesc) {
    }

    /**
     * joinComplete: the user's point total after the action.
     */
    public void onSuccessJoin(int point) {
    }

    public void onErrorJoin(String errorDesc) {
    }

    /**
     * missionComplete and customComplete: the user's point total after the action.
     */
    public void onSuccessMission(int point) {
    }

    public void onErrorMission(String errorDesc) {
    }
}
