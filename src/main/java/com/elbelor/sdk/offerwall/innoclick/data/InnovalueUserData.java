/*
 * Keeps the user and the offerwall screen settings in one serializable object, so the whole setup
 * can go to a screen as a single intent extra. The screens shown here read it when they build
 * views: the contact screen takes the orientation and the locale, and the ad list reads the tile
 * image and point list flags on each row it draws. clearUserInfo replaces only the user, so the
 * settings outlive it.
 */
package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;

/**
 * <pre>
 * Everything InnovalueSDK keeps for the offerwall
 *
 * The user (see InnovalueUser) and the screen settings made through InnovalueSDK.getConf():
 * title, its size and colours, which buttons, tile images and point texts show, and the screen
 * orientation. It travels to the screens in the intent under "mUser".
 * </pre>
 */
public class InnovalueUserData implements Serializable {
    /**
     * Fixed, so the serialized form written into the intent and the one read back agree on the
     * class version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty user rather than null, and clearUserInfo also puts in a new one, so
     * getUser never returns null and callers can set fields straight away.
     */
    private InnovalueUser user = new InnovalueUser();

    /**
     * Every part of the screen shows by default; the setters turn parts off one by one.
     */
    private boolean visibleTitle = true;
    private boolean visibleLeftButton = true;
    private boolean visibleRightButton = true;
    private boolean visibleTileImage = true;
    private boolean visiblePointList = true;

    /**
     * Null shows the localized default title.
     */
    private String title;
    /**
     * The colours are colour texts that ColorParser turns into values, so they must be in a form
     * it accepts.
     */
    private int titleTextSize = 20;
    private String titleTextColor = "#ffffffff";
    private String titleBackgroundColor = "#ff333333";

    /**
     * "portrait" or "landscape".
     */
    private String screenOrientation = "portrait";

    public InnovalueUser getUser() {
        return user;
    }

    /**
     * Forgets the user; the screen settings stay.
     */
    public void clearUserInfo() {
        // A new object instead of clearing fields, so an InnovalueUser that a request already
        // holds keeps its values; the new user also takes the current device language as its
        // locale code.
        user = new InnovalueUser();
    }

    public boolean isVisibleTitle() {
        return visibleTitle;
    }

    public void setVisibleTitle(boolean visibleTitle) {
        this.visibleTitle = visibleTitle;
    }

    public boolean isVisibleLeftButton() {
        return visibleLeftButton;
    }

    public void setVisibleLeftButton(boolean visibleLeftButton) {
        this.visibleLeftButton = visibleLeftButton;
    }

    public boolean isVisibleRightButton() {
        return visibleRightButton;
    }

    public void setVisibleRightButton(boolean visibleRightButton) {
        this.visibleRightButton = visibleRightButton;
    }

    public boolean isVisibleTileImage() {
        return visibleTileImage;
    }

    public void setVisibleTileImage(boolean visibleTileImage) {
        this.visibleTileImage = visibleTileImage;
    }

    public boolean isVisiblePointList() {
        return visiblePointList;
    }

    public void setVisiblePointList(boolean visiblePointList) {
        this.visiblePointList = visiblePointList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setTitleBackgroundColor(String titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    /**
     * Any text is accepted here; only the exact, case-sensitive "landscape" is checked below.
     */
    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isScreenOrientationPortrait() {
        // Anything but "landscape" counts as portrait. For example, null, "Landscape" or a typo
        // all give portrait.
        return !"landscape".equals(screenOrientation);
    }

    @Override
    public String toString() {
        // Leaves out the visibility flags and colours; the user part comes from
        // InnovalueUser.toString.
        return "InnovalueUserData [" + user + ", title=" + title + ", orientation=" + screenOrientation + "]";
    }
}
