/*
 * Bridge called from Unity that decides whether the privacy consent screen must be shown.
 * initializePrivacy wraps the Unity game object name in a ResultHandler, and privacy stores that
 * handler statically for PrivacyActivity. privacy then either reports "true" at once, when consent
 * is already saved, or launches the screen on the UI thread. The answer reaches Unity as an
 * InitCallback message on that object, and a single instance built by sharedInstance keeps the
 * context used for the preferences lookup and the launch.
 */
package com.w3l.flora_internation_core.unitycall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.w3l.flora_internation_core.api.ResultHandler;
import com.w3l.flora_internation_core.privacy.PrivacyActivity;

/**
 * Flora: 初始化
 */
public class UnityFloraCall {
    /**
     * Flora sdk 相关日志Tag
     */
    public static final String TAG_FLORA = "Flora";

    /**
     * Flora for unity 相关日志Tag
     */
    public static final String TAG_UNITY = "FloraSdkActivity";
    /**
     * Set by the constructor. Once it is set, sharedInstance returns it and ignores any later
     * context.
     */
    private static UnityFloraCall instance;
    /**
     * Static, so only the handler from the most recent privacy call is reachable by
     * PrivacyActivity. Held strongly, so the result reaches Unity however long the screen is open.
     */
    public static ResultHandler mResultHandler;
    private Context mContext;
    private long mLastClickTime = 0;

    private UnityFloraCall(Context context)
    {
        mContext = context;
        instance = this;
    }

    public static void launchPrivacyActivity(Activity activity,String userUrl,String privacyUrl) {
       startPrivacyIntent(activity,userUrl,privacyUrl);
    }

    private static void startPrivacyIntent(Activity activity,String userUrl,String privacyUrl){
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("userUrl", userUrl);
        intent.putExtra("privacyUrl", privacyUrl);
        activity.startActivity(intent);
    }

    private void privacy(String unityObjectName,String userUrl,String privacyUrl, ResultHandler handler) {
        // The handler is stored before the check so it is already in place when the activity
        // starts and calls it.
        mResultHandler = handler;
        SharedPreferences preferences = mContext.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        boolean isAgree = preferences.getBoolean("agreed", false);
        if (!isAgree){
            // mContext must be an Activity here, since the cast is needed to start the screen and
            // to run on its UI thread.
            startPrivacyActivity((Activity)mContext,userUrl,privacyUrl);
        } else {
            // Already agreed: Unity gets "true" directly and the handler is not called.
            UnityPlayer.UnitySendMessage(unityObjectName,  "InitCallback", "true" );
        }
    }


    public static UnityFloraCall sharedInstance(Context context)
    {
        if (context == null)
        {
            Log.e(TAG_UNITY, "sharedInstance: App context is required to get sdk instance");
            // Callers get null instead of an instance and must check for it.
            return null;
        }
        return instance == null ? new UnityFloraCall(context) : instance;
    }

    private static void startPrivacyActivity(Activity activity,String userUrl,String privacyUrl){
        // Reaches only the adapters registered with the project's Log class.
        com.w3l.flora_internation_core.Log.Log.debug("GHome-GHCore-Privacy", "startPrivacyActivity");
        // The launch is posted so it runs on the activity's UI thread, whatever thread privacy was
        // called on.
        activity.runOnUiThread(
                ()->{
                    UnityFloraCall.launchPrivacyActivity(activity, userUrl, privacyUrl);
        });
    }

    public void initializePrivacy(String gameObjectName,String userUrl,String privacyUrl) {
        privacy(gameObjectName,userUrl,privacyUrl,new ResultHandler(){
            @Override
            public void handleResult(String result){
                // result is "true" or "false" as passed by PrivacyActivity, sent to the same
                // InitCallback method that the already-agreed path uses.
                UnityPlayer.UnitySendMessage(gameObjectName, "InitCallback", result);
            }
        });
    }
}
