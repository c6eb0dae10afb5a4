/*
 * Exposes the SDK's static entry points. Each call that takes an Activity holds it through a
 * WeakReference and posts its work to that Activity's UI thread, so the caller returns before the
 * work runs. Inside the posted Runnable, login, area login, logout, pay and the two queries first
 * check Config.initOK; otherwise they report the current init state through Config.noInit.
 * my_initial must therefore complete before those calls can succeed. The my_setHost methods
 * overwrite Domain's static fields, which requests read when they build their URLs, so they only
 * affect requests made after they are called.
 */
package com.galmera.ghomecore.api;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.MyGHomeCore;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.pay.GModePay;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GHCApi {
	static final String TAG = "GHome-GHCApi";

	/**
	 * Single callback shape for every asynchronous result: code 0 is what Config reports for
	 * success, while init-state failures come from ErrorCode.
	 */
	public interface ResultHandler {
		abstract void handleResult(int statusCode, String message, Map<String, String> data);
	}


	/**
	 * 登录接口需要实现的接口
	 */
	public interface ILogin {
		/**
		 * Implemented by the login component passed to my_initial; Config.init stores it in
		 * Config.loginInst.
		 */
		public abstract String getLoginType();

		abstract void destrory(final Activity activity, GHCApi.ResultHandler callback);

		abstract void initial(final Activity activity, GHCApi.ResultHandler callback);

		abstract void onActivityResult(int requestCode, int resultCode, Intent data);

		abstract void onResume();

		abstract void onPause();

		abstract void login(final Activity activity, boolean isGuestUpgrade, GHCApi.ResultHandler callback, ILoginProcess loginProcess);

		abstract void logout(final Activity activity, GHCApi.ResultHandler callback);

		void setExtendParam(String key, String value);
	}

	/**
	 * 支付接口
	 */
	public interface IGPay {
		/**
		 * Implemented by the payment component; Config.init wraps it in GModePay, and the static
		 * calls here reach it only through Config.mModePay.
		 */
		String GetPayType();

		void payPrepare(final Activity activity, GHCApi.ResultHandler callback);

		void afterLoginQuery(final Activity activity, GHCApi.ResultHandler callback);

		void initial(final Activity activity, GHCApi.ResultHandler callback);

		void destroy(final Activity activity, GHCApi.ResultHandler callback);

		void pay(final Activity activity, String traceNo, String areaId, String productId, GHCApi.ResultHandler callback);

		boolean onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);
	}

	/**
	 * SDK销毁
	 */
	public static void my_destroy(final Activity activity, final ResultHandler callback) {
		// The reference is read again inside the Runnable, so the pay component receives null if
		// the Activity has been collected before the UI thread runs it.
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, destrory");
					//销毁支付SDK
					GModePay modePay = Config.mModePay;
					// mModePay stays null unless init received a non-null IGPay; in that case
					// nothing is destroyed and the callback is not called.
					if (modePay != null) {
						modePay.destrory(activityRef.get(), callback);
					}
				}
			});
	}

	/**
	 * 处理Activity Result结果
	 */
	public static boolean my_handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs synchronously on the caller's thread, unlike the other entry points, because the
		// boolean must be returned. false means there is no pay component or it did not consume
		// the result.
		Log.debug(TAG, "handleActivityResult");
		//处理支付SDK
		GModePay modePay = Config.mModePay;
		if (modePay != null) {
			return modePay.onActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	/**
	 * SDK初始化
	 */
	public static void my_initial(final Activity activity, final String appId, final ILogin login, final IGPay pay, final ResultHandler callback) {
		// What Config.init does depends on Config.canInit: after a successful or in-progress init,
		// a repeat call only reports code 0 through the callback.
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, setConfig");
					Config.init(activityRef.get(), appId, login, pay, callback);
				}
			});
	}

	/**
	 * 登录
	 */
	public static void my_login(final Activity activity, final boolean isGuestUpgrade, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		// Validation happens before posting, so a missing Activity or callback throws on the
		// caller's thread rather than later on the UI thread.
		if (activityRef.get() == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, login");

					// When init has not reached INIT_OK, noInit maps Config.initStat to an
					// ErrorCode and reports it through the callback instead of logging in.
					if (Config.initOK()) {
						Config.mLoginFacade.login(activityRef.get(), isGuestUpgrade, callback);
					} else {
						Config.noInit(callback);
					}
				}
			});
	}

	/**
	 * Same flow as my_login, but the area id is passed to LoginFacade.loginArea; the id itself is
	 * not checked here.
	 */
	public static void my_loginArea(final Activity activity, final String areaId, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		if (activityRef.get() == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, loginArea");

					if (Config.initOK()) {
						Config.mLoginFacade.loginArea(activityRef.get(), areaId, callback);
					} else {
						Config.noInit(callback);
					}
				}
			});
	}

	/**
	 * 注销（切换账号）
	 */
	public static void my_logout(final Activity activity, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		if (activity == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, logout");

					if (Config.initOK()) {
						Config.mLoginFacade.logout(activityRef.get(), callback);
					} else {
						Config.noInit(callback);
					}

				}
			});
	}

	/**
	 * 支付
	 */
	public static void my_pay(final Activity activity, final String traceNo, final String areaId, final String productId, final int orderType, final String ext, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
		if (activityRef.get() == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					// mPayServiceRun is only logged here.
					Log.debug(TAG, "callInUIThread, pay service run =" + mPayServiceRun);
					if (Config.initOK()) {
						GModePay modePay = Config.mModePay;
						if (modePay != null) {
							// orderType and ext are forwarded to GModePay.pay alongside the IGPay
							// arguments; traceNo, areaId and productId are not checked for null
							// here.
							modePay.pay(activityRef.get(), traceNo, areaId, productId, orderType, ext, callback);
							return;
						}
					}
					// This line is reached when init is not complete or no pay component is
					// configured. With init complete but mModePay null, initStat is INIT_OK, which
					// has no case in noInit, so ERROR_NO_INIT is reported.
					Config.noInit(callback);
				}
			});
	}

	public static void my_queryAreaInfo(final Activity activity, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		if (activityRef.get() == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, queryAreaInfo");

					if (Config.initOK()) {
						// The request is built in MyGHomeCore, which reads Domain.HOST at this
						// moment.
						MyGHomeCore.queryAreaInfo(activityRef.get(), callback);
					} else {
						Config.noInit(callback);
					}
				}
			});
	}

	public static void my_queryProductInfo(final Activity activity, final ResultHandler callback) {
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		if (activityRef.get() == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		activityRef.get().runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					Log.debug(TAG, "callInUIThread, queryProductInfo");

					if (Config.initOK()) {
						MyGHomeCore.queryProductInfo(activityRef.get(), callback);
					} else {
						Config.noInit(callback);
					}
				}
			});
	}

	/**
	 * 设置灰度服务器
	 */
	public static void my_setGrayTest() {
		// Switches the business, pay and picture hosts to the gray environment and copies the gray
		// supplement URL into the default slot. GLOG_LOG_HOST is left unchanged.
		Domain.HOST = "https://api-gray.example";
		Domain.HOST_PAY = "https://pay-gray.example";
		Domain.SUPPLEMENT_URL_DEFAULT = Domain.SUPPLEMENT_URL_GRAY;
		Domain.WLOGIN_PIC_HOST = "https://wlogin-gray.example";
	}

	/**
	 * 设置业务服务器地址
	 */
	public static void my_setHostApiBiz(String url) {
		// The url is stored as given: MyGHomeCore appends paths starting with a slash directly, so
		// a url ending in a slash yields a double slash.
		Domain.HOST = url;
	}

	/**
	 * 设置支付服务器地址
	 */
	public static void my_setHostApiPay(String url) {
		Domain.HOST_PAY = url;
	}

	/**
	 * 设置服务支援地址
	 */
	public static void my_setHostApiSupplement(String url) {
		Domain.SUPPLEMENT_URL_DEFAULT = url;
	}

	/**
	 * 设置日志上传服务器地址
	 */
	public static void my_setHostApiLog(String url) {
		Domain.GLOG_LOG_HOST = url;
	}

	/**
	 * 设置图片服务器地址
	 */
	public static void my_setHostApiPic(String url) {
		Domain.WLOGIN_PIC_HOST = url;
	}

	/**
	 * Public mutable flag; within this class it is only read for the pay log line.
	 */
	public static boolean mPayServiceRun = false;


}
