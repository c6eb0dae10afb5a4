/*
 * Sends app lifecycle calls, configuration, event tracking, and ID or attribution requests out to
 * up to three PurchaseQuantitySdk implementations that are looked up by class name at run time.
 * Every public method calls getSDKHelper, which loads and constructs a fresh instance on each
 * call, so no implementation object is kept from one call to the next. A target whose class cannot
 * be loaded yields null and is skipped, with only an info log. Lifecycle calls go to
 * FIREBASE_EVENT_NAME and then ADJUST_EVENT_NAME, while ad revenue and the request methods go only
 * to ADJUST_EVENT_NAME.
 */
package com.galmera.google.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

public class PurchaseQuantityHelper {
    /**
     * Shared instance returned by getInstance; the helper holds only constant fields, so this
     * instance and any separately constructed helper behave the same.
     */
    private static final PurchaseQuantityHelper INSTANCE = new PurchaseQuantityHelper();
    private static final String TAG = "PurchaseQuantitySdk";

    public PurchaseQuantityHelper(){

    }

    public static PurchaseQuantityHelper getInstance(){

        return INSTANCE;
    }
    //通过反射加载的上报实现类
    public final String ADJUST_EVENT_NAME = "com.velrizo.sdk.gadjust.AdjustHelper";
    public final String FIREBASE_EVENT_NAME = "com.velrizo.sdk.gfirebase.FirebaseHelper";
    public final String FACEBOOK_EVENT_NAME = "com.velrizo.sdk.gfacebook.FacebookHelper";

    /**
     * Returns a new instance of the named class, or null when the class is absent, has no public
     * no-argument constructor, or its constructor cannot be invoked or throws.
     */
    public PurchaseQuantitySdk getSDKHelper(String sdkPathName){
        PurchaseQuantitySdk sdk = null;
        try {
            // Class.forName also runs the class's static initializer the first time the class is
            // loaded.
            Class<?> sdkClass = Class.forName(sdkPathName);

            Constructor<?> constructor = sdkClass.getConstructor();

            Log.debug(TAG,"上报类: " + constructor.getName());

            // The cast is not among the caught exceptions, so a class that does not extend
            // PurchaseQuantitySdk throws ClassCastException to the caller.
            sdk = (PurchaseQuantitySdk) constructor.newInstance();

        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // Every caught failure is logged at info level only and leaves sdk null, so callers
            // cannot tell the causes apart.
            Log.info(TAG,e.getMessage());
        }
        return sdk;
    }

