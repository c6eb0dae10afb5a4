/*
 * Collects shared keys and values: preference keys for saved login data, login-type names,
 * environment keys named for ticket login, the Android platform value and a permission request
 * code.
 */
package com.galmera.ghomecore.contants;

public class GlConstants {
	
	// META-DATA名称
	public static final String METADATA_CHANNEL = "GAMEPLUS_CHANNEL";
	
	//preferences的名称
	public static String CONFIG_APPID = "appId";
	/**
	 * Unlike the other keys, this and CONFIG_APPID are not final, so other code can change the key
	 * name used.
	 */
	public static String CONFIG_APPVERSION = "appVersion";
	/**
	 * Changing one of these key strings means data saved under the old name is no longer found
	 * under the new one.
	 */
	public static final String PREFERENCES_LOGIN_USERID = "UserId";
	public static final String PREFERENCES_LOGIN_AUTOKEY = "AutoKey";




	public static final String DeviceId = "deviceId";
	public static final String PREFERENCES_LOGINTYPE = "LoginType";

	//平台 [0:android]
	public static final String PLATFORM_ANDROID_VALUE = "0";

	//登录类型
	public static final String PREFERENCES_FACEBOOK_VALUE = "facebook";
	public static final String PREFERENCES_GOOGLE_VALUE = "google";
	public static final String PREFERENCES_LINE_VALUE = "line";
	public static final String PREFERENCES_TWITTER_VALUE = "twitter";
	public static final String PREFERENCES_GUEST_VALUE = "guest";
	public static final String PREFERENCES_TAPTAP_VALUE = "taptap";
	public static final String PREFERENCES_HUAWEI_VALUE = "huawei";
	public static final String PREFERENCES_HONOR_VALUE = "honor";


	// getticket 内部登录认证使用
	public static final String ENV_TICKER = "Environment_Ticket";
	/**
	 * Plain string keys that must match exactly wherever these values are stored and read.
	 */
	public static final String ENV_AUTOKEY = "Environment_Autokey";
	public static final String ENV_USERID = "Environment_UserId";
	public static final String ENV_GAMEAREAID = "Environment_GameAreaId";

	//相机权限请求码
	public final static int REQUEST_CAMERA_PERMISSION_CODE = 157;
}
