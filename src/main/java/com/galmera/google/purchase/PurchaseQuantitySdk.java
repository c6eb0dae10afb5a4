/*
 * Base type that every class loaded by PurchaseQuantityHelper must extend. The seven lifecycle
 * methods from onCreate through onStop are abstract, so each implementation must handle all of
 * them. Every other method has an empty body, so an implementation overrides only the calls it
 * supports and the rest do nothing. Results reach callers only through the callback arguments,
 * since every method returns void.
 */
package com.galmera.google.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

public abstract class PurchaseQuantitySdk {

    /**
     * Same text as PurchaseQuantityHelper's private TAG, so subclasses that use it log under the
     * helper's tag.
     */
    public static final String TAG = "PurchaseQuantitySdk";
    /**
     * The helper calls each lifecycle method on a freshly constructed instance, so overrides
     * cannot rely on instance fields set by an earlier call.
     */
    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    /**
     * Empty default, so an implementation that does not override this ignores the intent even
     * though the helper calls it.
     */
    public void onNewIntent(Activity activity,Intent intent){

    }
    //权限请求回调
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){

    }



    public void trackAdMobRevenue( Context context,Map<String, String> adMobMap){

    }
    /*
    * 初始化
    * */
    public void trackConfigureWithParameters( Context context){

    }

    /**
     * The helper calls this overload only on ADJUST_EVENT_NAME, and only when map holds a
     * non-empty adjustToken.
     */
    public void trackConfigureWithParameters( Context context,Map<String, String> map, PurchaseQuantityCallback purchaseQuantityCallback){

    }

    /*
    * 事件
    * */
    public void trackEventWithParameters( Context context,Map<String, String> map, List<PurchaseQuantityResponse.PurchaseQuantityInfo> itemList){

    }
    /*
    * 请求
    * */
    public void requestAdjustId( Context context,PurchaseQuantityRequestCallback callback){

    }
    /**
     * An implementation that leaves the request methods empty never invokes the callback, so a
     * caller waiting on it receives nothing.
     */
    public void requestAttribution( Context context,PurchaseQuantityRequestCurrentCallback callback){

    }
    public void requestGoogleAdId( Context context,PurchaseQuantityRequestCallback callback){

    }
    public void requestAmazonAdId( Context context,PurchaseQuantityRequestCallback callback){

    }

    public void requestLastDeeplinkRead(Context context,PurchaseQuantityRequestCallback callback){

    }

}
