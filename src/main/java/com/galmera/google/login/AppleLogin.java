/*
 * Implements the core login interface for the "apple" login type while doing almost no work
 * itself. When a handler is given, initial and logout report code 0 straight back to it, with the
 * ErrorCode message and an empty map. The login, lifecycle, extend-parameter and activity-result
 * hooks have empty bodies. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;

import java.util.HashMap;

public class AppleLogin implements GHCApi.ILogin {

    private static final String TAG = "GHome-AppleLogin";

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void initial(Activity context, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        if(handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void destrory(Activity context, GHCApi.ResultHandler handler) {

    }

    @Override
    public void login(Activity context, boolean isGuestUpgrade, GHCApi.ResultHandler handler, ILoginProcess iLoginProcess) {

    }


    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void logout(Activity context, GHCApi.ResultHandler handler) {
        if(handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public String getLoginType() {
        // This is the same "apple" string that AppleLoginDialog passes to clearLoginInfo and
        // writes as the LoginType preference after a login.
        return "apple";
    }

}
