/*
 * Implements the login interface for the "email" login type, but only initial and logout do any
 * work. Each reports success, code 0 with its matching error message and an empty result map, to
 * the caller's handler, and skips the call when the handler is null. Login, the lifecycle hooks,
 * extra parameters and destroy have no effect.
 */
package com.galmera.google.login.email;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;

import java.util.HashMap;
import java.util.Map;

public class EmailLogin implements GHCApi.ILogin {

    private static final String TAG = "GHome-EmailLogin";

    @Override
    public String getLoginType() {
        // This string is the login type this object reports to callers of the interface.
        return "email";
    }

    @Override
    public void login(Activity activity, boolean reLogin, GHCApi.ResultHandler resultHandler, ILoginProcess loginProcess) {

    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler resultHandler) {
        Log.debug(TAG, "initial");
        if (resultHandler != null) {
            // A new empty map is passed so the handler receives a map rather than null even though
            // there are no result values.
            final Map<String, String> resultMap = new HashMap<String, String>();
            resultHandler.handleResult(0, ErrorCode.getErrMsg(0), resultMap);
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
    }

    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void logout(Activity activity, GHCApi.ResultHandler resultHandler) {
        // The class keeps no session state, so logout reports success at once.
        if (resultHandler != null) {
            final Map<String, String> resultMap = new HashMap<String, String>();
            resultHandler.handleResult(0, ErrorCode.getErrMsg(0), resultMap);
        }
    }

    @Override
    public void destrory(Activity activity, GHCApi.ResultHandler resultHandler) {

    }
}
