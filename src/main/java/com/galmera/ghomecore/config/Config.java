/*
 * Holds the SDK's global mutable state as public static fields and drives initialization and
 * device activation. init moves initStat from NO_INIT or INIT_ERR to INIT_IN_PROGRESS, stores the
 * login component, wraps the pay component in GModePay and starts the Init handshake. initOK and
 * noInit let GHCApi gate its entry points on that state. activate uploads device info only when
 * the stored device fingerprint differs from the current one, retrying once on failure.
 */
package com.galmera.ghomecore.config;

import android.app.Activity;
import android.content.Context;

import com.galmera.android.utils.ManifestUtil;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.init.Init;
import com.galmera.ghomecore.login.LoginFacade;
import com.galmera.ghomecore.pay.GModePay;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.ghomecore.util.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Config {
	public static final String TAG = "GHome-Config";

	/**
	 * The values are ordered so that canInit's test "less than INIT_OK" admits exactly NO_INIT and
	 * INIT_ERR.
	 */
	public static final int INIT_OK = 0;
	public static final int NO_INIT = -1;
	public static final int INIT_IN_PROGRESS = 1;
	public static final int INIT_ERR = -2;

	/**
	 * SharedPreferences key for the last fingerprint activate uploaded successfully; when it
	 * matches, the upload is skipped.
	 */
	public static final String KEY_ACTIVATOR_DEVICE_INFO = "KEY_ACTIVATOR_DEVICE_INFO";

	/**
	 * Starts as NO_INIT; GHCApi requires INIT_OK for login, logout, pay and the queries.
	 */
	public static int initStat = NO_INIT;

	/**
	 * Created eagerly, so GHCApi can call it once initOK holds without a null check.
	 */
	public static LoginFacade mLoginFacade = new LoginFacade();

	/**
	 * Stays null unless init receives a non-null IGPay, and every reader in GHCApi checks for
	 * null.
	 */
	public static GModePay mModePay = null;

	public static String clientExt = "";

	//是否显示游客登录的备注
	public static int isShowGuestRemark = 0;
	//默认是否游客登录
	public static int isDefaultGuestLogin = 0;

	//登录组件
	public static GHCApi.ILogin loginInst = null;

	//登录界面显示的logo
	public static String BRAND_LOGO = "";

	public static String BRAND_FILE_NAME = "g_logo";

	// sdkver 标识
	public static String SDK_VERSION = "8.2.0.251211";
	public static String SDK_ENGINE = "";
	public static String GAME_ENGINE = "android";
	public static String DEVICEIDSERC = "";
	//Adjust Trace ID
	public static String ADTRACEID = "";

	//请求授权码接口参数
	public static String APPLE_LOGIN_REDIRECT_URI = "";

	public static String APPLE_LOGIN_CLIENT_ID = "";

	//协议勾选框 key
	public static final String KEY_AGREEMENT_CHECKBOX_SELECTED = "agreement_checkbox_selected";

	//勾选逻辑控制
	public static int emailRegister = 1;//邮箱注册
	public static int emailResetPwd = 1;//找回密码
	public static int emailPwdLogin = 1;//密码登录
	public static int emailCodeLogin = 1;//验证码登录

	// 日志等级
	public static  int debug = 1;

	public static String GPOP_GUID = "";

	// 用户协议、隐私协议地址，初始化时由服务器下发
	public static String AGREEMENT_URL_SERVICE = "";
	public static String AGREEMENT_URL_PRIVACY = "";

	/**
	 * 激活设备，设备信息未变化时不再上传
	 */
	public static void activate(final Context ctx, final String adId, final GHCApi.ResultHandler _callback) {
		if (ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final Context context = ctx.getApplicationContext();

		final String cache_deviceInfo = SharedPreferencesUtil.getSharedPreferencesValue(ctx, Config.KEY_ACTIVATOR_DEVICE_INFO, "");
		// The empty-string prefix turns a null id into the text "null" instead of failing.
		final String deviceid = "" + SystemInfo.getDeviceIdAndroidId(ctx);
		final String androidid = SystemInfo.getAndroidId(ctx);
		// Only the two ids form the fingerprint, e.g. deviceidAndroidid=A&androidId=B. The
		// PhoneInfoUtil JSON is sent but not compared, so changes that keep both ids the same
		// never trigger a new upload.
		final String storeDeviceInfo = "deviceidAndroidid=" + deviceid + "&androidId=" + androidid;
		final String deviceinfo = PhoneInfoUtil.getInfoJson(ctx);
		Log.debug(TAG, storeDeviceInfo);

		if (!storeDeviceInfo.equals(cache_deviceInfo)) {
			Log.debug(TAG, "activate device, upload deviceinfo");
			Map<String, String> _headers = new HashMap<String, String>();
			_headers.put("data", deviceinfo);
			_headers.put("type", "android");
			_headers.put("androidId", androidid);
			_headers.put("deviceid", deviceid);
			_headers.put("advertising_id", adId);
			GHomeRequest.PostNoSign(ctx, Domain.HOST + "/fh/account/active", _headers, new GHCApi.ResultHandler() {
				@Override
				public void handleResult(int statusCode, String message, Map<String, String> resultMap) {
					Log.debug(TAG, "code = " + statusCode + ",msg = " + message);
					if (statusCode == 0) {
						// The fingerprint is stored only after code 0, so after a failed upload
						// the next activate call tries again.
						SharedPreferencesUtil.setSharedPreferences(context, Config.KEY_ACTIVATOR_DEVICE_INFO, storeDeviceInfo);
						if (_callback != null) {
							_callback.handleResult(statusCode, message, resultMap);
						}
					} else {
						// 失败时重试一次
						Log.debug(TAG, "activate device, upload deviceinfo again");
						// The retry reuses the same header map and passes its result to the
						// callback whatever it is; there is no further retry.
						GHomeRequest.PostNoSign(ctx, Domain.HOST + "/fh/account/active", _headers, new GHCApi.ResultHandler() {
							@Override
							public void handleResult(int statusCode, String message, Map<String, String> resultMap) {
								Log.debug(TAG, "code = " + statusCode + ",msg = " + message);
								if (statusCode == 0) {
									SharedPreferencesUtil.setSharedPreferences(context, Config.KEY_ACTIVATOR_DEVICE_INFO, storeDeviceInfo);
									if (_callback != null) {
										_callback.handleResult(statusCode, message, resultMap);
									}
								} else {
									if (_callback != null) {
										_callback.handleResult(statusCode, message, resultMap);
									}
								}
							}
						}, true);
					}
				}
			}, true);
		} else {
			// When the device is already activated, a synthetic success is reported immediately
			// without contacting the server: code 0, with a data JSON whose result is 1.
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("code", "0");
			resultMap.put("message", "");
			resultMap.put("data", "{\"result\" : " + "1" + "," +
				"\"message\" : " + "\"已激活\"" + "}");
			if (_callback != null) {
				_callback.handleResult(0, "success", resultMap);
			}
		}
	}

	public static void instance(GHCApi.ILogin loginInst, GHCApi.IGPay payInst) {
		Log.debug(TAG, "instance");
	}

	public static boolean canInit() {
		return Config.initStat < INIT_OK;
	}

	public static void init(final Activity activity, final String appId,
							final GHCApi.ILogin login,
							final GHCApi.IGPay pay,
							final GHCApi.ResultHandler callback) {
		Log.debug(TAG, "init");

		// A call while init is in progress or already done changes nothing but still reports code
		// 0, the same as a fresh init.
		if (!Config.canInit()) {
			if (callback != null) {
				callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
			}
			return;
		}
		Config.initStat = INIT_IN_PROGRESS;
		Config.loginInst = login;
		if (pay != null) {
			Config.mModePay = new GModePay(pay);

			// initial is given a null callback, so its outcome is not reported back.
			Config.mModePay.initial(activity, null);
		}

		Log.debug(TAG, Domain.HOST);

		Map<String, String> params = new TreeMap<>();
		params.put("timestamp", "" + System.currentTimeMillis() / 1000);
		params.put("device", "Android");
		// hasActive is read before it is set to 1, so the value put here is 0 only when the
		// preference was never written.
		params.put("hasActive", SharedPreferencesUtil.getSharedPreferencesValue(activity, "hasActive", "0"));
		SharedPreferencesUtil.setSharedPreferences(activity, "hasActive", "1");
		params.put("deviceId", SystemInfo.getDeviceIdAndroidId(activity));
		params.put("channelName", ManifestUtil.getMetaData(activity, "GAMEPLUS_CHANNEL"));

		Init.handshake(activity, new GHCApi.ResultHandler() {
			@Override
			public void handleResult(int statusCode, String message, Map<String, String> headers) {

			}
		});

		// Success is reported as soon as the handshake has been started; the callback does not
		// carry the handshake's result.
		if (callback != null) {
			callback.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
		}
	}

	public static boolean initOK() {
		return Config.initStat == INIT_OK;
	}

	public static void noInit(GHCApi.ResultHandler callback) {
		int err = ErrorCode.ERROR_NO_INIT;
		// Maps the state to an error code; INIT_OK and unknown values keep the default
		// ERROR_NO_INIT. The callback must be non-null because it is always called.
		switch (Config.initStat) {
			case NO_INIT:
				err = ErrorCode.ERROR_NO_INIT;
				break;
			case INIT_ERR:
				err = ErrorCode.ERROR_INIT_ERROR;
				break;
			case INIT_IN_PROGRESS:
				err = ErrorCode.ERROR_INIT_IN_PROGRESS;
				break;
		}
		callback.handleResult(err, ErrorCode.getErrMsg(err), new HashMap<String, String>());
	}


	/**
	 * Replaces the login component at any time without touching initStat.
	 */
	public static void setILogin(GHCApi.ILogin loginInst) {
		Config.loginInst = loginInst;
	}


}
