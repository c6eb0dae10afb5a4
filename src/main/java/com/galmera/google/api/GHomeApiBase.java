/*
 * Routes SDK calls onto Android's UI thread. Each public entry point logs its arguments, posts a
 * usage record under the API-call category, then uses the activity's runOnUiThread to run an
 * abstract "UI" hook that a subclass implements. The lifecycle methods are empty defaults. Only
 * the permission-result handler does work here: it opens the QR scan screen once camera permission
 * is granted, or shows a notice if it is not. The static doCallback returns results to callers and
 * posts a matching callback record holding a shortened copy of the result data.
 */
package com.galmera.google.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.GlConstants;
import com.galmera.ghomecore.util.GLogUtil;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.CustomDialog;
import com.galmera.google.qrcode.QRCodeScanActivity;
import com.galmera.google.qrcode.QRCodeStaticField;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply only the protected hooks at the bottom. Logging, usage records and the switch
 * to the UI thread are done here before each hook runs.
 */
public abstract class GHomeApiBase implements IGHomeApi
{
	private static final String TAG = "GHome-" + GHomeApiBase.class.getSimpleName();

	/**
	 * Category for the records that doCallback posts, so results can be told apart from the call
	 * records posted at each entry point.
	 */
	public static final String GHOME_SDK_API_CALLBACK = "GHomeInternationalApiCallback";
	/**
	 * Category for the record each public entry point posts before it hands work to the UI thread.
	 */
	public static final String GHOME_SDK_API_CALL = "GHomeInternationalApiCall";
	public static final String GHOME_SDK_LIFECYCLE_CALL = "GHomeInternationallifeCycle";
	
	/**
	 * The lifecycle methods from here on do nothing by default. A subclass overrides only the ones
	 * it needs.
	 */
	@Override
	public void create(final Activity activity)
	{
	}

	@Override
	public void start(final Activity activity)
	{
	}

	@Override
	public void resume(final Activity activity)
	{
	}

	@Override
	public void pause(final Activity activity)
	{
	}

	@Override
	public void onNewIntent(final Activity activity, final Intent intent)
	{
	}

