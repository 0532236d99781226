/*
 * Static helpers for an SDK, in four groups: building state-dependent backgrounds and colors from
 * images loaded through a ClassLoader, reading network and device identifiers, small checks for
 * installed packages and email syntax, and reading and writing three private SharedPreferences
 * files. The files hold user info (user id, target age, target sex), a token with a status flag,
 * and postback referrer values. Every setter commits synchronously, each getter supplies its own
 * default when a key is absent, and each clear method wipes every key in its file, not just one
 * value.
 */
package com.solvatia.aoa_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solvatia.aoa_sdk.ninepatch.NinePatchBitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 ****************************************************
 * 공용 클래스
 ***************************************************/
public class Utils{
	/**
	 * The three preference file names below separate user info, token state and postback data, so
	 * clearing one group never touches the others.
	 */
	private static final String PREFERENCES_USER_INFO = "com.solvatia.aoa_sdk.user_info";
	private static final String PREFERENCES_TOKEN = "com.solvatia.aoa_sdk.token";
	private static final String PREFERENCES_POSTBACK = "com.solvatia.aoa_sdk.postback";
	private static final String PREF_USER_INFO_USER_ID = "pref_user_info_user_id";
	private static final String PREF_USER_INFO_TARGET_AGE = "pref_user_info_target_age";
	private static final String PREF_USER_INFO_TARGET_SEX = "pref_user_info_target_sex";
	private static final String PREF_TOKEN = "pref_token";
	private static final String PREF_STATUS = "pref_status";
	private static final String PREF_POSTBACK_IS_TEST = "pref_postback_is_test";
	private static final String PREF_POSTBACK_APP_USN = "pref_postback_app_usn";
	private static final String PREF_POSTBACK_SUB_ID = "pref_postback_sub_id";
	private static final String PREF_POSTBACK_JOIN_STRING = "pref_postback_join_string";
	
