/*
 * Shows a two-choice dialog for an account that is pending deletion. The login button posts a
 * cancel-deletion request and, when it succeeds, runs the full login-success flow, while the
 * return button clears the HTTP token and logs out. The activity and the caller's result handler
 * are held through SoftReference fields, so every use calls get(). The login-success flow stores
 * the ids in Environment and SharedPreferences and builds the data map for the caller. It then
 * chains an activation-code dialog, a birth-date dialog or a direct callback, and finally
 * initialises the pay mode if one is configured.
 */
package com.galmera.google.deleteaccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.pay.GModePay;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.supplement.SupplementDialog;
import com.galmera.google.utils.ChooseBirthDialogUtil;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class LoginCancleTipDialog extends BaseDialog {
    /**
     * Both references are read with get() at each use, which returns null once the referent has
     * been cleared; the result handler is null-checked before every direct call made here.
     */
    private SoftReference<Activity> activity;
    private SoftReference<GHCApi.ResultHandler> resultHandler;
    private static final String TAG = "GHome-LoginCancleTipDialog";

    public LoginCancleTipDialog(Activity activity, GHCApi.ResultHandler resultHandler) {
        super(activity, ResourceFinder.getStyleId(activity,"gl_app_theme_light_supplement"));
        this.activity = new SoftReference<>(activity);
        this.resultHandler = new SoftReference<>(resultHandler);
    }

    /**
     * Any exception from the base dismiss is printed and swallowed, so the click handlers can
     * dismiss without guarding the call.
     */
    @Override
    public void dismiss(){
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(),"gl_view_writtenoff_hesitate_tip"));

        // The dialog is dismissed right after the request is sent, without waiting for the
        // response; the response callbacks then work only through the soft references.
        TextView tvLogin = findViewById(ResourceFinder.getId(activity.get(), "tv_login"));
        tvLogin.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                entryGame();
                dismiss();
            }
        });

        TextView tvLoginReturn = findViewById(ResourceFinder.getId(activity.get(), "tv_login_return"));
        tvLoginReturn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The shared HTTP token is blanked before logout, and the null callback means no
                // logout result is reported from this dialog.
                HttpConfig.TOKEN = "";
                GCoreGHome.getInstance().logout(activity.get(), null);
                dismiss();
            }
        });
    }

    /**
     * Posts with an empty parameter map; loginInfo is handed to the request and read again only in
     * the success branch, so its fields there are whatever the request left in it.
     */
    private void entryGame() {
        Map<String, String> params = new HashMap<>();
        LoginResponse loginInfo = new LoginResponse();
        GHomeRequest.PostSecurity(activity.get(), Domain.HOST + "/nation/account/cancelAcctDeletion", params,
                loginInfo, new GHCApi.ResultHandler() {
                    @Override
                    public void handleResult(final int result, final String errMsg, Map<String, String> data) {
                        // 0 completes the login, -4100611 opens the supplement page at the default
                        // supplement URL plus "/refund" with the caller's handler, and any other
                        // code is forwarded through loginError.
                        if (0 == result) {
                            Log.debug(TAG, "post success " + result + "," + errMsg + ",data = " + data.toString());
                            // This value does not last: loginSuccess clears LoginType and then
                            // writes Config.loginInst's login type in its place.
                            SharedPreferencesUtil.setSharedPreferences(activity.get(), "LoginType", loginInfo.getLoginType());
                            loginSuccess(activity.get(), loginInfo);
                        } else if(-4100611 == result){
                            new SupplementDialog(activity.get(),Domain.SUPPLEMENT_URL_DEFAULT+"/refund",resultHandler.get()).show();
                        } else {
                            Log.debug(TAG, "code " + result + "," + errMsg);
                            loginError(activity.get(), result, errMsg);
                        }
                    }
                }, true);
    }

    /**
     * The activity argument is not used; the caller always receives an empty map on error.
     */
    private void loginError(Activity mActivity, int result, String errMsg) {
        if (resultHandler.get() != null) {
            resultHandler.get().handleResult(result, errMsg, new HashMap<String, String>());
        }
    }

    /**
     * The user id falls back to the guest id when the userid is empty; for example, userid "" and
     * guestId "g1" give userId "g1", stored locally and sent as "userid".
     */
    private void loginSuccess(Activity mActivity, LoginResponse loginInfo) {
        Log.debug(TAG, "loginSuccess userid = " + loginInfo.getUserid() + ",autokey =" + loginInfo.getAutokey());

        String userId;
        if (TextUtils.isEmpty(loginInfo.getUserid())) {
            userId = loginInfo.getGuestId();
        } else {
            userId = loginInfo.getUserid();
        }

        Environment.setValue("Environment_UserId", userId);
        Environment.setValue("Environment_Ticket", loginInfo.getTicket());
        Environment.setValue("Environment_Autokey", loginInfo.getAutokey());

        // Any non-null key, "" included, wipes all three saved entries, which are then rewritten
        // just below.
        clearLoginInfo(mActivity, "");
        //本地保存数据
        SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", userId);
        SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", loginInfo.getAutokey());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", Config.loginInst.getLoginType());

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userid", userId);
        dataMap.put("ticket", loginInfo.getTicket());
        // isGuest depends only on whether a guest id is present, not on which id was chosen above;
        // isBind is "false" only for 0, and any other value gives "true".
        if (TextUtils.isEmpty(loginInfo.getGuestId())) {
            dataMap.put("isGuest", "false");
        } else {
            dataMap.put("isGuest", "true");
        }

        if (loginInfo.getIsBind() == 0) {
            dataMap.put("isBind", "false");
        } else {
            dataMap.put("isBind", "true");
        }

        dataMap.put("accountType", Config.loginInst.getLoginType());
        dataMap.put("loginType", String.valueOf(loginInfo.getLoginType()));

        Log.debug(TAG, "accountType = " + Config.loginInst.getLoginType());

        // Three exits: activation required shows the code dialog, whose success path then makes
        // the same birth-date check as below and whose failure path forwards its code, message and
        // data unchanged; otherwise a required info collection opens the birth picker; otherwise
        // the caller gets code 0 with dataMap.
        if (loginInfo.getActivation() == 1) {// 需要输入激活码
            new EnterActivationCodeDialogUtil(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> data) {
                    if (code == 0) {
                        if (loginInfo.getNeedCollectInfo() == 1) {//需要收集信息
                            // Collection is forced only when forceCollectInfo is exactly 1.
                            boolean isForce = loginInfo.getForceCollectInfo() == 1 ? true : false;
                            new ChooseBirthDialogUtil(mActivity, 1, isForce, resultHandler.get(),
                                    dataMap).initCustomTimePicker();
                        } else {// 回调
                            if (resultHandler.get() != null) {
                                resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                            }
                        }
                    } else {
                        if (resultHandler.get() != null) {
                            resultHandler.get().handleResult(code, msg, data);
                        }
                    }

                }
            }, dataMap).show();
        } else if (loginInfo.getNeedCollectInfo() == 1) {// 直接弹出生日界面
            boolean isForce = loginInfo.getForceCollectInfo() == 1 ? true : false;
            new ChooseBirthDialogUtil(mActivity, 1, isForce, resultHandler.get(),
                    dataMap).initCustomTimePicker();
        } else {// 回调
            if (resultHandler.get() != null) {
                resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
            }
        }

        // Runs on every success path at once, without waiting for any dialog opened above; its
        // result is only logged.
        if (Config.mModePay != null) {
            Config.mModePay.initial(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> data) {
                    Log.debug(TAG, "initial code = " + code + ",msg = " + msg);
                }
            });
        }
    }

    /**
     * 清除本地保存的登录记录（avoidKey 为 null 时不清除）
     */
    public void clearLoginInfo(Activity mActivity, String avoidKey) {
        // Apart from the null test the key's content is unused, and a null activity also skips the
        // clearing.
        if (avoidKey != null && mActivity != null) {
            //本地保存数据
            SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", "");
            SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", "");
            SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", "");
        }

    }

}
