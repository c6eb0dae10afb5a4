/*
 * Implements a login channel on the LINE SDK. initial reads the channel id from the manifest.
 * login stores the guest-upgrade flag, the handler and the process listener, then starts LINE's
 * login activity. For its own request code, onActivityResult passes a success to Login.login,
 * reports a cancel or an error to the handler, and always ends the login process. The handler is
 * held only through a soft reference, so results are dropped if it has been collected.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.ManifestUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.login.Login;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * LINE登录: the LINE login screen gives an access token and the user's id, which Login sends to
 * the server as a "line" login (or bind).
 */
public class LineLogin implements GHCApi.ILogin {
    private static final String TAG = "GHome-LineLogin";
    /**
     * onActivityResult ignores every other request code, so any activity result can safely be
     * passed to it.
     */
    public static final int REQUEST_CODE = 1108;

    /**
     * Empty until initial reads the "lineChannelId" manifest meta-data, so login must come after
     * initial.
     */
    private String channelId = "";
    private boolean isGuestUpgrade;
    /**
     * Starts empty, so get() returns null before login. The soft reference may also be cleared
     * later, and every use checks for null.
     */
    private SoftReference<GHCApi.ResultHandler> mHandler = new SoftReference<>(null);
    private ILoginProcess iLoginProcess;

    @Override
    public String getLoginType() {
        return "line";
    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        channelId = ManifestUtil.getMetaData(activity, "lineChannelId");
        if (handler != null) {
            // Reports success at once; no request is made here.
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void setExtendParam(String key, String value) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destrory(Activity activity, GHCApi.ResultHandler handler) {
        iLoginProcess = null;
    }

    /**
     * Opens the LINE login screen; its answer comes back through onActivityResult.
     */
    @Override
    public void login(Activity activity, boolean isGuestUpgrade, GHCApi.ResultHandler handler, ILoginProcess iLoginProcess) {
        this.isGuestUpgrade = isGuestUpgrade;
        this.mHandler = new SoftReference<>(handler);
        this.iLoginProcess = iLoginProcess;
        activity.startActivityForResult(LineLoginApi.getLoginIntent(activity, channelId), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        GHCApi.ResultHandler handler = mHandler.get();
        // On success the handler is not called here. Login.login gets the access token and the
        // LINE user id and takes over, but only while Login.activitySoftReference still holds an
        // activity.
        if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
            Log.debug(TAG, "line login success");
            if (Login.activitySoftReference.get() != null) {
                // The login type comes from Config.loginInst, not from this class's
                // getLoginType().
                Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(),
                        result.getLineCredential().getAccessToken().getTokenString(), isGuestUpgrade, null,
                        result.getLineProfile().getUserId());
            }
        } else if (result.getResponseCode() == LineApiResponseCode.CANCEL) {
            if (handler != null) {
                handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), new HashMap<String, String>());
            }
        } else if (handler != null) {
            // The message is the ErrorCode text followed by a comma and LINE's own error message.
            handler.handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + ", " + result.getErrorData().getMessage(), new HashMap<String, String>());
        }
        // Runs after success, cancel and error alike, so the login screen closes whatever the
        // outcome.
        if (iLoginProcess != null) {
            iLoginProcess.onLoginProcessEnd();
        }
    }

    @Override
    public void logout(Activity activity, GHCApi.ResultHandler handler) {
        if (handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }
}
