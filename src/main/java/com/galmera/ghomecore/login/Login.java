/*
 * Handles account login for the SDK. The handler-taking login caches the caller's handler and two
 * prompt dialogs in static soft references, then opens LoginActivity. The provider login then
 * posts that provider's token and routes the server's reply. Successful replies go through
 * loginSuccess or loginSuccessWithSaveData. These store the user id, auto-key and login type in
 * shared preferences and hand a result map to the cached handler, sometimes after activation or
 * birth-date dialogs. autoLogin and logout reuse those stored values, and logout sends the game
 * area that loginArea saved. The reply handlers read the static fields, so the handler-taking
 * login must run before the provider login.
 */
package com.galmera.ghomecore.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.init.Init;
import com.galmera.ghomecore.pay.GModePay;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.google.deleteaccount.LoginCancleTipDialog;
import com.galmera.google.supplement.SupplementDialog;
import com.galmera.google.utils.ChooseBirthDialogUtil;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so one login session exists per process and each new login call replaces
 * the shared references for every caller.
 */
public class Login {
    private static final String TAG = "GHome-GHCore-Login";
    /**
     * The caller's result handler, set by the handler-taking login and by autoLogin. loginSuccess,
     * loginError and loginSuccessWithSaveData report through it. As a soft reference its get() can
     * return null once the handler is collected, so most uses check it first.
     */
    public static SoftReference<GHCApi.ResultHandler> mResultHandler;
    public static SoftReference<Activity> activitySoftReference;
    // 处理登录成功和登录取消等流程
    private static SoftReference<SupplementDialog> supplementDialog;
    /**
     * Prompt shown when a provider login reply carries ERROR_LOGIN_HAVE_HESITATE. It is built
     * together with supplementDialog in the handler-taking login and stays null until that call
     * has run.
     */
    private static SoftReference<LoginCancleTipDialog> loginCancleTipDialog;

    /**
     * Intent extra key that startLoginActivity uses to pass the guest-upgrade flag to
     * LoginActivity.
     */
    public static final String IS_GUEST_UPGRADE = "isGuestUpgrade";

    /**
     * Posts the device id, area and stored user id to the login-area endpoint and passes the reply
     * straight to handler, without using the cached handler. The area is saved in Environment
     * before the request, so logout sends it even if this request fails.
     */
    public static void loginArea(final Activity mActivity, String gameAreaId,
                                 final GHCApi.ResultHandler handler) {
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // putting a null value into the map.
        String androidId = "" + SystemInfo.getDeviceIdAndroidId(mActivity);
        Log.info(TAG, "deviceid = " + androidId);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", androidId);
        params.put("area", gameAreaId);
        // Falls back to an empty string when no user id has been stored yet, such as before the
        // first successful login.
        params.put("userid", SharedPreferencesUtil.getSharedPreferencesValue(mActivity, "UserId", ""));

        Environment.setValue("Environment_GameAreaId", gameAreaId);

        GHomeRequest.Post(mActivity, Domain.HOST + "/fh/basic/loginarea", params, handler, true);

    }

