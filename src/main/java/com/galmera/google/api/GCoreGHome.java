/*
 * Acts as the single entry point that a game calls for account, payment, QR scan and ad-tracking
 * work, and turns lower-level results into `IGHomeApi.Callback` results through `doCallback`,
 * tagged with the calling method's name. Start-up runs as a chain. `initializeUI` reads host
 * overrides from the manifest, and `toInitial` then fetches the advertising id on a worker thread.
 * Back on the UI thread it starts event logging and calls `GHCApi.my_initial`, which leads to the
 * client-config request and finally `agreement`. Static flags (`canLogin`, `isLogin`) and the
 * `loginType` field, filled from client config, gate the later login, logoff and QR calls. The
 * lifecycle hooks mostly post a log event, and the tracking methods forward to the
 * `PurchaseQuantityHelper` singleton.
 */
package com.galmera.google.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmera.android.utils.ManifestUtil;
import com.w3l.flora_internation_core.utils.ResourceHelper;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.ConsoleAdapter;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.android.utils.net.HttpUtil;
import com.galmera.android.utils.ui.ToastUtil;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.contants.GlConstants;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.pay.PayPrepareResponse;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.ghomecore.util.GLogUtil;
import com.velrizo.google.gdutil.MD5Util;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.CustomDialog;
import com.galmera.google.GuestUpgradeDialog;
import com.galmera.google.SelectModeDialog;
import com.galmera.google.config.LoginConfig;
import com.galmera.google.deleteaccount.LogoffDialog;
import com.galmera.google.purchase.PurchaseQuantityCallback;
import com.galmera.google.purchase.PurchaseQuantityHelper;
import com.galmera.google.purchase.PurchaseQuantityRequestCallback;
import com.galmera.google.purchase.PurchaseQuantityRequestCurrentCallback;
import com.galmera.google.purchase.PurchaseQuantityResponse;
import com.galmera.google.purchase.PurchaseQuantitySdk;
import com.galmera.google.qrcode.QRCodeScanActivity;
import com.galmera.google.qrcode.QRCodeStaticField;
import com.galmera.google.utils.PermissionMgrHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.tellanix.ghomelog.GalmeRaLog;
import com.tellanix.ghomelog.GalmeRaLogConfig;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the hooks of `GHomeApiBase`, and many public methods are thin wrappers around
 * `GHCApi`. Login state is held in static fields, so every caller shares it, not just the instance
 * from `getInstance`.
 */
public class GCoreGHome extends GHomeApiBase {
    private static final String TAG = "GHome-GCoreGHome";

    /**
     * Builds the instance on the first call and hands back that same object afterwards. `logoffUI`
     * goes through it to reach `logout` once an account is revoked.
     */
    public static GCoreGHome getInstance() {
        if (instance == null) {
            instance = new GCoreGHome();
        }
        return instance;
    }

    private static GCoreGHome instance ;
    /**
     * One map object is passed to callbacks on several failure paths (`bindAccountUI`,
     * `querySupplementOrderListUI`). Every receiver therefore gets the same instance rather than a
     * fresh empty map.
     */
    protected static HashMap<String, String> emptyHashMap = new HashMap<String, String>();


    /**
     * Uses the same `SystemInfo` lookup that `bindAccountUI` sends as `deviceId`, so both report
     * one value for a given device.
     */
    public static String getSdkDeviceId(Context context) {
        return SystemInfo.getDeviceIdAndroidId(context);
    }

    public static String getSdkVersionName() {
        return Config.SDK_VERSION;
    }

    /**
     * Reads the host app's own `versionName` from its `PackageInfo`; flags 0 asks for no extra
     * package data. If the package lookup fails, the stack trace is printed and "" is returned, so
     * callers storing `CONFIG_APPVERSION` get an empty string instead of an exception.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        PackageInfo packInfo = null;

        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    /**
     * Cleared when `loginUI` starts a login and set back to true when that login reports back.
     * `toInitial`, `logoutUI` and `pause` also reset it. While it is false, a second `loginUI`
     * call fails at once instead of starting another login.
     */
    private static boolean canLogin = true;
    /**
     * Becomes true only on a successful `loginUI` result and false in `logoutUI`. `logoffUI` and
     * `scanQRCodeUI` refuse to run while it is false.
     */
    public static boolean isLogin = false;

