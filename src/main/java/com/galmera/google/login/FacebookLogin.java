/*
 * Drives the Facebook SDK's LoginManager for the "facebook" login type. initial selects native
 * login with web fallback and reports code 0. login registers a callback on a fresh
 * CallbackManager, then either starts a read-permission login for email or, when the SDK already
 * holds an access token, hands that token to the core Login.login at once. The host must forward
 * onActivityResult here, because the callbacks fire only when callbackManager receives the SDK's
 * result; destrory unregisters it. Each path through login ends by calling
 * iLoginProcess.onLoginProcessEnd.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.util.GLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookLogin implements GHCApi.ILogin{

    private static final String EMAIL = "email";

    private static final String TAG = "GHome-FacebookLogin";
    /**
     * Replaced on every login call and null until the first one, so onActivityResult and destrory
     * check it before use.
     */
    private CallbackManager callbackManager;
    /**
     * Set only when a fresh SDK login starts; the callbacks subtract it from the current time to
     * log the elapsed milliseconds.
     */
    private long startTime;

    @Override
    public void destrory(Activity context, GHCApi.ResultHandler handler) {
        if(null != callbackManager) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }

    @Override
    public String getLoginType() {
        return "facebook";
    }

    @Override
    public void initial(Activity context, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        // Tries the native app first and falls back to the SDK's own login screen when the app is
        // not available.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        if(handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void login(final Activity context,final boolean isGuestUpgrade,final GHCApi.ResultHandler handler, final ILoginProcess iLoginProcess) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Map<String, String> dataMap = new HashMap<>();
                        // For example, a startTime of 1000 and a callback at 3500 log api_cosuming
                        // as "2500".
                        dataMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                        dataMap.put("api_return_msg", "facebook login success");
                        GLogUtil.gLogPost(context, "GHomeInternationalApiCall", "login_FacebookLogin", GLogUtil.getJsonParams(dataMap, "{}"));
                        Log.debug(TAG, "success token = " + loginResult.getAccessToken());
                        // The token is read again from AccessToken rather than from loginResult,
                        // and it is passed under Config.loginInst's login type. If the core
                        // activity reference has been cleared, the server login is skipped but the
                        // process still ends.
                        if(Login.activitySoftReference.get() != null) {
                            Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(), AccessToken.getCurrentAccessToken().getToken(), isGuestUpgrade, null, null);
                        }
                        iLoginProcess.onLoginProcessEnd();
                    }

                    @Override
                    public void onCancel() {
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                        dataMap.put("api_return_msg", "facebook login cancel");
                        GLogUtil.gLogPost(context, "GHomeInternationalApiCall", "login_FacebookLogin", GLogUtil.getJsonParams(dataMap, "{}"));
                        if(handler != null) {
                            // This is the same code the Apple dialog's back key reports on its
                            // login path.
                            handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), dataMap);
                        }
                        iLoginProcess.onLoginProcessEnd();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                        dataMap.put("api_return_msg", "facebook login fail: " + exception.getMessage());
                        GLogUtil.gLogPost(context, "GHomeInternationalApiCall", "login_FacebookLogin", GLogUtil.getJsonParams(dataMap, "{}"));
                        if(handler != null) {
                            // A fixed suffix is appended to the ErrorCode message, and the SDK's
                            // own message travels in api_return_msg of the map passed along.
                            handler.handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000001)", dataMap);
                        }
                        iLoginProcess.onLoginProcessEnd();
                    }
                });

        // With no current token, the SDK login screen is needed. Otherwise the stored token goes
        // straight to Login.login without waiting for the registered callback.
        if(AccessToken.getCurrentAccessToken() == null) {
            startTime = System.currentTimeMillis();
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList(EMAIL));
        } else {
            if(Login.activitySoftReference.get() != null) {
                Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(), AccessToken.getCurrentAccessToken().getToken(), isGuestUpgrade, null, null);
            }
            iLoginProcess.onLoginProcessEnd();
        }

    }

    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void logout(Activity context, GHCApi.ResultHandler handler) {
        // logOut is only called once the SDK is initialised, and the handler gets code 0 either
        // way.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
        if(handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(null != callbackManager) {
            // Without this forwarding, the FacebookCallback registered in login never receives the
            // result.
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
