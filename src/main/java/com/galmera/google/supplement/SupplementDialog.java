/*
 * Hosts a web page listing pending supplement orders and links it to native payment and login
 * flows. onCreate builds the WebView, registers a SupplementJsBridge under the name
 * supplementJsBridge and loads the page. The page then calls through the bridge into
 * getSupplementList and getSupplementPay, and their results go back to the page through the
 * bridge's callbacks. When the server reports no pending orders the dialog closes and, if it was
 * opened from login, afterLogin confirms the login and reports the outcome to the stored handler.
 * isShowTipDialog, set by each list or load result, decides whether the close button opens
 * SupplementTipDialog or simply dismisses.
 */
package com.galmera.google.supplement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.ui.ToastUtil;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.LoginResponse;
import com.galmera.ghomecore.pay.PayInternalHandler;
import com.galmera.ghomecore.pay.PayPrepareInfo;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.w3l.flora_internation_core.Dialog.BaseDialog;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.api.IGHomeApi;
import com.galmera.google.utils.ChooseBirthDialogUtil;
import com.galmera.google.utils.EnterActivationCodeDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplementDialog extends BaseDialog {
    private static final String TAG = "GHome-SupplementDialog";
    WebView webView;
    private WebSettings webSettings;
    private String url;
    /**
     * Held softly, so every use goes through get(), which returns null once the reference has been
     * cleared.
     */
    private SoftReference<Activity> activity;
    /**
     * Set only by the constructor that takes a ResultHandler; loginError and loginSuccess report
     * the login outcome to it.
     */
    private SoftReference<GHCApi.ResultHandler> resultHandler;
    RelativeLayout rlLoad;
    SupplementJsBridge supplementApi;
    /**
     * Set only by the constructor that takes a PayInternalHandler; the tip dialog's result is
     * forwarded to it.
     */
    private SoftReference<PayInternalHandler> handler;
    private SupplementTipDialog tipDialog;
    /**
     * True makes the close button open the tip dialog, false lets it dismiss directly; it turns
     * false only when the server returns an empty order list.
     */
    boolean isShowTipDialog = true;
    /**
     * Decides whether an empty order list leads into afterLogin and which action the tip dialog's
     * switch button takes.
     */
    boolean isFromLogin = true;

    /**
     * Static, so the last parsed order list is shared by every instance; it is replaced on each
     * successful query that contains the supplementOrderList key.
     */
    static List<PayPrepareInfo> payPrepareInfoList;

    /**
     * Login-path constructor: stores the result handler and leaves isFromLogin at its default of
     * true.
     */
    public SupplementDialog(Activity context, String url,
        GHCApi.ResultHandler callback) {
        super(context,
            ResourceFinder.getStyleId(context, "gl_app_theme_light_supplement"));
        activity = new SoftReference<>(context);
        this.url = url;
        this.resultHandler = new SoftReference<>(callback);
    }

    /**
     * Payment-path constructor: stores the pay handler and the caller's isFromLogin flag;
     * resultHandler is not set here.
     */
    public SupplementDialog(Activity context, String url,
        PayInternalHandler handler,boolean isFromLogin) {
        super(context,
            ResourceFinder.getStyleId(context, "gl_app_theme_light_supplement"));
        activity = new SoftReference<>(context);
        this.url = url;
        this.handler = new SoftReference<>(handler);
        this.isFromLogin = isFromLogin;
    }

    /**
     * Posts to the loginConfirm endpoint with the Android device id in a deviceid header;
     * GHomeRequest fills loginInfo, which the callback then reads. Code 0 goes to loginSuccess,
     * any other code goes to loginError, and the dialog is dismissed in both cases.
     */
    final void afterLogin(final Activity activity) {
        final LoginResponse loginInfo = new LoginResponse();
        Map<String, String> headers = new HashMap<>();
        headers.put("deviceid", SystemInfo.getDeviceIdAndroidId(activity));
        GHomeRequest.PostSecurity(activity, Domain.HOST + "/nation/account/loginConfirm", headers, loginInfo,
            new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> data) {
                    if (code == 0) {
                        Log.debug(TAG,
                            "afterLoginSuccess userid = " + loginInfo.getUserid() + ",data=" + data);
                        loginSuccess(activity, loginInfo);
                    } else {
                        Log.debug(TAG, "afterLoginError code " + code + "," + msg);
                        loginError(activity, code, msg);
                    }
                    // dismiss() catches exceptions, so calling it here after getSupplementList has
                    // already closed the dialog does not throw out of this callback.
                    dismiss();
                }
            }, true);
    }

    /**
     * 登录失败
     */
    private void loginError(Activity activity, int code, String msg) {
        // Forwards the failure code and message with an empty map; nothing is reported if the
        // handler has been cleared.
        if (resultHandler.get() != null) {
            resultHandler.get().handleResult(code, msg, new HashMap<>());
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess(Activity mActivity, LoginResponse loginInfo) {
        Log.debug("EmailLoginDialog", "loginSuccess userid = " + loginInfo.getUserid());
        // Falls back to the guest id when userid is empty: with userid "" and guestId "g7", "g7"
        // is stored and reported as the user id.
        String userId = TextUtils.isEmpty(loginInfo.getUserid()) ? loginInfo.getGuestId() : loginInfo.getUserid();
        Environment.setValue("Environment_UserId", userId);
        Environment.setValue("Environment_Ticket", loginInfo.getTicket());
        Environment.setValue("Environment_Autokey",
            loginInfo.getAutokey());
        // Clears the stored UserId, AutoKey and LoginType before the lines below write the new
        // values; its second argument is only checked for null.
        clearLoginInfo(mActivity,"");
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "UserId", userId);
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "AutoKey",
            loginInfo.getAutokey());
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "LoginType", Config.loginInst.getLoginType());
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userid", userId);
        dataMap.put("ticket", loginInfo.getTicket());
        // isGuest reflects only whether a guest id came back, so the "g7" example above yields
        // "true".
        if(TextUtils.isEmpty(loginInfo.getGuestId())){
            dataMap.put("isGuest", "false");
        }else{
            dataMap.put("isGuest", "true");
        }
        // Any isBind value other than 0 counts as bound.
        if(loginInfo.getIsBind() == 0){
            dataMap.put("isBind", "false");
        }else{
            dataMap.put("isBind", "true");
        }
        dataMap.put("accountType", Config.loginInst.getLoginType());
        dataMap.put("loginType", String.valueOf(loginInfo.getLoginType()));

        Log.debug(TAG, "accountType = " + Config.loginInst.getLoginType());

        // activation == 1 requires an activation code first. Only when that dialog returns code 0
        // does the same collect-info check as the else branch run; a non-zero code goes straight
        // to the caller with that dialog's data.
        if (loginInfo.getActivation() == 1) {
            new EnterActivationCodeDialogUtil(mActivity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> data) {
                    if (code == 0) {
                        if (loginInfo.getNeedCollectInfo() ==1){
                            boolean isForceCollectInfo = loginInfo.getForceCollectInfo() ==1 ? true : false;
                            new ChooseBirthDialogUtil(mActivity,
                                1, isForceCollectInfo, resultHandler.get(),dataMap).initCustomTimePicker();
                        } else {
                            if (resultHandler.get() != null) {
                                resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                            }
                        }
                    }else {
                        if (resultHandler.get() != null) {
                            resultHandler.get().handleResult(code, msg, data);
                        }
                    }
                }
            }, dataMap).show();
        }else {
            // needCollectInfo == 1 hands resultHandler and the result map to ChooseBirthDialogUtil
            // instead of reporting here, passing forceCollectInfo == 1 as its boolean flag.
            if (loginInfo.getNeedCollectInfo() == 1) {
                boolean isForceCollectInfo = loginInfo.getForceCollectInfo() == 1 ? true : false;
                new ChooseBirthDialogUtil(mActivity,
                    1, isForceCollectInfo, resultHandler.get(), dataMap).initCustomTimePicker();
            } else {
                if (resultHandler.get() != null) {
                    resultHandler.get().handleResult(0, ErrorCode.getErrMsg(0), dataMap);
                }
            }
        }
        // Payment module initialisation starts right after the dialogs above are shown or success
        // is reported, without waiting for them; its result is only logged.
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
     * Blanks the three saved login keys and returns without change if either argument is null.
     * userId is not read otherwise, so any non-null value, such as the one loginSuccess passes,
     * clears all three.
     */
    public void clearLoginInfo(Activity mActivity, String userId) {
        if (userId == null || mActivity == null) {
            return;
        }
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "UserId", "");
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "AutoKey", "");
        SharedPreferencesUtil.setSharedPreferences(mActivity,
            "LoginType", "");
    }
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取补充列表
     *
     */
    public void getSupplementList(Activity activity,boolean isFirst,PayPrepareInfo payInfo) {
        GCoreGHome.getInstance().querySupplementOrderList(activity, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String errMsg, Map<String, String> data) {
                if (code == 0 && data !=null) {
                    if (data.get("supplementOrderList") !=null){
                        Map<String, Object> map = new HashMap<>();
                        Gson gson = new Gson();
                        // Parses the JSON array into PayPrepareInfo objects and keeps them in the
                        // shared static list.
                        payPrepareInfoList = gson.fromJson(data.get("supplementOrderList"),
                            new TypeToken<List<PayPrepareInfo>>(){}.getType());
                        if (payPrepareInfoList != null && payPrepareInfoList.size()>0){
                            isShowTipDialog = true;
                            if (isFirst){
                                // Sends the list re-serialised by Gson rather than the server
                                // string, so the page sees only the fields PayPrepareInfo maps.
                                supplementApi.getSupplementListCallback(gson.toJson(payPrepareInfoList));
                                Log.debug(TAG, data.get("supplementOrderList"));
                            }else {
                                // Example: after paying product p1 with code 0, the page receives
                                // an object with supplementList, resultCode "0", resultMsg and
                                // productId "p1". productId is empty when payInfo or its productId
                                // is null.
                                map.put("supplementList",payPrepareInfoList);
                                map.put("resultCode",code + "");
                                map.put("resultMsg",errMsg);
                                String productId = "";
                                if(payInfo !=null && payInfo.productId !=null){
                                    productId = payInfo.productId;
                                }
                                map.put("productId",productId);
                                supplementApi.supplementPayCallback(gson.toJson(map));
                                Log.debug(TAG, "supplementPayCallback:"+gson.toJson(map));
                            }
                        }else {
                            // No pending orders are left: the close button no longer needs the tip
                            // dialog and the dialog closes. The login flow resumes through
                            // afterLogin only when the dialog was opened from login.
                            isShowTipDialog = false;
                            dismiss();
                            if (isFromLogin) {
                                afterLogin(activity);
                            }
                        }
                    }else {
                        // A response without the list key is handled like a failed query: the page
                        // is hidden, the reload panel is shown, and closing still asks through the
                        // tip dialog.
                        webView.setVisibility(View.GONE);
                        rlLoad.setVisibility(View.VISIBLE);
                        isShowTipDialog = true;
                    }
                }else {
                    Log.debug(TAG, "GetSupplementList code " + code + ",errMsg:" + errMsg);
                    webView.setVisibility(View.GONE);
                    rlLoad.setVisibility(View.VISIBLE);
                    isShowTipDialog = true;
                }
            }
        });
    }

    /**
     * 补单
     *
     * @param activity         活动
     * @param orderInfo        订单数据
     */
    public void getSupplementPay(Activity activity,String orderInfo) {
        if (orderInfo !=null && !orderInfo.isEmpty()){
            Log.debug(TAG, "supplementData:"+orderInfo);
            Gson gson = new Gson();
            PayPrepareInfo payInfo = gson.fromJson(orderInfo, PayPrepareInfo.class);
            if (payInfo.getPayChannelCode().equals(Config.SDK_ENGINE)) {
                // Pays again under the order's own order number, area and product.
                GCoreGHome.getInstance().pay(activity,
                    payInfo.getPayOrderNo(),
                    payInfo.getAreaId(),
                    payInfo.getProductId(),
                    2,
                    new IGHomeApi.Callback() {
                        @Override
                        public void callback(int code, String errMsg, Map<String, String> data) {
                            Log.debug(TAG, "SupplementPay code " + code + ",errMsg:" + errMsg);
                            String show = errMsg;
                            // Success needs code 0 and a non-null map; any other code except
                            // -10869509 shows the message from the callback.
                            if (code == 0 && data !=null){
                                show = ResourceFinder.getString(activity,"gl_supplement_success");
                            }else if(code == -10869509){
                                ToastUtil.showMessage(activity, ResourceFinder.getString(activity, "gl_supplement_cancel"));
                                return;
                            }
                            ToastUtil.showMessage(activity, show);
                            // Success and failure both refresh the list with isFirst false, which
                            // is what delivers the pay result to the page.
                            getSupplementList(activity, false, payInfo);
                        }
                    });
            }else {
                ToastUtil.showMessage(activity, ResourceFinder.getString(activity, "gl_supplement_pay_error"));
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_supplement"));

        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are disabled, so the user can leave only through the
        // close button, which checks isShowTipDialog.
        setCancelable(false);
        webView = findViewById(ResourceFinder.getId(getContext(), "webview_supplement"));
        rlLoad  = findViewById(ResourceFinder.getId(getContext(), "rl_load"));
        // The tip dialog's result is forwarded to the pay handler if it is still reachable.
        tipDialog = new SupplementTipDialog(activity.get(), ResourceFinder.getStyleId(activity.get(), "gl_app_theme_light_supplement"),this, isFromLogin, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String msg, Map<String, String> data) {
                if (handler.get() != null) {
                    handler.get().handleResult(code, msg, data);
                }
            }
        });
        webSettings = webView.getSettings();
        // 让webview进行缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置允许JS修改页面内容
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load, including reloads from the retry button, fetch the page
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        supplementApi = new SupplementJsBridge(activity.get(), webView, this);
        webView.addJavascriptInterface(supplementApi, "supplementJsBridge");
        // The page gets the system language and platform=1 as query parameters; the retry button
        // builds the same address.
        webView.loadUrl(url + "?lang=" + SystemInfo.getSysLang(activity.get()) +"&platform=" + 1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String webUrl) {
                super.onPageFinished(view, webUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                android.webkit.WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.debug(TAG, "onReceivedError,code=" + error.getErrorCode() + ",msg=" + error.getDescription());
                // Only the page itself failing shows the reload panel, not an image or icon on it.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    rlLoad.setVisibility(View.VISIBLE);
                    isShowTipDialog = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }
        });

        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (isShowTipDialog) {
                    if (tipDialog != null) {
                        tipDialog.show();
                    }
                }else {
                    dismiss();
                }
            }
        });

        findViewById(ResourceFinder.getId(getContext(), "bt_load")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Retry restores the web view and reloads; isShowTipDialog stays true, so closing
                // still asks first.
                webView.setVisibility(View.VISIBLE);
                rlLoad.setVisibility(View.GONE);
                webView.loadUrl(url + "?lang=" + SystemInfo.getSysLang(activity.get()) +"&platform=" + 1);
            }
        });

    }

    /**
     * Compares scheme and host without regard to case, and ports exactly. Uri.getPort returns -1
     * when no port is written, so a base without a port and a target with :443 count as different
     * and go to openExternally. Returns false when either string is null or the base has no scheme
     * or host.
     */
    private boolean isSameOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri other = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme())
            && base.getHost() != null && base.getHost().equalsIgnoreCase(other.getHost())
            && base.getPort() == other.getPort();
    }

    /**
     * Opens the address with ACTION_VIEW from the activity if it is still reachable; when no app
     * can handle it, the failure is only logged.
     */
    private void openExternally(String target) {
        Activity current = activity.get();
        if (current == null || target == null) {
            return;
        }
        try {
            current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException e) {
            Log.debug(TAG, "no activity for " + target);
        }
    }

}