    /**
     * Tries `Login.autoLogin` first and decides from its result code what happens next: report
     * success, report a mapped or raw error, show the login-mode dialog, or fall back to guest
     * login. The `isChannelLogin` argument is the `popDialog` value from `loginUI`. When it is
     * true, a failed auto login is reported to the handler instead of showing `SelectModeDialog`.
     */
    private void loginNoResume(final Activity context, final boolean isChannelLogin,
                               final GHCApi.ResultHandler handler) {
        Log.debug(TAG, "login");
        Login.autoLogin(context, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                Log.debug(TAG,
                        "code = " + code + ",msg = " + msg + ",data=" + data.toString());

                // On success the handler gets the standard message for code 0 from `ErrorCode`,
                // not the message from auto login.
                if (code == 0) {
                    if (handler != null)
                        handler.handleResult(0,
                                ErrorCode.getErrMsg(0), data);
                } else if ((code == -10869560)
                        || (code == -10869543)) {
                    handler.handleResult(-10869560,
                            ErrorCode.getErrMsg(-10869560), data);
                } else if ((code == -10869635)
                        || (code == -10869634)
                        || (code == -10869501)) {
                    handler.handleResult(code, msg, data);
                } else {
                    // For any other code, `hasAutoLogin` decides between the mode dialog and guest
                    // login. `loginUI` sets it after the first guest login when default guest
                    // login is on.
                    boolean has_login = SharedPreferencesUtil.getSharedPreferencesValue(context, "hasAutoLogin", false);
                    // Takes the dialog path unless default guest login is enabled and no guest
                    // login has happened yet. For example, with `isDefaultGuestLogin` equal to 1
                    // and `hasAutoLogin` false, control falls through to the guest branch below.
                    // Clearing `AutoKey` first means the stored auto-login key is dropped before
                    // the user picks a mode.
                    if (has_login || (Config.isDefaultGuestLogin != 1)) {
                        SharedPreferencesUtil.setSharedPreferences(context, "AutoKey", "");
                        if (!isChannelLogin) {
                            // `loginType` is never empty here, because `loginUI` refuses a call
                            // with `popDialog` false and an empty `loginType`, and only that case
                            // reaches this dialog.
                            SelectModeDialog dialog = new SelectModeDialog(context,
                                    ResourceHelper.getId(context, "R.style.GLCustomDialog"),
                                    loginType, handler);
                            dialog.show();
                        } else {
                            if (handler != null) {
                                handler.handleResult(code, msg, data);
                            }
                        }
                        // Returning here keeps the guest-login code below from also running after
                        // the dialog or the reported error.
                        return;
                    }

                    // When the server config asks for a guest remark, the user must confirm before
                    // a guest login starts. Cancel reports -10869501 with an empty map instead.
                    if (Config.isShowGuestRemark == 1) {
                        CustomDialog dialog = new CustomDialog.Builder(context)
                                .setTitle(ResourceFinder.getString(context, "gl_guest_warn"))
                                .setLeftString(ResourceFinder.getString(context, "gl_guest_cancel"))
                                .setLeftOnClickListener(new CustomDialog.DialogOnClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        dialog.cancel();
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        handler.handleResult(-10869501,
                                                ErrorCode.getErrMsg(-10869501), map);
                                    }
                                })
                                .setRightString(ResourceFinder.getString(context, "gl_guest_confirm"))
                                .setRightOnClickListener(new CustomDialog.DialogOnClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        // The login channel is switched to guest before `my_login`
                                        // runs, so `my_login` acts on the guest channel.
                                        Config.setILogin(LoginConfig.mGuestLogin);
                                        GHCApi.my_login(context, false, handler);
                                        dialog.cancel();
                                    }
                                })
                                .create();
                        dialog.show();
                    } else {
                        // Without a remark the guest login starts straight away, in the same order
                        // as the confirm button.
                        Config.setILogin(LoginConfig.mGuestLogin);
                        GHCApi.my_login(context, false, handler);
                    }
                }
            }
        });
    }

    /**
     * app_run_start_id("Android_GHOME_AppRunStartId_"+MD5(uuid)) 与其生成时间一起保存，为空时重新生成
     */
    private void setAppRunStartId(Activity context, Map<String, Object> map) {
        // The id and its creation time are stored under separate preference keys and are treated
        // as one pair.
        String app_run_start_id = SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_AppRunStartId", "");
        String app_run_start_id_set_time = SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_AppRunStartIdSetTime", "");

        // If either half of the pair is missing, both are rebuilt. The new time is
        // `System.currentTimeMillis()` written as a decimal string, so an id never ends up paired
        // with an older timestamp.
        if ("".equals(app_run_start_id) || app_run_start_id == null ||
                "".equals(app_run_start_id_set_time) || app_run_start_id_set_time == null) {
            app_run_start_id = "Android_GHOME_AppRunStartId_" + MD5Util.md5(UUID.randomUUID().toString());
            app_run_start_id_set_time = String.valueOf(System.currentTimeMillis());

            SharedPreferencesUtil.setSharedPreferences(context, "GHome_AppRunStartId", app_run_start_id);
            SharedPreferencesUtil.setSharedPreferences(context, "GHome_AppRunStartIdSetTime", app_run_start_id_set_time);

        }

        Log.debug(TAG, "app_run_start_id: " + app_run_start_id);
        Log.debug(TAG, "app_run_start_id_set_time: " + app_run_start_id_set_time);
        // The caller's map gains both values, and `toInitial` sends that map in the `GHome.init`
        // event.
        map.put("app_run_start_id", app_run_start_id);
        map.put("app_run_start_id_set_time", app_run_start_id_set_time);
    }

    /**
     * Follows the same keep-or-regenerate rule as `setAppRunStartId`, under its own preference
     * keys. `toInitial` calls both, so the two ids are created independently and can differ in
     * value and time.
     */
    private void setAppTraceId(Activity context, Map<String, Object> map) {
        String gHome_appTraceId = SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_AppTraceId", "");
        String app_trace_id_set_time = SharedPreferencesUtil.getSharedPreferencesValue(context, "GHome_AppTraceIdSetTime", "");

        /**
         * app_trace_id 计算规则
         * 校验app_trace_id是否为空，为空重新生成并保存
         */
        if ("".equals(gHome_appTraceId) || gHome_appTraceId == null ||
                "".equals(app_trace_id_set_time) || app_trace_id_set_time == null) {
            gHome_appTraceId = "Android_GHOME_AppTraceId_" + MD5Util.md5(UUID.randomUUID().toString());
            app_trace_id_set_time = String.valueOf(System.currentTimeMillis());

            SharedPreferencesUtil.setSharedPreferences(context, "GHome_AppTraceId", gHome_appTraceId);
            SharedPreferencesUtil.setSharedPreferences(context, "GHome_AppTraceIdSetTime", app_trace_id_set_time);

        }

        Log.debug(TAG, "gHome_appTraceId: " + gHome_appTraceId);
        Log.debug(TAG, "app_trace_id_set_time: " + app_trace_id_set_time);
        map.put("app_trace_id", gHome_appTraceId);
        map.put("app_trace_id_set_time", app_trace_id_set_time);
    }

    // Each '1' counted from the end of the login type string enables one login channel
    private void setInitChannel(Activity context, String channel) {
        // Each check reads one character counted from the end, so a shorter string just skips the
        // higher positions. For "1000111" (length 7): index 0 is '1' (Line), index 4 is '1'
        // (Google), index 6 is '1' (guest), index 5 is '1' (Facebook), and index 1 is '0', so
        // Twitter is not initialised. Positions four and five from the end are not read here.
        if (channel.length() >= 7) {
            if (channel.charAt(channel.length() - 7) == '1') {
                LoginConfig.mLineLogin.initial(context, null);
            }
        }

        if (channel.length() >= 3) {
            if (channel.charAt(channel.length() - 3) == '1') {
                LoginConfig.mGoogleLogin.initial(context, null);
            }
        }
        if (channel.length() >= 1) {
            if (channel.charAt(channel.length() - 1) == '1') {
                LoginConfig.mGuestLogin.initial(context, null);
            }
        }

        if (channel.length() >= 6) {
            if (channel.charAt(channel.length() - 6) == '1') {
                LoginConfig.mTwitterLogin.initial(context, null);
            }
        }

        if (channel.length() >= 2) {
            if (channel.charAt(channel.length() - 2) == '1') {
                LoginConfig.mLoginFacebook.initial(context, null);
            }
        }

    }

    /**
     * Resets `canLogin`, then finds the advertising id on a new thread, because the Play Services
     * call blocks and must not run on the main thread. All logging set-up and `my_initial` happen
     * afterwards on the UI thread. The handler is the one built in `initializeUI`, which goes on
     * to request client config.
     */
    private void toInitial(final Activity context, final String appId, final GHCApi.IGPay gCoreGPay,
                           final GHCApi.ResultHandler handler) {
        canLogin = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Any of the three exceptions only logs an error. `adInfo` stays null and
                    // start-up carries on with an empty advertising id.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException e) {
                    Log.error(TAG, "AdvertisingIdClient cannot reconnect！");
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    Log.error(TAG, "AdvertisingIdClient cannot reconnect！");
                }

                // The static field is set before the UI work is posted, so code on the UI thread
                // sees the value; a missing id becomes "".
                SystemInfo.advertising_id = (adInfo != null && adInfo.getId() != null) ? adInfo.getId() : "";
                Log.debug(TAG, "SystemInfo.advertising_id:" + SystemInfo.advertising_id);

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sandbox mode is turned off before any request in the chain is sent.
                        HttpUtil.setSandbox(false);

                        Map<String, Object> mapConfig = new HashMap<>();
                        // `appId` must be a decimal integer string. Otherwise `parseInt` throws
                        // `NumberFormatException` inside this runnable, before `my_initial` is
                        // reached and before the handler can be called.
                        mapConfig.put("appId", Integer.parseInt(appId));
                        mapConfig.put("gameId", Integer.parseInt(appId));

                        mapConfig.put("sdkAppId", Integer.parseInt(appId));
                        mapConfig.put("sdkVersion", Config.SDK_VERSION);
                        mapConfig.put("productId", "galmera_global");

                        // A stored `gpop_guid` puts the log library into test mode and is sent as
                        // `file_uuid`. Without it, test mode is switched off explicitly, so a
                        // value left from an earlier run cannot linger.
                        if (!TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferencesValue(context, "gpop_guid", ""))) {
                            GalmeRaLogConfig.IS_GPOP_TEST = true;
                            Config.GPOP_GUID = SharedPreferencesUtil.getSharedPreferencesValue(context, "gpop_guid", "");
                            mapConfig.put("file_uuid", Config.GPOP_GUID);
                        } else {
                            GalmeRaLogConfig.IS_GPOP_TEST = false;
                        }

                        GalmeRaLogConfig.IS_CACHE = false;
                        // The report endpoint is built from `GLOG_LOG_HOST` at this moment.
                        // Because `initializeUI` applies the manifest log-host override before
                        // calling `toInitial`, that override is already in effect.
                        GalmeRaLog.init(context, Domain.GLOG_LOG_HOST + "/report/ge/app", mapConfig);

                        Log.debug(TAG, "callInUIThread, initial");
                        // The console adapter is added only once event logging is set up, on each
                        // pass through initialisation.
                        Log.addAdapter(new ConsoleAdapter(10));

                        //通过SP获取app_trace_id
                        final HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
                        setAppTraceId(context, objectHashMap);
                        //通过SP获取app_run_start_id
                        setAppRunStartId(context, objectHashMap);
                        GalmeRaLog.onEvent(context, "GHome.init", objectHashMap);

                        // Google login is the login object handed to core initialisation here. The
                        // other channels are set up later through `setInitChannel` once client
                        // config arrives.
                        GHCApi.my_initial(context, appId, LoginConfig.mGoogleLogin, gCoreGPay, handler);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds nothing beyond `to_my_pay`. All three `payUI` overloads come through here.
     */
    private void toPay(Activity context, String orderId, String areaId, String productId, int orderType, String extend,
                       GHCApi.ResultHandler handler) {
        to_my_pay(context, orderId, areaId, productId, orderType, extend, handler);
    }


    /**
     * Holds the `login_type` string from client config. It is empty until `initializeUI` gets a
     * successful config response. `loginUI` checks it, `SelectModeDialog` receives it, and
     * `setInitChannel` decodes it.
     */
    private String loginType = "";

    /**
     * Last step of `initializeUI`. `dataAgree` is the client-config response map, and on success
     * the same map is returned to the caller with the agreement URLs added. On failure `initStat`
     * becomes -1 and the agreement response's own data is returned instead.
     */
    public void agreement(final Activity context, final Map<String, String> dataAgree, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "GHome.doPrivacyAgreement()");
        // A null activity ends the call with no callback, so the `initializeUI` caller then never
        // hears back.
        if (context == null) return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> header = new HashMap<>();

                // The header map is empty, and the request goes out from the UI thread.
                GHomeRequest.PostNoSign(context, Domain.HOST + "/agreement/user", header,
                        new GHCApi.ResultHandler() {
                            @Override
                            public void handleResult(int code, String msg, Map<String, String> data) {
                                if (code == 0) {
                                    // Init is marked complete as soon as the server answers with
                                    // code 0, before the body is parsed, so a malformed body still
                                    // counts as a finished init.
                                    Config.initStat = 0;
                                    Log.debug(TAG, "agreement>code = " + code + ",msg = " + msg + ",data = " + data.toString());
                                    try {
                                        String data_ghome = data.get("data");
                                        Log.debug(TAG, "agreement>dataStr = " + data_ghome);
                                        // No agreement data leaves the configured URLs in
                                        // place; init still succeeds.
                                        if (TextUtils.isEmpty(data_ghome)) {
                                            doCallback(context, callback, 0, ErrorCode.getErrMsg(0), dataAgree, "agreement");
                                            return;
                                        }
                                        JSONObject jobjDatas = new JSONObject(data_ghome);
                                        if (jobjDatas != null) {
                                            String privacyAgreementUr = jobjDatas.optString("privacyAgreementUrl");
                                            String userServiceAgreementUrl = jobjDatas.optString("userServiceAgreementUrl");

                                            Log.debug(TAG, "privacyAgreementUr= " + privacyAgreementUr);
                                            Log.debug(TAG, "userServiceAgreementUrl= " + userServiceAgreementUrl);
                                            // The privacy URL is stored under the key
                                            // "privacyAgreementUr" as written, and callers must
                                            // read it by that exact key.
                                            dataAgree.put("privacyAgreementUr", privacyAgreementUr);
                                            dataAgree.put("userServiceAgreementUrl", userServiceAgreementUrl);

                                            // Only non-empty URLs replace the configured defaults,
                                            // so a partial response keeps the old value for the
                                            // missing field.
                                            if (!TextUtils.isEmpty(privacyAgreementUr)) {
                                                Config.AGREEMENT_URL_PRIVACY = privacyAgreementUr;
                                            }
                                            if (!TextUtils.isEmpty(userServiceAgreementUrl)) {
                                                Config.AGREEMENT_URL_SERVICE = userServiceAgreementUrl;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A JSON error is only logged. Control still reaches the
                                        // success callback below with whatever was added to
                                        // `dataAgree` before the exception.
                                        Log.error(TAG, "config json error" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    doCallback(context, callback, 0, ErrorCode.getErrMsg(0), dataAgree, "agreement");

                                } else {
                                    Config.initStat = -1;
                                    Log.error(TAG, "get agreement fail");
                                    doCallback(context, callback, code, msg, data, "agreement");
                                }
                            }
                        }, true);

            }
        });
    }

    @Override
    public void bindAccountUI(final Activity activity, final IGHomeApi.Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", SystemInfo.getDeviceIdAndroidId(activity));
        GHomeRequest.PostSecurity(activity, Domain.HOST + "/nation/account/queryUnbindCompanyIds", map, null,
                new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(int code, String msg, Map<String, String> data) {
                        Log.debug(TAG, "query unbind map: " + data);
                        try {
                            if (code == 0 && data != null) {
                                String data_ghome = data.get("data");
                                if (data_ghome != null) {
                                    // `getJSONArray` throws when the key is absent or not an
                                    // array, and the catch below then only logs the error.
                                    JSONArray companyIds = new JSONObject(data_ghome).getJSONArray("unbindCompanyIds");
                                    if (companyIds.length() <= 0) {
                                        doCallback(activity, callback, -10869517,
                                                ErrorCode.getErrMsg(-10869517), emptyHashMap, "bindAccountUI");
                                        return;
                                    }
                                    showBindDialog(activity, callback, companyIds);
                                }
                            } else {
                                doCallback(activity, callback, code, msg, emptyHashMap, "bindAccountUI");
                            }
                        } catch (Exception e) {
                            Log.debug(TAG, "get binddata json error" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    /**
     * Same as `destroy(Activity, Callback)`, under the method name it stands as.
     */
    public void destrory(final Activity context, final IGHomeApi.Callback callback) {
        destroy(context, callback);
    }

    /**
     * Replaced only when an `/adi/client/init` response carries a non-empty list, so a later empty
     * response keeps the previous list. `trackEventWithParameters` passes whichever list is
     * current.
     */
    private List<PurchaseQuantityResponse.PurchaseQuantityInfo> adConfigListResponse = new ArrayList<>();

    @Override
    public void create(final Activity activity) {
        SharedPreferencesUtil.setSharedPreferences(activity, "GHome_SDK_UserId", "");

        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onCreate", GLogUtil.getJsonParams(null, "{}"));

        SharedPreferencesUtil.setSharedPreferences(activity, "GHome_SDK_Enging", Config.SDK_ENGINE);
        SharedPreferencesUtil.setSharedPreferences(activity, "GHome_SDK_Version", Config.SDK_VERSION);
        PurchaseQuantityHelper.getInstance().onCreate(activity);
    }

    @Override
    public void destroy(final Activity activity) {
        // The base class runs its teardown before the lifecycle event is posted.
        super.destroy(activity);

        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onDestroy", GLogUtil.getJsonParams(null, "{}"));
    }

    /**
     * Posts the `onDestroy` event at once, then calls `my_destroy` on the UI thread and reports
     * its result under the tag `GHome.destroy`.
     */
    public void destroy(final Activity activity, final IGHomeApi.Callback callback) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onDestroy", GLogUtil.getJsonParams(null, "{}"));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG, "callInUIThread, destroy");
                GHCApi.my_destroy(activity, new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(int code, String msg, Map<String, String> data) {
                        // Every result except -10869543 is passed through. That code is logged as
                        // a network error and reported as -10869560.
                        if (code != -10869543) {
                            doCallback(activity, callback, code, msg, data, "GHome.destroy");
                        } else {
                            Log.error(TAG, "network error");
                            doCallback(activity, callback, -10869560,
                                    ErrorCode.getErrMsg(-10869560), data, "GHome.destroy");
                        }
                    }
                });
            }
        });

    }

    @Override
    public void getTicketUI(final Activity activity, String appId, String areaId, final IGHomeApi.Callback callback) {
        GHomeRequest.getTicket(activity, appId, areaId, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == 0) {
                    doCallback(activity, callback, 0, ErrorCode.getErrMsg(0), data, "getTicketUI");
                } else {
                    doCallback(activity, callback, code, msg, data, "getTicketUI");
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug(TAG, "handleActivityResult");
        // Returns whether core code consumed the result. `onActivityResult` only logs, so the host
        // must call this method for login results to be delivered.
        return GHCApi.my_handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initializeUI(final Activity activity, final String appId, final GHCApi.IGPay gCoreGPay, final IGHomeApi.Callback callback) {
        // App id and version go into `Environment` first, before any request is built.
        Environment.setValue(GlConstants.CONFIG_APPID, appId);
        Environment.setValue(GlConstants.CONFIG_APPVERSION, getVersionName(activity));

        // Error messages are loaded from this activity's resources before `ErrorCode.getErrMsg` is
        // used anywhere in the chain.
        ErrorCode.setErrorMsg(activity);

        try {
            /** 接口域名 **/
            String galmeRaHostApiBiz = ManifestUtil.getMetaData(activity, "galmeraHostApiBiz");
            if (galmeRaHostApiBiz != null && !"".equals(galmeRaHostApiBiz)) {
                if (galmeRaHostApiBiz.startsWith("https")) {
                    Domain.HOST = galmeRaHostApiBiz;
                } else if (galmeRaHostApiBiz.startsWith("http")) {
                    Domain.HOST = galmeRaHostApiBiz.replace("http", "https");
                } else {
                    Domain.HOST = "https://" + galmeRaHostApiBiz;
                }
                Log.info(TAG, "galmeraHostApiBiz:" + galmeRaHostApiBiz);
            }

            /** 支付域名 **/
            String galmeRaHostApiPay = ManifestUtil.getMetaData(activity, "galmeraHostApiPay");
            if (galmeRaHostApiPay != null && !"".equals(galmeRaHostApiPay)) {
                if (galmeRaHostApiPay.startsWith("https")) {
                    Domain.HOST_PAY = galmeRaHostApiPay;
                } else if (galmeRaHostApiPay.startsWith("http")) {
                    Domain.HOST_PAY = galmeRaHostApiPay.replace("http", "https");
                } else {
                    Domain.HOST_PAY = "https://" + galmeRaHostApiPay;
                }
                Log.info(TAG, "galmeraHostApiPay:" + galmeRaHostApiPay);
            }

            /** 日志域名 **/
            String galmeRaHostGpopLog = ManifestUtil.getMetaData(activity, "galmeraHostApiLog");
            if (galmeRaHostGpopLog != null && !"".equals(galmeRaHostGpopLog)) {
                if (galmeRaHostGpopLog.startsWith("https")) {
                    Domain.GLOG_LOG_HOST = galmeRaHostGpopLog;
                } else if (galmeRaHostGpopLog.startsWith("http")) {
                    Domain.GLOG_LOG_HOST = galmeRaHostGpopLog.replace("http", "https");
                } else {
                    Domain.GLOG_LOG_HOST = "https://" + galmeRaHostGpopLog;
                }
                Log.info(TAG, "galmeraHostApiLog:" + galmeRaHostGpopLog);
            }

            /** 补单域名 **/
            String galmeRaDefaultSupplementUrl = ManifestUtil.getMetaData(activity, "galmeraHostApiSupplement");
            if (galmeRaDefaultSupplementUrl != null && !"".equals(galmeRaDefaultSupplementUrl)) {
                if (galmeRaDefaultSupplementUrl.startsWith("https")) {
                    Domain.SUPPLEMENT_URL_DEFAULT = galmeRaDefaultSupplementUrl;
                } else if (galmeRaDefaultSupplementUrl.startsWith("http")) {
                    Domain.SUPPLEMENT_URL_DEFAULT = galmeRaDefaultSupplementUrl.replace("http", "https");
                } else {
                    Domain.SUPPLEMENT_URL_DEFAULT = "https://" + galmeRaDefaultSupplementUrl;
                }
                Log.info(TAG, "galmeraHostApiSupplement:" + galmeRaDefaultSupplementUrl);
            }

            /** 图片域名 **/
            String galmeRaPicHost = ManifestUtil.getMetaData(activity, "galmeraHostApiPic");
            if (galmeRaPicHost != null && !"".equals(galmeRaPicHost)) {
                if (galmeRaPicHost.startsWith("https")) {
                    Domain.WLOGIN_PIC_HOST = galmeRaPicHost;
                } else if (galmeRaPicHost.startsWith("http")) {
                    Domain.WLOGIN_PIC_HOST = galmeRaPicHost.replace("http", "https");
                } else {
                    Domain.WLOGIN_PIC_HOST = "https://" + galmeRaPicHost;
                }
                Log.info(TAG, "galmeraHostApiPic:" + galmeRaPicHost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs after `my_initial`. A network failure ends init there; any other result
        // goes on to request client config.
        toInitial(activity, appId, gCoreGPay, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int errinitcode, String erriniterrMsg, Map<String, String> data) {
                // Both network codes reach the caller as -10869560. In this branch `initStat` is
                // left unchanged.
                if (errinitcode == -10869543 || errinitcode == -10869560) {
                    Log.error(TAG, "network error");
                    doCallback(activity, callback, -10869560,
                            ErrorCode.getErrMsg(-10869560), data, "initializeUI");
                } else {
                    // Device identifiers go with the config request; the advertising id is the one
                    // just looked up in `toInitial`.
                    Map<String, String> dataSend = new HashMap<>();
                    dataSend.put("mac", SystemInfo.getMac(activity));
                    dataSend.put("imei", SystemInfo.getImei(activity));
                    dataSend.put("androidId", SystemInfo.getAndroidId(activity));
                    dataSend.put("advertisingId", SystemInfo.getAdvertisingId());
                    dataSend.put("deviceIdServ", SystemInfo.getDeviceId(activity));

                    GHomeRequest.PostNoSign(activity, Domain.HOST + "/fh/basic/getClientConfig", dataSend,
                            new GHCApi.ResultHandler() {
                                @Override
                                public void handleResult(int code, String msg, Map<String, String> data) {
                                    if (code == -10869543
                                            || code == -10869560) {
                                        // Marks init as failed before reporting, so later
                                        // `initStat` checks see the failure.
                                        Config.initStat = -1;
                                        Log.error(TAG, "network error");
                                        doCallback(activity, callback, -10869560,
                                                ErrorCode.getErrMsg(-10869560), data, "initializeUI");
                                    } else if (code == 0) {
                                        Log.debug(TAG, "initialize code = " + code + ",msg = " + msg + ",data = " + data.toString());
                                        try {
                                            String data_ghome = data.get("data");
                                            Log.debug(TAG, "dataStr = " + data_ghome);
                                            // A missing or malformed `data` value throws here, the
                                            // catch below only logs it, and the chain still moves
                                            // on to `agreement`.
                                            JSONObject jobjDatas = new JSONObject(data_ghome);

                                            String deviceIdServ = jobjDatas.optString("deviceIdServ");
                                            // The server device id is stored first and then read
                                            // back through `SystemInfo.getDeviceId`. The value the
                                            // logger receives therefore comes from the same source
                                            // other code reads.
                                            SharedPreferencesUtil.setSharedPreferences(activity, Config.DEVICEIDSERC, deviceIdServ);
                                            Log.debug(TAG, "deviceIdServ = " + SystemInfo.getDeviceId(activity));
                                            GalmeRaLog.setDeviceIdServer(SystemInfo.getDeviceId(activity));

                                            String configStr = jobjDatas.optString("config");
                                            Log.debug(TAG, "configStr = " + configStr);
                                            JSONObject jsonObjectconfig = new JSONObject(configStr);
                                            if (jsonObjectconfig != null) {
                                                // Each flag is only ever moved one way: guest
                                                // options switched on, email and debug options
                                                // switched off. A later config response in the same
                                                // process cannot undo an earlier one.
                                                if (jsonObjectconfig.optInt("is_default_guest_login", 0) == 1) {
                                                    Config.isDefaultGuestLogin = 1;
                                                }
                                                if (jsonObjectconfig.optInt("is_show_guest_remark", 0) == 1) {
                                                    Config.isShowGuestRemark = 1;
                                                }
                                                if (jsonObjectconfig.optInt("emailRegister", 1) == 0) {
                                                    Config.emailRegister = 0;
                                                }
                                                if (jsonObjectconfig.optInt("emailResetPwd", 1) == 0) {
                                                    Config.emailResetPwd = 0;
                                                }
                                                if (jsonObjectconfig.optInt("emailPwdLogin", 1) == 0) {
                                                    Config.emailPwdLogin = 0;
                                                }
                                                if (jsonObjectconfig.optInt("emailCodeLogin", 1) == 0) {
                                                    Config.emailCodeLogin = 0;
                                                }
                                                if (jsonObjectconfig.optInt("debug", 1) == 0) {
                                                    Config.debug = 0;
                                                }

                                                // `loginType` is set before `setInitChannel`, so the
                                                // channels started here match the value `loginUI`
                                                // checks later. A config without `login_type` leaves
                                                // it empty.
                                                loginType = jsonObjectconfig.optString("login_type");

                                                Config.BRAND_LOGO = jsonObjectconfig.optString("brand_logo");
                                                Log.debug(TAG, "Config.BRAND_LOGO = " + Config.BRAND_LOGO);
                                                setInitChannel(activity, loginType);

                                                // The Apple client id and redirect URI are only
                                                // replaced by non-empty values.
                                                if (!StringUtil.isEmpty(jsonObjectconfig.optString("Apple_ClientId"))) {
                                                    Config.APPLE_LOGIN_CLIENT_ID = jsonObjectconfig.optString("Apple_ClientId");
                                                }

                                                if (!StringUtil.isEmpty(jsonObjectconfig.optString("Apple_RedirectUri"))) {
                                                    Config.APPLE_LOGIN_REDIRECT_URI = jsonObjectconfig.optString("Apple_RedirectUri");
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.debug(TAG, "config json error" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                        // Agreement runs after a code-0 config response, even if
                                        // parsing failed. It receives this response map, so the
                                        // final callback carries config data plus the agreement
                                        // URLs.
                                        agreement(activity, data, callback);
                                    } else {
                                        // Any other failure code marks init as failed and reaches
                                        // the caller unchanged.
                                        Config.initStat = -1;
                                        doCallback(activity, callback, code, msg, data, "initializeUI");
                                    }
                                }
                            }, true);

                }

            }
        });
    }

    @Override
    public void loginAreaUI(Activity activity, String secret, String thirdPlat) {
        Log.debug(TAG, "loginAreaUI");
        GHCApi.my_loginArea(activity, secret, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                Log.debug(TAG, "code: " + code + ",msg: " + msg);
            }

        });
    }

    @Override
    protected void loginUI(final Activity activity, final boolean popDialog, final IGHomeApi.Callback callback) {

        if (!Config.initOK()) {
            doCallback(activity, callback, -10869540,
                    ErrorCode.getErrMsg(-10869540), new HashMap<String, String>(), "loginUI");
            Log.debug(TAG, "not init");
            return;
        }
        if (!canLogin) {
            doCallback(activity, callback, -10869511,
                    ErrorCode.getErrMsg(-10869511), new HashMap<String, String>(), "loginUI");
            Log.debug(TAG, "cannot login");
            return;
        }

        // This guard shows a toast and returns without any callback, and `canLogin` stays as it
        // was.
        if (!popDialog && StringUtil.isEmpty(loginType)) {
            ToastUtil.showMessage(activity, ResourceFinder.getString(activity, "gl_logintype_isnull"));
            return;
        }

        // Cleared just before the async login, so a repeat call while this one runs gets
        // -10869511.
        canLogin = false;

        loginNoResume(activity, popDialog, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                // Reset first, whatever the result, so a failed login does not block the next
                // attempt.
                canLogin = true;
                if (code == 0) {
                    isLogin = true;
                    String isGuest = data.get("isGuest");
                    if (TextUtils.isEmpty(isGuest)) {
                        Log.debug(TAG, "data.get = null, GHome.isGuest false");
                    } else {
                        if (isGuest.equals("true")) {
                            Log.debug(TAG, "GHome.isGuest true");
                            // The first guest login under default guest login sets `hasAutoLogin`.
                            // After that, a failed auto login in `loginNoResume` leads to the mode
                            // dialog instead of another silent guest login.
                            if (Config.isDefaultGuestLogin == 1) {
                                boolean has_login = SharedPreferencesUtil.getSharedPreferencesValue(activity, "hasAutoLogin", false);
                                if (!has_login) {
                                    SharedPreferencesUtil.setSharedPreferences(activity, "hasAutoLogin", true);
                                }
                            }
                        } else {
                            Log.debug(TAG, "GHome.isGuest false");
                        }
                    }


                    // The logger gets `userid` when `phone_md5` is missing or empty, and `mid_md5`
                    // otherwise. The chosen value fills all three `reportAppInfo` arguments.
                    if (data.get("phone_md5") == null || (data.get("phone_md5").equals(""))) {
                        GalmeRaLog.reportAppInfo(data.get("userid"), data.get("userid"), data.get("userid"));
                    } else {
                        GalmeRaLog.reportAppInfo(data.get("mid_md5"), data.get("mid_md5"), data.get("mid_md5"));
                    }

                    // Store userID
                    SharedPreferencesUtil.setSharedPreferences(activity, "GHome_SDK_UserId", data.get("userid"));

                } else if (code == -10869543) {
                    Log.error(TAG, "network error");
                    msg = ErrorCode.getErrMsg(-10869560);
                    code = -10869560;
                }
                doCallback(activity, callback, code, msg, data, "GHome.loginUI");
            }
        });
    }

    @Override
    public void logoffUI(final Activity activity, final String areaCode, final IGHomeApi.Callback callback) {
        if (!Config.initOK()) {
            doCallback(activity, callback, -10869540,
                    ErrorCode.getErrMsg(-10869540), new HashMap<String, String>(), "logoffUI");
            Log.debug(TAG, "not init");
            return;
        }
        if (!isLogin) {
            doCallback(activity, callback, -10869544,
                    ErrorCode.getErrMsg(-10869544), new HashMap<String, String>(), "logoffUI");
            return;
        }
        // The revoke address is built on the picture host, so it follows any galmeraHostApiPic
        // override.
        String logoffAddr = Domain.WLOGIN_PIC_HOST + "/revoke";
        LogoffDialog logoffDialog = new LogoffDialog(activity, areaCode, logoffAddr, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == 0) {
                    // Google access is revoked only when the stored login type is exactly
                    // "google". The token and the stored user id, auto key and login type are then
                    // cleared before the local logout.
                    String storedLoginType = SharedPreferencesUtil.getSharedPreferencesValue(activity, "LoginType", "");
                    if (storedLoginType.equals("google")) {
                        LoginConfig.mGoogleLogin.revokeAccess(activity);
                    }
                    HttpConfig.TOKEN = "";
                    SharedPreferencesUtil.setSharedPreferences(activity, "UserId", "");
                    SharedPreferencesUtil.setSharedPreferences(activity, "AutoKey", "");
                    SharedPreferencesUtil.setSharedPreferences(activity, "LoginType", "");

                    // The local logout runs with a null callback, so the caller receives only the
                    // `logoffUI` result below.
                    GCoreGHome.getInstance().logout(activity, null);

                }
                // Reached for every dialog result, so success and failure both reach the caller,
                // success only after the local state is cleared.
                doCallback(activity, callback, code, msg, data, "logoffUI");
            }
        });

        logoffDialog.show();

    }

    @Override
    public void logoutUI(final Activity activity, final IGHomeApi.Callback callback) {
        // Flags and the stored user id are cleared before the server call, so a new login is
        // possible even if `my_logout` fails.
        canLogin = true;
        isLogin = false;
        Log.debug(TAG, "logout");

        SharedPreferencesUtil.setSharedPreferences(activity, "GHome_SDK_UserId", "");

        GHCApi.my_logout(activity, new GHCApi.ResultHandler() {

            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                Log.debug(TAG, "GHome-logout code=" + code + ",msg=" + msg);
                doCallback(activity, callback, code, msg, data, "logoutUI");
            }

        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onActivityResult", GLogUtil.getJsonParams(null, "{}"));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onNewIntent", GLogUtil.getJsonParams(null, "{}"));
        // Passes the intent on so the tracking helper can read any data it carries.
        PurchaseQuantityHelper.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void pause(Activity activity) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onPause", GLogUtil.getJsonParams(null, "{}"));

        // Resetting here lets `loginUI` start again after the activity pauses, even if an earlier
        // login never called back.
        canLogin = true;
    }

    @Override
    public void payUI(final Activity activity, String orderId, String areaId, String productId,
                      int orderType, String extend, final IGHomeApi.Callback callback) {
        toPay(activity, orderId, areaId, productId, orderType, extend, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == -10869543) {
                    Log.error(TAG, "handshake network error");
                    doCallback(activity, callback, -10869560,
                            ErrorCode.getErrMsg(-10869560), data, "payPrepareUI");
                } else {
                    doCallback(activity, callback, code, msg, data, "payPrepareUI");
                }
            }
        });

    }

    @Override
    public void payUI(final Activity activity, String orderId, String areaId, String productId, int orderType, String itemName,
                      String money, String extend,
                      final IGHomeApi.Callback callback) {
        toPay(activity, orderId, areaId, productId, orderType, extend, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == -10869543) {
                    Log.error(TAG, "handshake network error");
                    doCallback(activity, callback, -10869560,
                            ErrorCode.getErrMsg(-10869560), data, "payUI");
                } else {
                    doCallback(activity, callback, code, msg, data, "payUI");
                }
            }
        });
    }

    @Override
    public void payUI(final Activity activity, String orderId, String areaId, String productId,
                      String extend, final IGHomeApi.Callback callback) {
        // orderType is always 1 in this overload.
        toPay(activity, orderId, areaId, productId, 1, extend, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == -10869543) {
                    Log.error(TAG, "handshake network error");
                    doCallback(activity, callback, -10869560,
                            ErrorCode.getErrMsg(-10869560), data, "payUI");
                } else {
                    doCallback(activity, callback, code, msg, data, "payUI");
                }
            }
        });
    }

    @Override
    public void queryAreaInfoUI(final Activity activity, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "callInUIThread, queryAreaInfo");
        GHCApi.my_queryAreaInfo(activity, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                doCallback(activity, callback, code, msg, data, "queryAreaInfoUI");
            }
        });
    }

    @Override
    public void queryProductInfoUI(final Activity activity, final GHCApi.ResultHandler handler) {
        Log.debug(TAG, "callInUIThread, queryProductInfo");
        GHCApi.my_queryProductInfo(activity, handler);
    }

    @Override
    public void queryProductInfoUI(final Activity activity, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "callInUIThread, queryProductInfo");
        GHCApi.my_queryProductInfo(activity, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                doCallback(activity, callback, code, msg, data, "queryProductInfoUI");

            }
        });
    }

    @Override
    public void querySupplementOrderListUI(final Activity activity, final IGHomeApi.Callback callback) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The response object is passed into `PostSecurity`, and its order list is read
                // only inside the handler, after the request has finished.
                final PayPrepareResponse orderListResponse = new PayPrepareResponse();
                GHomeRequest.PostSecurity(activity, Domain.HOST_PAY + "/pay/querySupplementOrderList", map, orderListResponse,
                        new GHCApi.ResultHandler() {
                            @Override
                            public void handleResult(int code, String msg, Map<String, String> data) {
                                Map<String, String> map = new HashMap<>();

                                if (code == 0) {
                                    // On success the caller's map holds `supplementOrderList` only
                                    // when the list string is non-empty; otherwise it gets an
                                    // empty new map.
                                    if (!StringUtil.isEmpty(orderListResponse.getSupplementOrderList())) {
                                        map.put("supplementOrderList", orderListResponse.getSupplementOrderList());
                                    }
                                    doCallback(activity, callback, code, msg, map, "querySupplementOrderListUI");
                                } else {
                                    doCallback(activity, callback, code, msg, emptyHashMap, "querySupplementOrderListUI");
                                }
                            }
                        }, true);
            }
        });
    }

    /**
     * This and the next four request methods forward to the `PurchaseQuantityHelper` singleton.
     * `trackConfigureWithParameters` chains the Google, Amazon and Adjust id requests.
     */
    public void requestAdjustId(Context context, PurchaseQuantityRequestCallback callback) {
        PurchaseQuantityHelper.getInstance().requestAdjustId(context, callback);
    }

    public void requestAmazonAdId(Context context, PurchaseQuantityRequestCallback listener) {
        PurchaseQuantityHelper.getInstance().requestAmazonAdId(context, listener);
    }

    public void requestAttribution(Context context, PurchaseQuantityRequestCurrentCallback listener) {
        PurchaseQuantityHelper.getInstance().requestAttribution(context, listener);
    }

    public void requestGoogleAdId(Context context, PurchaseQuantityRequestCallback listener) {
        PurchaseQuantityHelper.getInstance().requestGoogleAdId(context, listener);
    }

    public void requestLastDeeplinkRead(Context context, PurchaseQuantityRequestCallback listener) {
        PurchaseQuantityHelper.getInstance().requestLastDeeplinkRead(context, listener);
    }

    @Override
    public void restart(Activity activity) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onReStart", GLogUtil.getJsonParams(null, "{}"));
    }

    @Override
    public void resume(Activity activity) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onResume", GLogUtil.getJsonParams(null, "{}"));
    }

    @Override
    public void scanQRCodeUI(final Activity activity, final IGHomeApi.Callback callback) {
        if (!Config.initOK()) {
            doCallback(activity, callback, -10869540,
                    ErrorCode.getErrMsg(-10869540), new HashMap<String, String>(), "scanQRCodeUI");
            Log.debug(TAG, "not init");
            return;
        }
        if (!isLogin) {
            doCallback(activity, callback, -10869544,
                    ErrorCode.getErrMsg(-10869544), new HashMap<String, String>(), "scanQRCodeUI");
            return;
        }

        QRCodeStaticField.qrcodeCallback = new SoftReference<IGHomeApi.Callback>(callback);
        QRCodeStaticField.qrcodeActivity = new SoftReference<Activity>(activity);

        int hasPermission = ContextCompat.checkSelfPermission(activity,
                "android.permission.CAMERA");

        // Without camera permission only the permission request is made, under
        // `REQUEST_CAMERA_PERMISSION_CODE`. The scan screen does not open from this call.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            PermissionMgrHelper.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, GlConstants.REQUEST_CAMERA_PERMISSION_CODE);
        } else {
            // The referent is still held strongly by the `activity` parameter at this point, so
            // `get()` returns it.
            QRCodeStaticField.qrcodeActivity.get().startActivity(new Intent(activity, QRCodeScanActivity.class));
        }
    }

    @Override
    public void setBizHostConfig(String galmeraHostApiBiz) {
        if (galmeraHostApiBiz == null) return;
        if (galmeraHostApiBiz.startsWith("https")) {
            GHCApi.my_setHostApiBiz(galmeraHostApiBiz);
        } else if (galmeraHostApiBiz.startsWith("http")) {
            GHCApi.my_setHostApiBiz(galmeraHostApiBiz.replace("http", "https"));
        } else {
            GHCApi.my_setHostApiBiz("https://" + galmeraHostApiBiz);
        }
    }

    @Override
    public void setGrayTestHostUI() {
        GHCApi.my_setGrayTest();
    }

    @Override
    public void setLogHostConfig(String galmeraHostApiLog) {
        if (galmeraHostApiLog == null) return;
        if (galmeraHostApiLog.startsWith("https")) {
            GHCApi.my_setHostApiLog(galmeraHostApiLog);
        } else if (galmeraHostApiLog.startsWith("http")) {
            GHCApi.my_setHostApiLog(galmeraHostApiLog.replace("http", "https"));
        } else {
            GHCApi.my_setHostApiLog("https://" + galmeraHostApiLog);
        }
    }

    @Override
    public void setPayHostConfig(String galmeraHostApiPay) {
        if (galmeraHostApiPay == null) return;
        if (galmeraHostApiPay.startsWith("https")) {
            GHCApi.my_setHostApiPay(galmeraHostApiPay);
        } else if (galmeraHostApiPay.startsWith("http")) {
            GHCApi.my_setHostApiPay(galmeraHostApiPay.replace("http", "https"));
        } else {
            GHCApi.my_setHostApiPay("https://" + galmeraHostApiPay);
        }
    }

    @Override
    public void setPicHostConfig(String galmeraHostApiPic) {
        if (galmeraHostApiPic == null) return;
        if (galmeraHostApiPic.startsWith("https")) {
            GHCApi.my_setHostApiPic(galmeraHostApiPic);
        } else if (galmeraHostApiPic.startsWith("http")) {
            GHCApi.my_setHostApiPic(galmeraHostApiPic.replace("http", "https"));
        } else {
            GHCApi.my_setHostApiPic("https://" + galmeraHostApiPic);
        }
    }

    @Override
    public void setSupplementHostConfig(String galmeraHostApiSupplement) {
        if (galmeraHostApiSupplement == null) return;
        if (galmeraHostApiSupplement.startsWith("https")) {
            GHCApi.my_setHostApiSupplement(galmeraHostApiSupplement);
        } else if (galmeraHostApiSupplement.startsWith("http")) {
            GHCApi.my_setHostApiSupplement(galmeraHostApiSupplement.replace("http", "https"));
        } else {
            GHCApi.my_setHostApiSupplement("https://" + galmeraHostApiSupplement);
        }
    }

    /**
     * Opens `GuestUpgradeDialog` for the given company ids and remaps its result codes before
     * reporting under `bindAccountUI`.
     */
    void showBindDialog(Activity activity, IGHomeApi.Callback callback, JSONArray companyIds) {
        Dialog dialog = new GuestUpgradeDialog(activity,
                ResourceHelper.getId(activity, "R.style.GLCustomDialog"),
                new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(int code, String msg, Map<String, String> data) {
                        // The two remaps run one after another, but -10869513 is not -10869501, so
                        // one result is remapped at most once. For example, -10869500 with message
                        // m becomes -10869513 with its standard message, then ", " and m.
                        if (code == -10869500) {
                            msg = ErrorCode.getErrMsg(-10869513) + ", " + msg;
                            code = -10869513;
                        }
                        if (code == -10869501) {
                            msg = ErrorCode.getErrMsg(-10869512) + ", " + msg;
                            code = -10869512;
                        }
                        // This network code becomes -10869560 with the standard message, and the
                        // dialog's message is dropped.
                        if (code == -10869543) {
                            Log.error(TAG, "hand shake network error");
                            doCallback(activity, callback, -10869560,
                                    ErrorCode.getErrMsg(-10869560), data, "bindAccountUI");
                        } else {
                            // 601: the account is already bound
                            if(code == 601) {
                                msg = ResourceFinder.getString(activity, "gl_has_bind_account");
                            }
                            doCallback(activity, callback, code, msg, data, "bindAccountUI");
                        }
                    }
                },
                companyIds);

        dialog.show();
    }

    @Override
    public void start(Activity activity) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onStart", GLogUtil.getJsonParams(null, "{}"));
    }

    @Override
    public void stop(Activity activity) {
        GLogUtil.gLogPost(activity, "GHomeInternationallifeCycle", "onStop", GLogUtil.getJsonParams(null, "{}"));
    }

    /**
     * Passes every core pay result to `handler` unchanged. The handler must be non-null, since it
     * is called with no check.
     */
    public void to_my_pay(Activity context, String orderId, String areaId, String productId, int orderType, String extend, final GHCApi.ResultHandler handler) {
        GHCApi.my_pay(context, orderId, areaId, productId, orderType, extend, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                handler.handleResult(code, msg, data);
            }
        });
    }

    public void trackAdMobRevenue(Context context, Map<String, String> data) {
        // Hands ad revenue data to the tracking helper.
        PurchaseQuantityHelper.getInstance().trackAdMobRevenue(context, data);
    }

    /**
     * Sets the app id and version as `initializeUI` does, then posts device details to
     * `/adi/client/init` without waiting for any ad id. The response updates `ADTRACEID` and
     * perhaps `adConfigListResponse`, and no caller is notified.
     */
    public void trackConfigureWithParameters(final Context context, String appId) {
        Environment.setValue(GlConstants.CONFIG_APPID, appId);
        Environment.setValue(GlConstants.CONFIG_APPVERSION, getVersionName(context));
        PurchaseQuantityHelper.getInstance().trackConfigureWithParameters(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("android_id", SystemInfo.getAndroidId(context));
        map.put("device_name", SystemInfo.getDeviceName(context));
        map.put("device_type", SystemInfo.getDeviceType(context));
        GHomeRequest.PostNoSign(context, Domain.HOST + "/adi/client/init", map, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String errMsg, Map<String, String> map) {
                if (code == 0 && map != null && map.get("data") != null) {
                    Gson gson = new Gson();
                    // Gson maps the `data` JSON onto `PurchaseQuantityResponse`. The trace id is
                    // always overwritten, and the config list only when it is non-empty.
                    PurchaseQuantityResponse sdkAdConfigListResponse = gson.fromJson(map.get("data"), PurchaseQuantityResponse.class);
                    Config.ADTRACEID = sdkAdConfigListResponse.getAdTraceId();
                    if (sdkAdConfigListResponse.getAdConfigList() != null && !sdkAdConfigListResponse.getAdConfigList().isEmpty()) {
                        adConfigListResponse = sdkAdConfigListResponse.getAdConfigList();
                    }
                }
            }
        }, true);

    }

    /**
     * When the Adjust helper class is found, the Google, Amazon and Adjust id requests run one
     * inside another's callback, so all three ids are in `map` before the init post. Otherwise the
     * post goes out with device details only. In both branches the caller's callback gets the raw
     * result before the response is parsed.
     */
    public void trackConfigureWithParameters(final Context context, String appId, Map<String, String> data, final PurchaseQuantityCallback callback) {
        Environment.setValue(GlConstants.CONFIG_APPID, appId);
        Environment.setValue(GlConstants.CONFIG_APPVERSION, getVersionName(context));
        PurchaseQuantityHelper.getInstance().trackConfigureWithParameters(context, data, callback);
        PurchaseQuantitySdk purchaseQuantitySdk = PurchaseQuantityHelper.getInstance().getSDKHelper("com.velrizo.sdk.gadjust.AdjustHelper");
        // The map is shared by the nested callbacks below. Inside the response handler, the
        // parameter called `map` is the server response, not this one.
        final Map<String, String> map = new HashMap<>();
        if (null != purchaseQuantitySdk) {
            requestGoogleAdId(context, new PurchaseQuantityRequestCallback() {
                @Override
                public void callback(String result) {
                    map.put("gps_adid", result);
                    requestAmazonAdId(context, new PurchaseQuantityRequestCallback() {
                        @Override
                        public void callback(String result) {
                            map.put("fire_adid", result);
                            requestAdjustId(context, new PurchaseQuantityRequestCallback() {
                                @Override
                                public void callback(String result) {
                                    map.put("adjust_adid", result);
                                    map.put("android_id", SystemInfo.getAndroidId(context));
                                    map.put("device_name", SystemInfo.getDeviceName(context));
                                    map.put("device_type", SystemInfo.getDeviceType(context));
                                    GHomeRequest.PostNoSign(context, Domain.HOST + "/adi/client/init", map, new GHCApi.ResultHandler() {
                                        @Override
                                        public void handleResult(int code, String errMsg, Map<String, String> map) {
                                            // The caller sees the server result first, so
                                            // `ADTRACEID` and the config list are not yet updated
                                            // when it runs.
                                            callback.invokingServerInitApiResult(code, errMsg, map);
                                            if (code == 0 && map != null && map.get("data") != null) {
                                                Gson gson = new Gson();
                                                PurchaseQuantityResponse sdkAdConfigListResponse = gson.fromJson(map.get("data"), PurchaseQuantityResponse.class);
                                                Config.ADTRACEID = sdkAdConfigListResponse.getAdTraceId();
                                                if (sdkAdConfigListResponse.getAdConfigList() != null && !sdkAdConfigListResponse.getAdConfigList().isEmpty()) {
                                                    adConfigListResponse = sdkAdConfigListResponse.getAdConfigList();
                                                }
                                            }
                                        }
                                    }, true);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            map.put("android_id", SystemInfo.getAndroidId(context));
            map.put("device_name", SystemInfo.getDeviceName(context));
            map.put("device_type", SystemInfo.getDeviceType(context));
            GHomeRequest.PostNoSign(context, Domain.HOST + "/adi/client/init", map, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String errMsg, Map<String, String> map) {
                    // Same order as the other branch: callback first, then the trace id and list
                    // update.
                    callback.invokingServerInitApiResult(code, errMsg, map);
                    if (code == 0 && map != null && map.get("data") != null) {
                        Gson gson = new Gson();
                        PurchaseQuantityResponse sdkAdConfigListResponse = gson.fromJson(map.get("data"), PurchaseQuantityResponse.class);
                        Config.ADTRACEID = sdkAdConfigListResponse.getAdTraceId();
                        if (sdkAdConfigListResponse.getAdConfigList() != null && !sdkAdConfigListResponse.getAdConfigList().isEmpty()) {
                            adConfigListResponse = sdkAdConfigListResponse.getAdConfigList();
                        }
                    }
                }
            }, true);
        }
    }

    public void trackEventWithParameters(Context context, Map<String, String> data) {
        // Uses whatever list the last successful init response stored. Before any such response it
        // is the empty list created with the field.
        PurchaseQuantityHelper.getInstance().trackEventWithParameters(context, data, adConfigListResponse);
    }
}
