package com.elbelor.sdk.offerwall.innoclick.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * The SDK's texts (it has no Android resources of its own)
 *
 * getText picks a text by its key and the user's locale code; codes without texts of their own
 * get the English ones.
 * </pre>
 */
public class ResourceKeys {
    public static final int USER_DATA_ERROR = 0;
    public static final int ANDROID_ID_ERROR = 1;
    public static final int AD_ID_ERROR = 2;
    public static final int MAC_ERROR = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int TITLE = 5;
    public static final int CONTACT = 6;
    public static final int CLOSE = 7;
    public static final int CONTACT_TITLE = 8;
    public static final int CONTACT_HINT = 9;
    public static final int SEND = 10;
    public static final int CONTACT_SENT = 11;
    /**
     * A format with the ad's point as %d.
     */
    public static final int POINT = 12;

    private static final String DEFAULT_LOCALE = "en";
    private static final Map<String, String[]> TEXTS = new HashMap<String, String[]>();

    static {
        TEXTS.put("en", new String[] {
                "The user data could not be read.",
                "The Android ID could not be read.",
                "The advertising ID could not be read.",
                "The MAC address could not be read.",
                "The server could not be reached.",
                "Free points",
                "Contact",
                "Close",
                "Contact us",
                "Write your message",
                "Send",
                "Your message has been sent.",
                "+%d points" });
        TEXTS.put("ko", new String[] {
                "사용자 정보를 읽을 수 없습니다.",
                "안드로이드 ID를 읽을 수 없습니다.",
                "광고 ID를 읽을 수 없습니다.",
                "MAC 주소를 읽을 수 없습니다.",
                "서버에 연결할 수 없습니다.",
                "무료 포인트",
                "문의",
                "닫기",
                "문의하기",
                "문의 내용을 입력해 주세요",
                "보내기",
                "문의가 접수되었습니다.",
                "+%d 포인트" });
    }

    public static String getText(int key, String localeCode) {
        String[] texts = TEXTS.get(localeCode);
        if (texts == null)
            texts = TEXTS.get(DEFAULT_LOCALE);
        return texts[key];
    }
}
