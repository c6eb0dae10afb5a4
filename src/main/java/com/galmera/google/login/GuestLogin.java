/*
 * Guest login with no provider step: initial and logout report success at once, and login goes
 * straight to the shared server login.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.login.Login;

import java.util.HashMap;

/**
 * 游客登录
 */
public class GuestLogin implements GHCApi.ILogin {
    private static final String TAG = "GHome-GuestLogin"; // TAG标签

    @Override
    public String getLoginType() {
        return "guest";
    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        if (handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void destrory(Activity activity,GHCApi.ResultHandler handler) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(final Activity activity, final boolean isGuestUpgrade, GHCApi.ResultHandler handler, final ILoginProcess iLoginProcess) {
        // Passes the login type from Config.loginInst, an empty token and no secret or user ID;
        // the call is skipped when the shared activity has been cleared.
        if (Login.activitySoftReference.get() != null)
            Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(), "", isGuestUpgrade, null, null);
        // The process ends whether or not the server login was started.
        iLoginProcess.onLoginProcessEnd();
    }

    @Override
    public void logout(Activity activity, GHCApi.ResultHandler handler) {
        if (handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }
}