    //数据上报功能
    public void onCreate(Activity activity){
        // FIREBASE_EVENT_NAME's implementation is called before ADJUST_EVENT_NAME's, and
        // FACEBOOK_EVENT_NAME gets no lifecycle calls; each lifecycle method below repeats this
        // pattern.
        Log.debug(TAG, "PurchaseQuantitySdk->onCreate");
        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onCreate(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onCreate(activity);
        }


    }
    public void onDestroy(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onDestroy");

        // These are new objects, not the instances that received onCreate, so per-instance fields
        // set there are not seen here.
        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onDestroy(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onDestroy(activity);
        }

    }
    public void onNewIntent(Activity activity, Intent intent){
        Log.debug(TAG, "PurchaseQuantitySdk->onNewIntent");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onNewIntent(activity, intent);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onNewIntent(activity, intent);
        }
    }
    public void onPause(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onPause");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onPause(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onPause(activity);
        }
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        Log.debug(TAG, "PurchaseQuantitySdk->onRequestPermissionsResult");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
    public void onRestart(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onRestart");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onRestart(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onRestart(activity);
        }
    }
    public void onResume(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onResume");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onResume(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onResume(activity);
        }
    }
    public void onStart(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onStart");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onStart(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onStart(activity);
        }
    }
    public void onStop(Activity activity){
        Log.debug(TAG, "PurchaseQuantitySdk->onStop");

        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.onStop(activity);
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.onStop(activity);
        }
    }
    public void trackAdMobRevenue(Context context,Map<String, String> adMobMap){

        // Ad revenue and the request methods below reach only ADJUST_EVENT_NAME's implementation;
        // nothing else receives them.
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.trackAdMobRevenue(context,adMobMap);
        }

    }
    public void requestAdjustId(Context context, PurchaseQuantityRequestCallback adjustRequest){

        // If ADJUST_EVENT_NAME's class is missing, adjustRequest is never invoked, so a caller
        // waiting on it gets no value.
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.requestAdjustId( context,adjustRequest);
        }

    }
    public void requestAttribution(Context context, PurchaseQuantityRequestCurrentCallback callback){

        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.requestAttribution( context,callback);
        }

    }
    public void requestGoogleAdId(Context context, PurchaseQuantityRequestCallback callback){

        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.requestGoogleAdId(context,callback);
        }

    }
    public void requestAmazonAdId(Context context, PurchaseQuantityRequestCallback callback){

        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.requestAmazonAdId(context,callback);
        }

    }


    public void requestLastDeeplinkRead(Context context,PurchaseQuantityRequestCallback callback){
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.requestLastDeeplinkRead(context,callback);
        }

    }





    //参数上报
    public void trackConfigureWithParameters(Context context) {
        // This overload configures only FIREBASE_EVENT_NAME's implementation and passes no map or
        // callback.
        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.trackConfigureWithParameters(context);
        }
    }
    //firebase和facebook直接配置，adjust需要adjustToken
    public void trackConfigureWithParameters(Context context, Map<String, String> map, PurchaseQuantityCallback callback) {

        // map must be non-null, because map.get is called on it below. FIREBASE_EVENT_NAME and
        // FACEBOOK_EVENT_NAME are configured before the token check, so they still run when
        // adjustToken is missing.
        PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
        if(firebase != null) {
            firebase.trackConfigureWithParameters(context);
        }

        PurchaseQuantitySdk facebook = getSDKHelper(FACEBOOK_EVENT_NAME);
        if(facebook != null) {
            facebook.trackConfigureWithParameters(context);
        }

        // A missing or empty adjustToken logs an error and returns before ADJUST_EVENT_NAME is
        // loaded, so callback is not passed on from this path.
        if (StringUtil.isEmpty(map.get("adjustToken"))) {
            Log.error(TAG, "adjustToken is Null " );
            return;
        }
        PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
        if(adjust != null) {
            adjust.trackConfigureWithParameters(context,map,callback);
        }

    }


    //事件上报
    public void trackEventWithParameters(Context context, Map<String, String> map, List<PurchaseQuantityResponse.PurchaseQuantityInfo> adConfigList) {

        // Each of the three keys gates one target independently. For example, a map holding only
        // firebaseEventName=purchase calls only FIREBASE_EVENT_NAME's implementation and logs the
        // other two keys as missing at debug level. Every target that is called receives the whole
        // map and adConfigList.
        String firebaseEvent = map.get("firebaseEventName");
        if (firebaseEvent == null || firebaseEvent.isEmpty()) {
            Log.debug(TAG, "firebaseEventName is Null");
        }else {

            PurchaseQuantitySdk firebase = getSDKHelper(FIREBASE_EVENT_NAME);
            if(firebase != null) {
                firebase.trackEventWithParameters(context,map,adConfigList);
            }
        }


        String facebookEvent = map.get("facebookEventName");
        if (facebookEvent == null || facebookEvent.isEmpty()) {
            Log.debug(TAG, "facebookEventName is Null");
        }else {
            PurchaseQuantitySdk facebook = getSDKHelper(FACEBOOK_EVENT_NAME);
            if(facebook != null) {
                facebook.trackEventWithParameters(context,map,adConfigList);
            }
        }

        // The key checked for ADJUST_EVENT_NAME is a token, adjustEventToken, not an event name
        // like the other two.
        String adjustEvent = map.get("adjustEventToken");
        if (adjustEvent == null || adjustEvent.isEmpty()) {
            Log.debug(TAG, "adjustEventToken is Null");
        }else {
            PurchaseQuantitySdk adjust = getSDKHelper(ADJUST_EVENT_NAME) ;
            if(adjust != null) {
                adjust.trackEventWithParameters(context,map,adConfigList);
            }
        }

    }


}