	@Override
	public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data)
	{
	}

	/**
	 * Handles only the camera permission request made before QR scanning. Any other request code
	 * is logged and ignored.
	 */
	@Override
	public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
		Log.debug(TAG, "GHomeApiBase.onRequestPermissionsResult(), requestCode: " + requestCode);

		Log.debug("sfwet", "perLength: " + permissions.length + ", grantResults: " + grantResults.length);
		// Camera permission request issued before QR code scanning
		if (requestCode == GlConstants.REQUEST_CAMERA_PERMISSION_CODE) {
			// Only the first grant result is checked, so the camera permission must be the first
			// one requested. An empty array, which Android gives when the request is interrupted,
			// counts as a denial.
			if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
				// Starts the scanner from the activity held in QRCodeStaticField.qrcodeActivity,
				// not the one passed in. That field must be set before the permission request is
				// sent.
				QRCodeStaticField.qrcodeActivity.get().startActivity(new Intent(QRCodeStaticField.qrcodeActivity.get(), QRCodeScanActivity.class));
			} else {
				// On denial, shows a one-button notice whose button just cancels the dialog.
				// Nothing is reported back to the caller of scanQRCode.
				new CustomDialog.Builder(activity)
						.setTitle(ResourceFinder.getString(activity,"zx_camera_permission_tips"))
						.setRightString(ResourceFinder.getString(activity,"gl_got_it"))
						.setRightOnClickListener(new CustomDialog.DialogOnClickListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.cancel();
							}

						}).create().show();
			}
		}
	}

	@Override
	public void restart(final Activity activity)
	{
	}

	@Override
	public void stop(final Activity activity)
	{
	}

	@Override
	public void destroy(final Activity activity)
	{
	}
	
	/**
	 * The record is posted on the caller's thread. initializeUI then runs at once if the caller is
	 * already on the UI thread, or later once the posted Runnable reaches the front of the queue.
	 */
	@Override
	public void initialize(final Activity activity, final String gameId, final GHCApi.IGPay iGpay,final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.initialize() -> " + " activity=" + activity + " gameId=" + gameId + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "initialize", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				initializeUI(activity, gameId, iGpay,callback);
			}
		});
	}
	
	@Override
	public void getTicket(final Activity activity, final String appId, final String areaId, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.getTicket() -> activity=" + activity + " appId=" + appId + " areaId=" + areaId + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getTicket", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getTicketUI(activity, appId,areaId, callback);
			}
		});
	}
	
	public void queryAreaInfo(final Activity activity,final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.queryAreaInfo() -> activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "queryAreaInfo", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				queryAreaInfoUI(activity, callback);
			}
		});
	}
	
	@Override
	public void login(final Activity activity,final boolean isChannelLogin, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.login() ->  activity=" + activity + " isChannelLogin=" + isChannelLogin + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "login", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loginUI(activity,isChannelLogin, callback);
			}
		});
	}
	
	@Override
	public void loginArea(final Activity activity,final String areaId)
	{
		// With no group given, an empty string is passed as groupId. loginAreaUI therefore always
		// gets a non-null groupId on this path.
		loginArea(activity, areaId, "");
	}
	
	@Override
	public void loginArea(final Activity activity,final String areaId,final String groupId)
	{
		// loginArea takes no callback, so any result must come from loginAreaUI itself.
		Log.debug(TAG, "GHomeApiBase.loginArea() ->  activity=" + activity + " areaId=" + areaId + " groupId=" + groupId);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "loginArea", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loginAreaUI(activity, areaId, groupId);
			}
		});
	}
	
	@Override
	public void bindAccount(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.bindAccount() -> activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "bindAccount", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bindAccountUI(activity, callback);
			}
		});
	}

	/**
	 * Runs the same initializeUI hook as initialize. Only the name in the posted record
	 * ("beforeLogin") differs.
	 */
	@Override
	public void beforeLogin(final Activity activity, final String gameId, final GHCApi.IGPay iGpay, final Callback callback){
		Log.debug(TAG, "GHomeApiBase.beforeLogin() ->  activity=" + activity + " gameId=" + gameId + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "beforeLogin", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				initializeUI(activity, gameId, iGpay, callback);
			}
		});
	}
	
	/**
	 * Static, so hooks and other classes can report results without an instance. apiMethodName
	 * only tags the callback record and is not passed to the callback.
	 */
	public static void doCallback(final Activity activity, final Callback callback, final int code, final String msg, final Map<String, String> data, String apiMethodName)
	{
		Log.debug("GHomeApiBase",  "doCallback() -> activity=" + activity + " callback=" + callback + "code=" + code + " msg=" + msg + " data=" + data);
		// With an activity, delivery is asynchronous on the UI thread, and a null data map becomes
		// an empty map. Without one, the callback runs synchronously on the caller's thread and
		// gets data unchanged, possibly null.
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (callback != null)
					{
						callback.callback(code, msg, data == null ? new HashMap<String, String>(0) : data);
					}
				}
			});
		}
		else if (callback != null)
		{
			callback.callback(code, msg, data);
		}
		// This record is built and posted right after delivery is scheduled. When an activity is
		// given, it may be posted before the callback has actually run.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("apiMethodName", apiMethodName);
		params.put("code", ""+code);
		params.put("originMsg", msg);

		// Callback data is truncated to 500 characters for the log
		if (data != null) {
			String paramString = GLogUtil.getJsonParams(data, "{}");
			// Bounds the logged payload. For example, a 1,200-character JSON string is cut with
			// StringUtil.getSubString at 500, while a 300-character one is kept whole. The
			// callback itself still receives the full map.
			if (paramString.length() > 500) {
				paramString = StringUtil.getSubString(paramString, 500);
			}
			params.put("callbackData", paramString);
		} else {
			// A null data map is logged as an empty string, not as "{}".
			params.put("callbackData", "");
		}

		// activity may be null here and is passed to gLogPost as is.
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALLBACK, "doCallback", GLogUtil.getJsonParams(params, "{}"));
	}
	
	@Override
	public void logoff(final Activity activity, final String appId, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.logoff() ->  activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "logoff", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				logoffUI(activity, appId, callback);
			}
		});
	}

	@Override
	public void logout(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.logout() ->  activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "logout", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				logoutUI(activity, callback);
			}
		});
	}

	/**
	 * Two queryProductInfo overloads post the same record name. Each goes to the
	 * queryProductInfoUI hook that takes the same kind of listener: a ResultHandler here, a
	 * Callback in the next one.
	 */
	public void queryProductInfo(final Activity activity, final GHCApi.ResultHandler mHandler)
	{
		Log.debug(TAG, "GHomeApiBase.queryProductInfo() -> activity=" + activity + " handler=" + mHandler);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "queryProductInfo", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				queryProductInfoUI(activity, mHandler);
			}
		});
	}

	public void queryProductInfo(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.queryProductInfo() -> activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "queryProductInfo", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				queryProductInfoUI(activity, callback);
			}
		});
	}
	
	/**
	 * Shorthand that fills extend with an empty string and goes through the six-argument pay, so
	 * the record is posted only once.
	 */
	public void pay(final Activity activity, final String orderId, final String areaId,final String productId,
			final Callback callback)
	{
		// Forwarding keeps the log line, record and UI switch in one place for this signature.
		pay(activity, orderId, areaId, productId, "", callback);
	}
	
	@Override
	public void pay(final Activity activity, final String orderId, final String areaId,final String productId,
			final String extend, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.pay() -> activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "pay", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payUI(activity, orderId, areaId,productId, extend, callback);
			}
		});
	}

	/**
	 * Same shorthand for the orderType variant. extend becomes an empty string before the
	 * seven-argument pay runs.
	 */
	public void pay(final Activity activity, final String orderId,final String areaId,final String productId,int orderType, final Callback callback)
	{
		pay(activity, orderId,areaId,productId,orderType, "", callback);
	}

	@Override
	public void pay(final Activity activity, final String orderId,final String areaId, final String productId, final int orderType, final String extend, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.pay() -> activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " orderType=" + orderType + " extend=" + extend + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "pay", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payUI(activity, orderId,areaId, productId,orderType, extend, callback);
			}
		});
	}

	/**
	 * The fullest pay form, which also carries itemName and money through to its own payUI hook.
	 */
	@Override
	public void pay(final Activity activity, final String orderId,final String areaId, final String productId, final int orderType, final String itemName, final String money, final String extend, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.pay() -> activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " orderType=" + orderType + " itemName=" + itemName + " money=" + money + " extend=" + extend + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "pay", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
								   {
									   @Override
									   public void run()
									   {
										   // Every argument reaches the hook unchanged. Checking
										   // values such as money is left to the subclass.
										   payUI(activity, orderId,areaId, productId, orderType, itemName, money, extend, callback);
									   }
								   }
		);
	}

	@Override
	public void querySupplementOrderList(final Activity activity, final Callback callback)
	{
		Log.debug(TAG, "GHomeApiBase.querySupplementOrderList() ->  activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "querySupplementOrderList", GLogUtil.getJsonParams(null, "{}"));
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				querySupplementOrderListUI(activity, callback);
			}
		});
	}

	/**
	 * Unlike the other entry points, this one posts no record and does not switch threads. The
	 * hook runs on whatever thread calls it.
	 */
	public void setGrayTestHost()
	{
		setGrayTestHostUI();
	}

	@Override
	public void scanQRCode(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.scanQRCode() -> activity=" + activity + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "scanQRCode", GLogUtil.getJsonParams(null, "{}"));
		// When activity is null, the hook is skipped and the callback is never invoked. The record
		// above is still posted, with the null activity.
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scanQRCodeUI(activity, callback);
				}
			});
		}
	}

	/**
	 * Hooks from here down, except setGrayTestHostUI, are reached only through runOnUiThread from
	 * the matching entry point, so their code runs on the UI thread.
	 */
	protected abstract void initializeUI(final Activity activity, final String gameId,final GHCApi.IGPay iGpay,final Callback callback);
	
	protected abstract void getTicketUI(final Activity activity, final String appId,final String areaId, final Callback callback);
	
	protected abstract void queryAreaInfoUI(final Activity activity,final Callback callback);
	
	protected abstract void loginUI(final Activity activity,final boolean isChannelLogin, final Callback callback);
	
	/**
	 * The only dispatched hook without a callback. It receives an empty groupId when the
	 * two-argument loginArea was used.
	 */
	protected abstract void loginAreaUI(final Activity activity,final String areaId,final String groupId);

	protected abstract void bindAccountUI(final Activity activity, final Callback callback);
	
	protected abstract void logoffUI(final Activity activity, final String appId, final Callback callback);

	protected abstract void logoutUI(final Activity activity,final Callback callback);

	protected abstract void queryProductInfoUI(final Activity activity, final GHCApi.ResultHandler mHandler);

	protected abstract void queryProductInfoUI(final Activity activity, final Callback callback);

	/**
	 * Reached from both the four- and five-argument pay methods. extend is an empty string in the
	 * shorter case.
	 */
	protected abstract void payUI(final Activity activity, final String orderId, final String areaId,final String productId, final String extend, final Callback callback);

	protected abstract void payUI(final Activity activity, final String orderId,final String areaId, final String productId, final int orderType, final String extend, final Callback callback);

	protected abstract void payUI(final Activity activity, final String orderId,final String areaId, final String productId, final int orderType, final String itemName, final String money, final String extend, final Callback callback);

	protected abstract void querySupplementOrderListUI(final Activity activity, final Callback callback);

	/**
	 * Called directly on the caller's thread by setGrayTestHost, so it must not assume it is on
	 * the UI thread.
	 */
	protected abstract void setGrayTestHostUI();

	/**
	 * Runs only when scanQRCode was given a non-null activity.
	 */
	protected abstract void scanQRCodeUI(final Activity activity, final Callback callback);
}