    /**
     * Finishes a normal login. It resolves the user id, publishes the session to Environment and
     * preferences, and builds the result map. It then chooses between the activation dialog, the
     * birth-date dialog and a direct success callback, and finally starts payment setup. res must
     * be a LoginResponse, or the cast fails.
     */
    public static void loginSuccess(Activity mActivity, String auth, Object res) {
        LoginResponse result = (LoginResponse) res;
        Log.debug(TAG, "loginSuccess userid = " + result.getUserid() +
                ",authType=" + auth + ",data=" + res.toString());
        String userId = "";
        // Guest accounts may come back without a user id, so the guest id is used instead. For
        // example, userid "" and guestId "g1" give userId "g1".
        if (TextUtils.isEmpty(result.getUserid())) {
            userId = result.getGuestId();
        } else {
            userId = result.getUserid();
        }
        // The ticket and auto-key go to the in-memory Environment as well as to preferences.
        // logout later reads the game area from the same store.
        Environment.setValue("Environment_UserId", userId);
        Environment.setValue("Environment_Ticket", result.getTicket());
        Environment.setValue("Environment_Autokey", result.getAutokey());
        // Clears the three preference keys before the writes below. With auth null the clear is
        // skipped and the old values are simply overwritten.
        clearLoginInfo(mActivity, auth);
        SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", userId);
        SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", result.getAutokey());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", auth);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userid", userId);
        dataMap.put("ticket", result.getTicket());
        // isGuest follows the guest id, not the user id. Any non-empty guestId yields "true", even
        // when a userid also came back.
        if (TextUtils.isEmpty(result.getGuestId())) {
            dataMap.put("isGuest", "false");
        } else {
            dataMap.put("isGuest", "true");
        }
        // Only an isBind of exactly 0 maps to "false"; any other number, such as 1 or 2, maps to
        // "true".
        if (result.getIsBind() == 0) {
            dataMap.put("isBind", "false");
        } else {
            dataMap.put("isBind", "true");
        }
        dataMap.put("accountType", auth);
        dataMap.put("loginType", String.valueOf(result.getLoginType()));
        dataMap.put("accountType", auth);
        Log.debug(TAG, "accountType = " + auth);
        // Activation 1 shows the activation-code dialog first. Only its code 0 continues to the
        // birth-date step or the success callback. Any other code is forwarded with the dialog's
        // own msg and data instead of dataMap.
        if (result.getActivation() == 1) {
            new EnterActivationCodeDialogUtil(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg,
                                         Map<String, String> data) {
                    if (code == 0) {
                        if (result.getNeedCollectInfo() == 1) {
                            boolean forceCollect = result.getForceCollectInfo() == 1;
                            // The birth-date dialog gets the cached handler and dataMap and makes
                            // the final callback itself. loginSuccess passes 1 as the second
                            // argument, while loginSuccessWithSaveData passes 3.
                            ChooseBirthDialogUtil chooseBirthDialogUtil = new ChooseBirthDialogUtil(mActivity, 1, forceCollect,
                                    mResultHandler.get(), dataMap);
                            chooseBirthDialogUtil.initCustomTimePicker();
                        } else {
                            // The soft reference may have been cleared, in which case the success
                            // is dropped silently.
                            if (null != mResultHandler.get()) {
                                mResultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                            }
                        }
                    } else {
                        if (null != mResultHandler.get()) {
                            mResultHandler.get().handleResult(code, msg, data);
                        }
                    }
                }
            }, dataMap).show();
        } else {
            // Without activation, the same choice is made immediately: collect the birth date when
            // needNeedCollectInfo is 1, otherwise report code 0 with dataMap.
            if (result.getNeedCollectInfo() == 1) {
                boolean forceCollect = result.getForceCollectInfo() == 1;
                ChooseBirthDialogUtil chooseBirthDialogUtil = new ChooseBirthDialogUtil(mActivity, 1, forceCollect,
                        mResultHandler.get(), dataMap);
                chooseBirthDialogUtil.initCustomTimePicker();
            } else {
                if (null != mResultHandler.get()) {
                    mResultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                }
            }
        }
        // 登录后初始化支付，并恢复未完成的支付
        GModePay mModePay = Config.mModePay;
        // Payment setup starts right after the dialogs are shown, not after they close, and
        // whatever the user picks there. It is skipped when no payment mode is configured.
        if (mModePay != null) {
            mModePay.initial(mActivity, new GHCApi.ResultHandler() {

                @Override
                public void handleResult(int code, String msg,
                                         Map<String, String> data) {
                    Log.debug(TAG, "initial code = " + code + ",msg = " + msg);
                    // Unfinished payments are resumed only after initial reports 0. The resume
                    // result is only logged and never reaches the caller.
                    if (code == 0) {
                        Config.mModePay.afterLoginResumePay(mActivity, new GHCApi.ResultHandler() {

                            @Override
                            public void handleResult(int code, String msg,
                                                     Map<String, String> data) {
                                Log.debug(TAG, "code = " + code + ",msg=" + msg + ",data = " + data.toString());
                            }
                        });
                    } else {
                        Log.debug(TAG, "initial fail");
                    }
                }

            });
        }


    }

    // 将登录错误码回调给调用方
    public static void loginError(Activity mActivity, int code, String msg) {

        // Failures carry an empty map rather than null, so handlers can read data without a null
        // check.
        if (mResultHandler.get() != null) {
            mResultHandler.get().handleResult(code, msg, new HashMap<String, String>());
        }
    }

    /**
     * Finishes a guest-to-provider bind. Unlike loginSuccess, it stores result.getUserid() with no
     * guest-id fallback and does not clear the keys first. It also leaves Environment untouched,
     * skips activation and payment setup, and always reports isBind "true".
     */
    public static void loginSuccessWithSaveData(Activity mActivity,
                                                String auth, Object res) {
        LoginResponse result = (LoginResponse) res;
        SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", result.getUserid());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", result.getAutokey());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", auth);
        HashMap<String, String> map = new HashMap<>();
        map.put("isBind", "true");
        map.put("loginType", String.valueOf(result.getLoginType()));
        map.put("userid", result.getUserid());
        Log.debug(TAG, "bind guest userid = " + result.getUserid());
        if (result.getNeedCollectInfo() == 1) {
            // Bind uses mode 3 with forceCollect false, so the birth-date prompt here is never
            // forced. The dialog makes the final callback with map.
            ChooseBirthDialogUtil chooseBirthDialogUtil = new ChooseBirthDialogUtil(mActivity, 3, false,
                    mResultHandler.get(), map);
            chooseBirthDialogUtil.initCustomTimePicker();
        } else {
            if (null != mResultHandler.get()) {
                mResultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), map);
            }
        }
    }

    /**
     * Opens LoginActivity with the guest-upgrade flag. The user's provider choice there is
     * expected to lead to the provider login overload.
     */
    private static void startLoginActivity(Activity mActivity, boolean isGuestUpgrade) {

        Log.debug(TAG, "startLoginActivity");
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra(IS_GUEST_UPGRADE, isGuestUpgrade);
        mActivity.startActivity(intent);
    }

    // 登录页面入口，打开登录页面
    public static void login(Activity mActivity, boolean isGuestUpgrade, GHCApi.ResultHandler handler) {
        // Sets up the shared state that the provider login's reply handlers depend on, then opens
        // the login page.
        Log.debug(TAG, "login");
        // Each call replaces the previous handler, so a reply still in flight from an earlier
        // login reports to this new one.
        mResultHandler = new SoftReference<>(handler);
        activitySoftReference = new SoftReference<>(mActivity);

        // 初始化处理登录成功和登录取消等流程
        supplementDialog = new SoftReference<>(new SupplementDialog(mActivity, Domain.SUPPLEMENT_URL_DEFAULT + "/refund", handler));
        // Both dialogs get the caller's handler directly, so their outcome does not depend on the
        // mResultHandler soft reference.
        loginCancleTipDialog = new SoftReference<>(new LoginCancleTipDialog(mActivity, handler));
        startLoginActivity(mActivity, isGuestUpgrade);
    }

    /**
     * Builds the request for one provider and mode, then posts it once after the switch. For each
     * provider, the bind form (isGuestUpgrade true) posts to that provider's bind URL and finishes
     * through loginSuccessWithSaveData. The login form also turns two special error codes into
     * dialogs. An unknown authType returns before any request and makes no callback.
     */
    public static void login(final Activity mActivity, final String authType, final String token, final boolean isGuestUpgrade,
                             final String accessTokenSecret, final String thirdUserId) {
        Log.debug(TAG, "login isGuestUpgrade = " + isGuestUpgrade);
        // Replies arrive later, so the handlers reach the activity only through this weak
        // reference. If the activity has been collected, they pass null onward.
        final WeakReference<Activity> activityRef = new WeakReference<>(mActivity);
        String androidId = "" + SystemInfo.getDeviceIdAndroidId(activityRef.get());
        Log.info("deviceid", "deviceid " + androidId);
        Map<String, String> params = new HashMap<>();
        // Stays empty only on the default branch, which returns before the post.
        String URL = "";
        Log.debug(TAG, "login,authType = " + authType);
        // Each branch creates a new result that its handler captures and that is also passed to
        // PostSecurity. On success the handler therefore hands loginSuccess the same instance the
        // request call was given.
        LoginResponse result;
        GHCApi.ResultHandler resultHandler;
        switch (authType) {
            // google
            case "google":
                // companyId tells the server which provider the token comes from: 502 google, 505
                // twitter, 503 facebook and 506 line, as set in each branch.
                params.put("companyId", "502");
                params.put("isNewGoogleAuth", "1");
                params.put("googleToken", token);
                if (isGuestUpgrade) {
                    // Bind branches send the device id under "deviceId", while most login branches
                    // use "deviceid". The keys are sent exactly as spelled, so keep each branch's
                    // case when editing.
                    params.put("deviceId", androidId);
                    Log.debug(TAG, "token is empty = " + TextUtils.isEmpty(token));
                    result = new LoginResponse();
                    URL = Domain.HOST + "/nation/account/nationgooglebind";
                    resultHandler = new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String msg, Map<String, String> data) {
                            if (code == 0) {
                                // A successful bind skips loginSuccess, so Environment keeps
                                // whatever session values were there before.
                                loginSuccessWithSaveData(activityRef.get(), authType, result);
                            } else {
                                Log.debug(TAG, "googleBind code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };

                } else {
                    params.put("deviceid", androidId);
                    Log.debug(TAG, "token is empty = " + TextUtils.isEmpty(token));
                    result = new LoginResponse();
                    URL = Domain.HOST + "/nation/account/nationlogin";
                    resultHandler = new GHCApi.ResultHandler() {

                        @Override
                        public void handleResult(int code, String msg,
                                                 Map<String, String> data) {
                            if (code == 0) {
                                // LoginType written here is cleared and rewritten by loginSuccess.
                                // The stored value ends up as the auth argument passed on the next
                                // line.
                                SharedPreferencesUtil.setSharedPreferences(activityRef.get(),
                                        "LoginType", authType);
                                loginSuccess(activityRef.get(), "google", result);
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                                if (supplementDialog.get() == null) {
                                    return;
                                }
                                supplementDialog.get().show();
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                                if (loginCancleTipDialog.get() == null) {
                                    return;
                                }
                                loginCancleTipDialog.get().show();
                            } else {
                                Log.debug(TAG, "googleLogin code " + code + "," + msg);
                                // Every other failure reaches the caller through loginError with
                                // an empty data map.
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                }
                break;
            // twitter
            case "twitter":
                result = new LoginResponse();
                params.put("companyId", "505");
                // authToken，授权身份认证令牌
                params.put("accessToken", token);
                // accessTokenSecret，授权身份密令牌
                params.put("accessTokenSecret", accessTokenSecret);
                // 第三方用户id
                params.put("thirdUserId", thirdUserId);
                // Twitter sends both the access token and its secret plus the third-party user id
                // in both forms. Only the device-id key, the URL and the reply handling differ.
                if (isGuestUpgrade) {
                    params.put("deviceId", androidId);
                    URL = Domain.HOST + "/nation/account/twitterBind";
                    resultHandler = new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String msg, Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                loginSuccessWithSaveData(activityRef.get(), authType, result);
                            } else {
                                Log.debug(TAG, "twitterBind code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                } else {
                    params.put("deviceid", androidId);
                    URL = Domain.HOST + "/nation/account/twitterlogin";
                    resultHandler = new GHCApi.ResultHandler() {

                        @Override
                        public void handleResult(int code, String msg,
                                                 Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                SharedPreferencesUtil.setSharedPreferences(activityRef.get(),
                                        "LoginType", authType);
                                loginSuccess(activityRef.get(), "twitter", result);
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                                if (supplementDialog.get() == null) {
                                    return;
                                }
                                supplementDialog.get().show();
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                                if (loginCancleTipDialog.get() == null) {
                                    return;
                                }
                                loginCancleTipDialog.get().show();
                            } else {
                                Log.debug(TAG, "twitterLogin code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                }
                break;
            // guest
            case "guest":
                // Guest login has no token or companyId. It identifies the device by the Android
                // id, the LogIDUtil id and the advertising id. It has no bind form, so
                // isGuestUpgrade is ignored.
                params.put("deviceid", androidId);
                params.put("logId", LogIDUtil.id(activityRef.get()));
                params.put("clientDeviceId", SystemInfo.getAdvertisingId());
                result = new LoginResponse();
                URL = Domain.HOST + "/nation/account/nationguestlogin";
                resultHandler = new GHCApi.ResultHandler() {

                    @Override
                    public void handleResult(int code, String msg,
                                             Map<String, String> data) {
                        if (code == 0) {
                            Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                            SharedPreferencesUtil.setSharedPreferences(activityRef.get(),
                                    "LoginType", authType);
                            // The literal "guest" becomes LoginType in loginSuccess, which
                            // autoLogin later reads back as its auth value.
                            loginSuccess(activityRef.get(), "guest", result);
                        } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                            if (supplementDialog.get() == null) {
                                return;
                            }
                            supplementDialog.get().show();
                        } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                            if (loginCancleTipDialog.get() == null) {
                                return;
                            }
                            loginCancleTipDialog.get().show();
                        } else {
                            Log.debug(TAG, "guestLogin code " + code + "," + msg);
                            loginError(activityRef.get(), code, msg);
                        }
                    }
                };
                break;
            // facebook
            case "facebook":
                result = new LoginResponse();
                params.put("companyId", "503");
                // 使用AccessToken作为身份认证
                params.put("facebookToken", token);
                if (isGuestUpgrade) {
                    params.put("deviceId", androidId);
                    URL = Domain.HOST + "/nation/account/nationfacebookbind";
                    resultHandler = new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String msg, Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                loginSuccessWithSaveData(activityRef.get(), authType, result);
                            } else {
                                Log.debug(TAG, "facebookBind code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                } else {
                    params.put("deviceid", androidId);
                    // Facebook login posts to the same endpoint as google login. The two differ by
                    // companyId and by the token parameter name.
                    URL = Domain.HOST + "/nation/account/nationlogin";
                    resultHandler = new GHCApi.ResultHandler() {

                        @Override
                        public void handleResult(int code, String msg,
                                                 Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                SharedPreferencesUtil.setSharedPreferences(activityRef.get(),
                                        "LoginType", authType);
                                loginSuccess(activityRef.get(), "facebook", result);
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                                if (supplementDialog.get() == null) {
                                    return;
                                }
                                supplementDialog.get().show();
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                                if (loginCancleTipDialog.get() == null) {
                                    return;
                                }
                                loginCancleTipDialog.get().show();
                            } else {
                                Log.debug(TAG, "facebookLogin code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                }
                break;
            // line
            case "line":
                result = new LoginResponse();
                params.put("companyId", "506");
                params.put("lineToken", token);
                // LINE sends thirdUserId and lineType "1" in both forms, so only the URL and the
                // reply handling differ between bind and login.
                if (isGuestUpgrade) {
                    params.put("deviceId", androidId);
                    params.put("thirdUserId", thirdUserId);
                    params.put("lineType", "1");
                    URL = Domain.HOST + "/nation/account/lineBind";
                    resultHandler = new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String msg, Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                loginSuccessWithSaveData(activityRef.get(), authType, result);
                            } else {
                                Log.debug(TAG, "lineBind code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                } else {
                    params.put("thirdUserId", thirdUserId);
                    params.put("deviceId", androidId);
                    params.put("lineType", "1");
                    URL = Domain.HOST + "/nation/account/linelogin";
                    resultHandler = new GHCApi.ResultHandler() {

                        @Override
                        public void handleResult(int code, String msg,
                                                 Map<String, String> data) {
                            if (code == 0) {
                                Log.debug(TAG, "post success " + code + "," + msg + ",data = " + data.toString());
                                SharedPreferencesUtil.setSharedPreferences(activityRef.get(),
                                        "LoginType", authType);
                                loginSuccess(activityRef.get(), "line", result);
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                                if (supplementDialog.get() == null) {
                                    return;
                                }
                                supplementDialog.get().show();
                            } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                                if (loginCancleTipDialog.get() == null) {
                                    return;
                                }
                                loginCancleTipDialog.get().show();
                            } else {
                                Log.debug(TAG, "lineLogin code " + code + "," + msg);
                                loginError(activityRef.get(), code, msg);
                            }
                        }
                    };
                }
                break;
            // Any other authType, including a different capitalisation, leaves the method without
            // a request or a callback.
            default:
                return;
        }
        // 采用POST请求
        GHomeRequest.PostSecurity(activityRef.get(), URL, params, result, resultHandler, true);

    }

    // 使用本地保存的userid和autokey自动登录
    public static void autoLogin(final Activity mActivity, final GHCApi.ResultHandler handler) {
        // Logs in silently from the stored user id and auto-key. On success it finishes through
        // loginSuccess, using the LoginType saved by the last login as auth.
        Log.debug(TAG, "autoLogin");
        // Setting the cached handler here lets loginSuccess report to this caller even if the
        // handler-taking login was never used.
        mResultHandler = new SoftReference<>(handler);
        WeakReference<Activity> activityRef = new WeakReference<>(mActivity);
        // getLoginInfo does not read its type argument, so the same keys are read for every login
        // type.
        LoginResponse mLoginInfoModel =
                Login.getLoginInfo(activityRef.get(), Config.loginInst.getLoginType());
        Log.debug(TAG, "mLoginInfoModel.getUserid=" + mLoginInfoModel.getUserid() + ",mLoginInfoModel.getAutokey is empty=" + TextUtils.isEmpty(mLoginInfoModel.getAutokey()));
        String userid = mLoginInfoModel.getUserid();
        String autokey = mLoginInfoModel.getAutokey();
        // Both stored values must pass StringUtil.isNull. Otherwise the handler gets
        // ERROR_NO_LOGIN at once and no request is sent.
        if (!StringUtil.isNull(userid, false) && !StringUtil.isNull(autokey, false)) {
            final LoginResponse result = new LoginResponse();
            String androidId = "" + SystemInfo.getDeviceIdAndroidId(activityRef.get());
            Log.info(TAG, "deviceid = " + androidId);
            Map<String, String> params = new HashMap<>();
            params.put("autokey", autokey);
            params.put("user_id", userid);
            params.put("deviceid", androidId);
            String URL = Domain.HOST + "/fh/account/loginauto";
            GHCApi.ResultHandler resultHandler = new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> data) {
                    Log.debug(TAG, "auto login response = " + data.toString());
                    if (code == 0) {
                        // An empty saved LoginType is still non-null, so loginSuccess clears and
                        // rewrites the keys and stores "" as the new type.
                        String authType = SharedPreferencesUtil.getSharedPreferencesValue(activityRef.get(), "LoginType", "");
                        loginSuccess(activityRef.get(), authType, result);
                    } else if (ErrorCode.ERROR_LOGIN_HAVE_PAYPREPARE == code) {
                        // Fresh dialogs are built here from the handler argument, because the
                        // static ones exist only after the handler-taking login has run.
                        SupplementDialog supplementDialog = new SupplementDialog(
                                activityRef.get(),
                                Domain.SUPPLEMENT_URL_DEFAULT + "/refund",
                                handler);
                        supplementDialog.show();
                    } else if (ErrorCode.ERROR_LOGIN_HAVE_HESITATE == code) {
                        LoginCancleTipDialog loginCancleTipDialog =
                                new LoginCancleTipDialog(activityRef.get(), handler);
                        loginCancleTipDialog.show();
                    } else {
                        // Other failures go straight to handler with the server's data, not
                        // through mResultHandler.
                        if (handler != null) {
                            handler.handleResult(code, msg, data);
                        }
                    }
                }
            };

            GHomeRequest.PostSecurity(activityRef.get(), URL, params, result, resultHandler, true);
        } else {
            if (handler != null) {
                handler.handleResult(ErrorCode.ERROR_NO_LOGIN, ErrorCode.getErrMsg(ErrorCode.ERROR_NO_LOGIN), new HashMap<String, String>());
            }
        }
    }

    /**
     * Asks the server to end the stored session. On success it clears the stored keys and resets
     * the secure key before reporting code 0 with an empty map.
     */
    public static void logout(final Activity context, final GHCApi.ResultHandler handler) {
        Log.debug(TAG, "logout");
        LoginResponse loginInfoModel =
                Login.getLoginInfo(context, Config.loginInst.getLoginType());
        // No stored user id means there is nothing to log out, so ERROR_NO_LOGIN is reported
        // without a request.
        if (loginInfoModel == null || StringUtil.isNull(loginInfoModel.getUserid(), false)) {
            if (handler != null) {
                handler.handleResult(ErrorCode.ERROR_NO_LOGIN, ErrorCode.getErrMsg(ErrorCode.ERROR_NO_LOGIN), new HashMap<String, String>());
            }
            return;
        }
        String userid = loginInfoModel.getUserid();
        // Sends the area last given to loginArea, or an empty string if none was set in this
        // process.
        String gameAreaId = Environment.getValue("Environment_GameAreaId", "");
        Map<String, String> params = new HashMap<>();
        params.put("autokey", loginInfoModel.getAutokey());
        params.put("area", gameAreaId);
        params.put("user_id", userid);

        String URL = Domain.HOST + "/fh/account/logout";
        LogoutResponse result = new LogoutResponse();
        GHCApi.ResultHandler resultHandler = new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (code == 0) {
                    // Clearing is skipped when the configured login type is null, because
                    // clearLoginInfo returns early on a null type.
                    clearLoginInfo(context, Config.loginInst.getLoginType());
                    Init.resetSecureKey();
                    if (handler != null) {
                        handler.handleResult(0, ErrorCode.getErrMsg(0),
                                new HashMap<String, String>());
                    }
                } else {
                    if (handler != null) {
                        // On failure the stored keys stay, so autoLogin can still use them
                        // afterwards.
                        handler.handleResult(code, msg, data);
                    }
                }
            }
        };

        GHomeRequest.PostSecurity(context, URL, params, result, resultHandler, true);
    }

    /**
     * Reads the stored user id and auto-key into a new LoginResponse. Returns null only for a null
     * context. When no user id is stored, both fields keep the LoginResponse defaults. type is not
     * read.
     */
    public static LoginResponse getLoginInfo(Activity context, String type) {
        if (context == null) {
            return null;
        }
        String userId = "";
        String autokey = "";
        LoginResponse model = new LoginResponse();
        userId = SharedPreferencesUtil.getSharedPreferencesValue(context,
                "UserId", "");
        Log.debug(TAG, "userId = " + userId);
        // The auto-key is read only when a user id exists, so a leftover key without an id is
        // never returned.
        if (!StringUtil.isEmpty(userId)) {
            autokey = SharedPreferencesUtil.getSharedPreferencesValue(context,
                    "AutoKey", "");
            model.setUserid(userId);
            model.setAutokey(autokey);
        }
        return model;
    }

    /**
     * loginType acts only as a guard: null skips clearing, and any non-null value clears all
     * three keys.
     */
    public static void clearLoginInfo(Activity context, String loginType) {
        // A null context also returns without writing anything.
        if (loginType == null || context == null) {
            return;
        }
        // Keys are set to empty strings rather than removed, so later reads get "", the same
        // default getLoginInfo and loginArea use when nothing was stored.
        SharedPreferencesUtil.setSharedPreferences(context, "UserId", "");
        SharedPreferencesUtil.setSharedPreferences(context, "AutoKey", "");
        SharedPreferencesUtil.setSharedPreferences(context, "LoginType", "");
    }


}
