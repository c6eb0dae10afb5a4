/*
 * Thin entry point for the login operations. initial passes the app key and custom parameters to
 * Config.loginInst and then initializes it. login and loginArea delegate to Login; loginArea first
 * stores areaId in Environment. logout runs the login object's logout and then Login.logout, but
 * only when the code is 0. destrory and onActivityResult only log.
 */
package com.galmera.ghomecore.login;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class LoginFacade {

    private static String TAG = "GHome-GHCore-LoginFacade";

    public void destrory(Activity activity, GHCApi.ResultHandler handler){
        Log.debug(TAG, "destory");
    };

    /**
     * The handler may be null here, and every path checks it; when Config.loginInst is missing,
     * ERROR_INIT_ERROR is reported.
     */
    public void initial( final Activity activity, String appKey,String customParams, final GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        if (Config.loginInst != null ) {
            Config.loginInst.setExtendParam(appKey, customParams);
            // The wrapper logs the login type and init code, then passes the result through
            // unchanged.
            Config.loginInst.initial(activity, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> params) {
                    Log.debug(TAG, Config.loginInst.getLoginType() + " init code " + code);
                    if (handler != null) {
                        handler.handleResult(code, msg, params);
                    }
                }
            });
        } else if (handler != null) {
            handler.handleResult(ErrorCode.ERROR_INIT_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_INIT_ERROR), new HashMap<String, String>());
        }
    }

    public void login(Activity activity, boolean isGuestUpgrade, GHCApi.ResultHandler handler) {
        Login.login(activity, isGuestUpgrade, handler);
    }

    public void loginArea(Activity activity, String areaId, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "loginArea");
        Environment.setValue("areaId", areaId);
        Login.loginArea(activity, areaId, handler);
    }

    /**
     * Unlike initial, this never checks the handler for null, so callers must pass one.
     */
    public void logout(final Activity context, final GHCApi.ResultHandler handler) {
        Log.debug(TAG, "logout");
        if (Config.loginInst != null) {
            Config.loginInst.logout(context, new GHCApi.ResultHandler() {
                @Override
                public void handleResult(int code, String msg, Map<String, String> params) {
                    // A non-zero code skips Login.logout and returns that code and message to the
                    // caller as-is.
                    if (code == 0)  {
                        Login.logout(context, handler);
                    } else {
                        handler.handleResult(code, msg, params);
                    }
                }
            });
        } else {
            handler.handleResult(ErrorCode.ERROR_NO_LOGIN, ErrorCode.getErrMsg(ErrorCode.ERROR_NO_LOGIN), new HashMap<String, String>());
        }
    };

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug(TAG, "handleActivityResult");
        // Always reports the result as not handled.
        return false;
    };

}