	/**
	 * 클래스로더 리소스에서 이미지 Drawable 가져오기 (".9." 포함 시 NinePatch)
	 * @param classLoader	리소스를 읽을 클래스로더
	 * @param res			Resources
	 * @param resName		리소스 이름
	 * @return				Drawable
	 */
	private static Drawable getDrawable(ClassLoader classLoader, Resources res, String resName) {
		// Any name containing ".9." is read as a nine-patch, so "btn.9.png" goes through
		// getNinePatch while "btn.png" becomes a plain BitmapDrawable.
		return resName.contains(".9.") ? getNinePatch(classLoader, res, resName) : BitmapDrawable.createFromStream(classLoader.getResourceAsStream(resName), null);
	}
	/**
	 * Decodes the classloader resource to a Bitmap, hands it to NinePatchBitmapFactory to build
	 * the drawable, then closes the stream; an IOException on close is only printed.
	 */
	private static NinePatchDrawable getNinePatch(ClassLoader classLoader, Resources res, String resName) {
		InputStream is  = classLoader.getResourceAsStream(resName);
		Bitmap bitmap = BitmapFactory.decodeStream(is);			
		NinePatchDrawable drawable = NinePatchBitmapFactory.createNinePatchDrawable(res, bitmap);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	/**
	 * StateListDrawable picks the first entry whose states match, so pressed is added before
	 * selected (a view both pressed and selected shows the press image) and a null press or select
	 * name simply leaves that state out.
	 */
	private static Drawable getDrawable(ClassLoader classLoader, Resources res, String defaultImg, String pressImg, String selectImg){
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		if(pressImg != null){
			stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, 
				getDrawable(classLoader, res, pressImg));
		}
		
		if(selectImg != null){
			stateListDrawable.addState(
				new int[] { android.R.attr.state_selected },
				getDrawable(classLoader, res, selectImg)); 
		}
		
		// The empty state set matches every state, so the default image must be added last; added
		// first, it would hide the pressed and selected images.
		stateListDrawable.addState(
			new int[0], 
			getDrawable(classLoader, res, defaultImg));
		
		return stateListDrawable;
	}
	/**
	 * API 16 and above use setBackground; older levels use setBackgroundDrawable, and each branch
	 * builds its own drawable.
	 */
	public static void setBackground(View view, ClassLoader classLoader, Resources res, String defaultImg, String pressImg, String selectImg){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(getDrawable(classLoader, res, defaultImg, pressImg, selectImg));
        } else {
        	view.setBackgroundDrawable(getDrawable(classLoader, res, defaultImg, pressImg, selectImg));
        }
	}
	
	/**
	 * The pressed color is listed first because the empty state set matches everything;
	 * getColor("#000000", "#FF0000") gives red while pressed and black otherwise. Color.parseColor
	 * throws IllegalArgumentException for a string it cannot parse.
	 */
	public static ColorStateList getColor(String defaultColor, String pressColor){
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed},
				new int[] {}
			};

			int[] colors = new int[] { 
					Color.parseColor(pressColor), 
					Color.parseColor(defaultColor)
			};
		return new ColorStateList(states, colors);  
	}
	
	/**
	 * Returns "N/A" when no address qualifies or the interface list cannot be read.
	 */
	public static String getIP() {
		String LocalIP = "N/A";
		try {
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
			    NetworkInterface intf = en.nextElement();
			    for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
			        InetAddress inetAddress = enumIpAddr.nextElement();
			        // Loopback addresses and any address containing ':' (IPv6) are skipped, so
			        // only non-loopback IPv4 addresses count.
			        if(!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().toString().contains(":")){
			        	if(LocalIP.equals("N/A")) {
			                
			        		LocalIP = inetAddress.getHostAddress().toString();
			            } else {
			            	if(intf.getName().startsWith("eth")){
			                    LocalIP = inetAddress.getHostAddress().toString();
			                }
			            }
			        }
			    }
			}
		} catch (SocketException ex) {
		}
		return LocalIP;
	}
	
	/**
	 * GAID 가져오기
	 * @param context	Context
	 * @return			gaid (실패 시 빈 문자열)
	 */
	public static String getGaId(Context context) {
		// gaid 가져오기
		String gaidString = null;
		try {
			// getAdvertisingIdInfo blocks while it talks to Play services and throws
			// IllegalStateException when called on the main thread; each listed failure is only
			// printed, so the method then returns an empty string.
			gaidString = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		
		// A null id, whether from a caught failure or from getId itself, becomes an empty string,
		// so callers never receive null.
		if(gaidString == null){
			gaidString  = "";
		}
		return gaidString;
	}
	
	/**
	 * ANDROID_ID 가져오기
	 * @param context	컨텍스트
	 * @return			android id
	 */
	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
	}
	
	/**
	 * TELEPHONYMANAGER 디바이스 가져오기
	 * <import android.telephony.TelephonyManager;>
	 * @param context	컨텍스트
	 * @return			device id
	 */
	public static String getDeviceId(Context context){
		// getDeviceId needs the READ_PHONE_STATE permission; nothing here catches a
		// SecurityException, so it reaches the caller.
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId(); 
	}
	
	/**
	 * GETMACADDRESS 맥어드레스 가져오기
	 * <import android.net.wifi.WifiInfo;>
	 * <import android.net.wifi.WifiManager;>
	 * @param context	컨텍스트
	 * @return			mac address
	 */
	public static String getMacAddress(Context context){
		// The caller needs the ACCESS_WIFI_STATE permission for getConnectionInfo.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		return wifiInfo.getMacAddress();
	}
	
	/**
	 * 패키지 설치 체크
	 * @param context		컨텍스트
	 * @param packageName	패키지 이름
	 */
	public static boolean isInstallPackage(Context context, String packageName){
		// The result starts as true and only NameNotFoundException turns it false; any other
		// exception propagates.
		boolean isExist = true;
		try { 
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch(PackageManager.NameNotFoundException e) { 
			isExist = false; 
		}
		
		return isExist;
	}
	
	/**
	 * 이메일 주소 검증
	 * @param emailAddress	이메일
	 */
	public static boolean isValidEmailAddress(String emailAddress) {
		if(TextUtils.isEmpty(emailAddress)){
			return false;
		}
		
		// A null or empty address fails at once, and 50 or more characters fails without running
		// the pattern, so a 49-character address is the longest that can pass.
		return (emailAddress.length() < 50) ? Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() : false;
	}

	public static void setPref_UserInfoUserId(Context context, String userId) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO, Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putString(PREF_USER_INFO_USER_ID, userId);
		// commit writes to disk before returning; its success result is ignored here and in every
		// setter below.
		editor.commit();
	}

	public static void setPref_UserInfoTargetAge(Context context, String targetAge) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO,   Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putString(PREF_USER_INFO_TARGET_AGE,   targetAge);
		editor.commit();
	}

	public static void setPref_UserInfoTargetSex(Context context, String targetSex) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO, Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putString(PREF_USER_INFO_TARGET_SEX, targetSex);
		editor.commit();
	}

	public static String getPref_UserInfoUserId(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO, Context.MODE_PRIVATE);

		// The three user-info getters return an empty string when nothing has been stored or after
		// clearPref_UserInfo.
		return preferences.getString(PREF_USER_INFO_USER_ID, "");
	}

	public static String getPref_UserInfoTargetAge(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO, Context.MODE_PRIVATE);

		return preferences.getString(PREF_USER_INFO_TARGET_AGE, "");
	}

	public static String getPref_UserInfoTargetSex(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO,   Context.MODE_PRIVATE);

		return preferences.getString(PREF_USER_INFO_TARGET_SEX, "");
	}

	public static void clearPref_UserInfo(Context context) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_USER_INFO,   Context.MODE_PRIVATE);
		editor = preferences.edit();

		// clear removes all three user-info keys together.
		editor.clear();
		editor.commit();
	}

	public static void setPref_Token(Context context, String token) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_TOKEN, Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putString(PREF_TOKEN, token);
		editor.commit();
	}

	/**
	 * Status lives in the token file, so clearPref_Token erases it together with the token.
	 */
	public static void setPref_Status(Context context, boolean status) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_TOKEN,   Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putBoolean(PREF_STATUS,   status);
		editor.commit();
	}

	public static String getPref_Token(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_TOKEN,   Context.MODE_PRIVATE);

		return preferences.getString(PREF_TOKEN,   "");
	}

	public static boolean getPref_Status(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_TOKEN,   Context.MODE_PRIVATE);

		// With no stored value, status reads true, so after clearPref_Token it goes back to true.
		return preferences.getBoolean(PREF_STATUS,   true);
	}

	public static void clearPref_Token(Context context) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_TOKEN,  Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Clears both the token and the status flag.
		editor.clear();
		editor.commit();
	}

	/**
	 * The test flag, app usn and sub id are written in one commit, so they are saved together; the
	 * join string set is written separately by setPref_ReferrerJoinString.
	 */
	public static void setPref_Referrer(Context context, boolean isTest, String appUsn, String subId) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);
		editor = preferences.edit();

		editor.putBoolean(PREF_POSTBACK_IS_TEST, isTest);
		editor.putString(PREF_POSTBACK_APP_USN, appUsn);
		editor.putString(PREF_POSTBACK_SUB_ID, subId);
		editor.commit();
	}

	public static void setPref_ReferrerJoinString(Context context, Set<String> joinString) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);
		editor = preferences.edit();

		// putStringSet keeps the set under the key, and later reads go through
		// getPref_ReferrerJoinString.
		editor.putStringSet(PREF_POSTBACK_JOIN_STRING, joinString);
		editor.commit();
	}

	public static boolean getPref_ReferrerIsTest(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);

		// With no stored referrer, isTest reads false and the string getters below read "".
		return preferences.getBoolean(PREF_POSTBACK_IS_TEST, false);
	}

	public static String getPref_ReferrerAppUsn(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);

		return preferences.getString(PREF_POSTBACK_APP_USN, "");
	}

	public static String getPref_ReferrerSubId(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);

		return preferences.getString(PREF_POSTBACK_SUB_ID, "");
	}

	public static Set<String> getPref_ReferrerJoinString(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);

		// When nothing is stored, a new empty HashSet is returned. Android requires that a set
		// returned by getStringSet not be modified, so callers get a copy they may change.
		return new HashSet<String>(preferences.getStringSet(PREF_POSTBACK_JOIN_STRING, new HashSet<String>()));
	}

	public static void clearPref_Referrer(Context context) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		preferences = context.getSharedPreferences(PREFERENCES_POSTBACK, Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Clearing the postback file also removes the join string set, not only the three values
		// from setPref_Referrer.
		editor.clear();
		editor.commit();
	}
}
