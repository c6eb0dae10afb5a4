/*
 * Shows a dialog whose WebView loads the server's Apple sign-in page, then waits for the page's
 * JavaScript to call back through the appleLoginJsBridge object. That callback turns the page's
 * JSON into request parameters and posts them to the login endpoint or the bind endpoint, chosen
 * by isBind. A successful login stores the account in Environment and shared preferences, may run
 * activation-code and birth-date dialogs, and starts the payment module. A successful bind stores
 * preferences and notifies IBindStatus. The outcomes are reported to the soft-held ResultHandler,
 * either directly or by the follow-up dialog it is handed to.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.contants.GlConstants;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.pay.GModePay;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.ghomecore.util.GLogUtil;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.google.deleteaccount.LoginCancleTipDialog;
import com.galmera.google.login.email.GToast;
import com.galmera.google.supplement.SupplementDialog;
import com.galmera.google.utils.ChooseBirthDialogUtil;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;
import com.tellanix.ghomelog.GalmeRaLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginDialog  extends Dialog {

    private static final String TAG = "GHome-AppleLoginDialog";
    /**
     * This is held softly, so get() can return null once it is cleared. The response callbacks
     * cast it to Activity, so the context given to either constructor must be an Activity for the
     * login and bind paths.
     */
    private final SoftReference<Context> mContext;
    /**
     * This is also soft. Each direct result call checks get() first, while follow-up dialogs
     * receive whatever get() returns at that moment.
     */
    private final SoftReference<GHCApi.ResultHandler> resultHandler;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Selects the bind endpoint, the back-key and failure codes, and the failure toast text. It
     * stays false unless the four-argument constructor sets it.
     */
    private boolean isBind = false;
    /**
     * Only the four-argument constructor sets this, so it may be null and is checked before use.
     */
    private IBindStatus iBindStatus;

    public AppleLoginDialog(Context context, GHCApi.ResultHandler resultHandler) {
        // The theme id is resolved from its resource name through ResourceFinder.
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light_supplement"));
        mContext = new SoftReference<>(context);
        this.resultHandler = new SoftReference<>(resultHandler);
    }

    public AppleLoginDialog(Context context, GHCApi.ResultHandler resultHandler, boolean isBind, IBindStatus iBindStatus) {
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light_supplement"));
        mContext = new SoftReference<>(context);
        this.resultHandler = new SoftReference<>(resultHandler);
        this.iBindStatus = iBindStatus;
        this.isBind = isBind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches cannot close the dialog, so the only ways out are the bridge callback
        // and the back key, and both of them report a result.
        this.setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_apple_login"));
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports one of two fixed codes chosen by isBind, then dismisses the dialog;
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(resultHandler != null && resultHandler.get() != null) {
                if(isBind) {
                    resultHandler.get().handleResult(-10869512, ErrorCode.getErrMsg(-10869512), new HashMap<String, String>());
                } else {
                    resultHandler.get().handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
                }
             }
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    void initView() {
        // The WebView is found by resource name, so initView must run after setContentView in
        // onCreate or this lookup returns null.
        webView = findViewById(ResourceFinder.getId(getContext(), "webview_supplement"));
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // With no cache, every opening of the dialog fetches the sign-in page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must stay enabled, because the page can only reach AuthCallback through the
        // interface added next.
        webSettings.setJavaScriptEnabled(true);
        // Exposes AuthCallback to the page under the global name appleLoginJsBridge; that name
        // must match what the page calls.
        webView.addJavascriptInterface(new AppleLoginJsBridge(),"appleLoginJsBridge");
        // The query carries the app id from Environment (empty when unset), the system language,
        // the client id and redirect URI from Config, and a fixed platform value.
        String url = Domain.WLOGIN_PIC_HOST + "/login/webview/apple?appId=" + Environment.getValue(GlConstants.CONFIG_APPID,"") + "&lang=" + SystemInfo.getSysLang(mContext.get()) + "&client_id=" + Config.APPLE_LOGIN_CLIENT_ID + "&redirect_uri=" + Config.APPLE_LOGIN_REDIRECT_URI +"&platform=4";
        Log.debug(TAG,url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Posts the credentials to the login endpoint. loginInfo is handed to the request and read in
     * the callback once the code is 0.
     */
    private void appleLogin(Map<String,String> paramMap){
        LoginResponse loginInfo = new LoginResponse();
        GHomeRequest.PostSecurity(mContext.get(),Domain.HOST + "/nation/account/appleidlogin",paramMap,loginInfo, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int error, String msg, Map<String, String> result) {
                // Two server codes open follow-up dialogs that take over the result handler
                // instead of reporting here. Any other non-zero code goes straight to the caller
                // with its message.
                if(error == 0) {
                    Log.debug(TAG, "loginSuccess userid = " + loginInfo.getUserid() + ",data="+result);
                    loginSuccess((Activity)mContext.get(),loginInfo);
                } else if(-4100613 == error){
                    // 删除账号登录取消
                    LoginCancleTipDialog dialog = new LoginCancleTipDialog((Activity)mContext.get(),resultHandler.get());
                    dialog.show();
                } else if (-4100611 == error){
                    // The page opened is the default supplement URL with /refund appended.
                    SupplementDialog dialog = new SupplementDialog((Activity)mContext.get(), Domain.SUPPLEMENT_URL_DEFAULT+"/refund",resultHandler.get());
                    dialog.show();
                }else {
                    Log.debug(TAG, "appleLogin code " + error + "," + msg);
                    if (resultHandler.get() != null) {
                        resultHandler.get().handleResult(error, msg, new HashMap<String, String>());
                    }
                }
            }
        },false);
    }

    /**
     * Uses the same request shape as appleLogin but against the bind endpoint, with no special
     * codes: any non-zero code is forwarded as is.
     */
    private void appleBind(Map<String,String> paramMap){
        LoginResponse loginInfo = new LoginResponse();
        GHomeRequest.PostSecurity(mContext.get(),Domain.HOST + "/nation/account/appleIdBind",paramMap,loginInfo, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int error, String msg, Map<String, String> result) {
                if(error == 0) {
                    loginSuccessWithSaveData((Activity)mContext.get(),loginInfo);
                } else {
                    Log.debug(TAG, "appleBind code " + error + "," + msg);
                    if (resultHandler.get() != null) {
                        resultHandler.get().handleResult(error, msg, new HashMap<String, String>());
                    }
                }
            }
        },false);
    }

    /**
     * Finishes a bind by writing UserId, AutoKey and LoginType (the numeric login type as text)
     * and telling IBindStatus before the caller. It then either opens the birth-date picker in
     * mode 3, unforced, which receives the handler and dataMap, or reports code 0 with dataMap.
     * Unlike loginSuccess, it leaves the Environment values untouched.
     */
    public void loginSuccessWithSaveData(Activity mActivity, Object result) {
        LoginResponse loginInfo = (LoginResponse) result;
        SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", loginInfo.getUserid());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", loginInfo.getAutokey());

        SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", String.valueOf(loginInfo.getLoginType()));
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("isBind", "true");
        dataMap.put("loginType", String.valueOf(loginInfo.getLoginType()));
        dataMap.put("userid", loginInfo.getUserid());
        if(null != iBindStatus)
            iBindStatus.onBindSuccess(true);

        if(loginInfo.getNeedCollectInfo() == 1) {
            new ChooseBirthDialogUtil(mActivity, 3, false, resultHandler.get(), dataMap).initCustomTimePicker();
        } else {
            if (resultHandler.get() != null) {
                resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
            }
        }
    }

    private void loginSuccess(Activity mActivity, LoginResponse loginInfo) {
        Log.debug("AppleLoginDialog","loginSuccess userid = " + loginInfo.getUserid());
        String userId;
        // An empty user id falls back to the guest id: userid "" with guestId "g7" stores and
        // reports "g7".
        if(TextUtils.isEmpty(loginInfo.getUserid())){
            userId = loginInfo.getGuestId();
        }else{
            userId = loginInfo.getUserid();
        }
        Environment.setValue("Environment_UserId", userId);
        Environment.setValue("Environment_Ticket", loginInfo.getTicket());
        Environment.setValue("Environment_Autokey", loginInfo.getAutokey());
        //清除旧用户登录信息
        clearLoginInfo(mActivity, "apple");

        // 记录登录信息
        SharedPreferencesUtil.setSharedPreferences(mActivity, "UserId", userId);
        // clearLoginInfo has just blanked the three preferences, and they are rewritten here; on
        // this path LoginType is always the literal "apple".
        SharedPreferencesUtil.setSharedPreferences(mActivity, "AutoKey", loginInfo.getAutokey());
        SharedPreferencesUtil.setSharedPreferences(mActivity, "LoginType", "apple");
        HashMap<String, String> dataMap = new HashMap<>();

        dataMap.put("userid", userId);
        dataMap.put("ticket", loginInfo.getTicket());
        // isGuest depends only on whether a guest id came back, not on which id was chosen above.
        // A response carrying both ids therefore reports the user id with isGuest "true".
        if(TextUtils.isEmpty(loginInfo.getGuestId())) {
            dataMap.put("isGuest", "false");
        } else {
            dataMap.put("isGuest", "true");
        }
        // Any non-zero isBind value from the server maps to "true".
        if(loginInfo.getIsBind() == 0) {
            dataMap.put("isBind", "false");
        } else {
            dataMap.put("isBind", "true");
        }
        dataMap.put("accountType", "apple");
        dataMap.put("loginType", String.valueOf(loginInfo.getLoginType()));
        Log.debug(TAG, "accountType = apple");

        // An activation value of 1 puts the activation-code dialog first. Only when that dialog
        // reports 0 does the flow move on, either to the birth-date picker in mode 1 (forced when
        // forceCollectInfo is 1) or to a direct success report.
        if(loginInfo.getActivation() == 1){
            // 激活码流程
            new EnterActivationCodeDialogUtil(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int error, String msg, Map<String, String> result) {
                    if(error == 0) {
                        //激活码校验成功
                        if(loginInfo.getNeedCollectInfo() == 1) {
                            //激活码校验成功，进行收集信息验证
                            new ChooseBirthDialogUtil(mActivity, 1, loginInfo.getForceCollectInfo() == 1, resultHandler.get(), dataMap).initCustomTimePicker();
                        } else {
                            //激活码校验成功，不需要收集个人信息
                            if(resultHandler.get() != null) {
                                resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                            }
                        }
                    } else {
                        //激活码校验失败
                        if(resultHandler.get() != null) {
                            // A failed check forwards the dialog's own code, message and result
                            // map, not dataMap.
                            resultHandler.get().handleResult(error, msg, result);
                        }
                    }
                }
            }, dataMap).show();
        } else {
            // This is the same collect-or-succeed choice as inside the activation callback, taken
            // at once when no activation is needed.
            if(loginInfo.getNeedCollectInfo() == 1) {
                new ChooseBirthDialogUtil(mActivity, 1, loginInfo.getForceCollectInfo() == 1, resultHandler.get(), dataMap).initCustomTimePicker();
            } else {
                //不需要收集个人信息
                if(resultHandler.get() != null) {
                    resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                }
            }
        }


        //登录完成后初始化一次支付模块
        GModePay mModePay = Config.mModePay;
        // Runs as soon as the steps above have been started, not after the player finishes them,
        // and is skipped when Config holds no payment module.
        if(null != mModePay) {
            mModePay.initial(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int error, String msg, Map<String, String> result) {
                    Log.debug(TAG, "initial code = " + error + ",msg = " + msg);
                    if (error == 0) {
                        // afterLoginResumePay is called only when initial returns 0. Both outcomes
                        // are only logged and never reach resultHandler.
                        Config.mModePay.afterLoginResumePay(mActivity, new GHCApi.ResultHandler() {
                            @Override
                            public void handleResult(int code, String msg, Map<String, String> data) {
                                Log.debug(TAG,"code = "+code+",msg="+msg+",data = "+data.toString());
                            }
                        });
                    } else {
                        Log.debug(TAG, "initial fail");
                    }
                }
            });
        }
    }

    /**
     * Blanks the three saved login preferences, and returns without writing anything when either
     * argument is null.
     */
    public void clearLoginInfo(Activity context, String loginType) {

        if ((loginType == null) || (context == null)) {
            return;
        }

        SharedPreferencesUtil.setSharedPreferences(context, "UserId", "");
        SharedPreferencesUtil.setSharedPreferences(context, "AutoKey", "");
        SharedPreferencesUtil.setSharedPreferences(context, "LoginType", "");
    }
    /**
     * Receives the page's callback; its single method closes the dialog in every case.
     */
    private class AppleLoginJsBridge{
        @JavascriptInterface
        public void AuthCallback(String data) {
            Log.debug(TAG,"AuthCallback");
            try {
                JSONObject dataObj = new JSONObject(data);
                int code;
                if(dataObj.has("code")){
                    code = dataObj.getInt("code");
                }else{
                    code = -1;
                }
                if (code == 0){
                    String appleInfo = dataObj.getString("data");
                    Map<String,String> loginRequestParam = new HashMap<>();
                    // The companyId is a fixed value and the device id comes from SystemInfo; both
                    // are sent with every bind or login request.
                    loginRequestParam.put("companyId", "504");
                    loginRequestParam.put("userId", JsonUtil.getValue(appleInfo,"appleUserId"));
                    loginRequestParam.put("appleToken",JsonUtil.getValue(appleInfo,"appleToken"));
                    loginRequestParam.put("deviceId", SystemInfo.getDeviceIdAndroidId(mContext.get()));
                    if (isBind) {
                        appleBind(loginRequestParam);
                    } else {
                        appleLogin(loginRequestParam);
                    }
                } else {
                    // On failure, a toast chosen by isBind is shown and the raw callback data is
                    // posted through GLogUtil before the result code is reported.
                    if (isBind) {
                        GToast.showToast(mContext.get(), ResourceFinder.getString(mContext.get(),"gl_bind_fail"),false);
                    } else {
                        GToast.showToast(mContext.get(), ResourceFinder.getString(mContext.get(),"gl_login_failed"),false);
                    }
                    GLogUtil.gLogPost(mContext.get(),"AppleLoginDialog","AuthCallback",data);
                    // The caller learns of the failure, as the toast tells the player.
                    int failed = isBind ? -10869513 : -10869500;
                    if (resultHandler.get() != null) {
                        resultHandler.get().handleResult(failed, ErrorCode.getErrMsg(failed), new HashMap<String, String>());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON shows the exception message as a toast and reports it through
                // GalmeRaLog.
                GToast.showToast(mContext.get(), e.getMessage(),false);
                GalmeRaLog.reportError(mContext.get(),e.getMessage());
            }
            // Dismissal runs after every branch, including the parse failure, so the page is
            // closed once it has answered.
            dismiss();
        }
    }
    /**
     * loginSuccessWithSaveData calls this with true after a successful bind, before the result
     * handler is told.
     */
    public interface IBindStatus{
        void onBindSuccess(boolean isBind);
    }
}
