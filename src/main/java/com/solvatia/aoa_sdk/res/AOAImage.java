/*
 * Resource paths of the SDK's bundled images. They are grouped as offerwall top bars in several
 * colors, list, blue, Q and cash buttons, rounded boxes, exit buttons and a dropdown icon. Each is
 * a package-style path under com/solvatia/aoa_sdk/res rather than an Android resource id.
 */
package com.solvatia.aoa_sdk.res;

public class AOAImage {

    /**
     * Paths ending in .9.png name nine-patch images, whose one-pixel borders mark the stretchable
     * and content areas.
     */
    public static final String BG_OFFERWALL_TOP = "com/solvatia/aoa_sdk/res/bg_offerwall_top.9.png";
    /**
     * Each _CHANGE constant names a file spelled like its base file with "_change" added, in the
     * same folder.
     */
    public static final String ADLIST_BT = "com/solvatia/aoa_sdk/res/adList_bt.9.png";
    public static final String ADLIST_BT_CHANGE = "com/solvatia/aoa_sdk/res/adList_bt_change.9.png";

    public static final String BLUE_BT = "com/solvatia/aoa_sdk/res/blue_bt.9.png";
    public static final String BLUE_BT_CHANGE = "com/solvatia/aoa_sdk/res/blue_bt_change.9.png";

    public static final String Q_BT = "com/solvatia/aoa_sdk/res/Q_bt.9.png";
    public static final String Q_BT_CHANGE = "com/solvatia/aoa_sdk/res/Q_bt_change.9.png";

    public static final String BOX_01 = "com/solvatia/aoa_sdk/res/box_01.9.png";
    public static final String BG_GRAY_ROUNDBOX = "com/solvatia/aoa_sdk/res/bg_gray_roundbox.9.png";
    public static final String BG_WHITE_ROUNDBOX = "com/solvatia/aoa_sdk/res/bg_white_roundbox.9.png";

    /**
     * Other color versions of BG_OFFERWALL_TOP: black here, and brown and red below.
     */
    public static final String BG_OFFERWALL_TOP_BLACK = "com/solvatia/aoa_sdk/res/bg_offerwall_top_black.9.png";
    public static final String BOX_02 = "com/solvatia/aoa_sdk/res/box_02.9.png";

    public static final String BG_GRAY_ROUNDBOX_02 = "com/solvatia/aoa_sdk/res/bg_gray_roundbox_02.9.png";
    public static final String BG_OFFERWALL_TOP_BROWN = "com/solvatia/aoa_sdk/res/bg_offerwall_top_brown.9.png";
    public static final String BG_OFFERWALL_TOP_RED = "com/solvatia/aoa_sdk/res/bg_offerwall_top_red.9.png";

    public static final String BT_CASH = "com/solvatia/aoa_sdk/res/bt_cash.9.png";
    public static final String BT_CASH_03 = "com/solvatia/aoa_sdk/res/bt_cash_03.9.png";
    public static final String BT_CASH_04 = "com/solvatia/aoa_sdk/res/bt_cash_04.9.png";

    /**
     * The exit buttons and the dropdown icon are plain .png files, not nine-patch.
     */
    public static final String BTN_EXIT = "com/solvatia/aoa_sdk/res/btn_exit.png";
    public static final String BTN_EXIT_CHANGE = "com/solvatia/aoa_sdk/res/btn_exit_change.png";
    public static final String BTN_EXIT_02 = "com/solvatia/aoa_sdk/res/btn_exit_02.png";
    public static final String BTN_EXIT_02_CHANGE = "com/solvatia/aoa_sdk/res/btn_exit_02_change.png";

    public static final String IC_DROPDOWN = "com/solvatia/aoa_sdk/res/ic_dropdown.png";
}
