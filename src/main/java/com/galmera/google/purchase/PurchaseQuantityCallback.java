/*
 * Callback interface that PurchaseQuantityHelper passes, together with the config map, only to the
 * ADJUST_EVENT_NAME implementation. Its methods take deeplink URIs, event tracking success or
 * failure maps, a server init HTTP status with a message, and attribution maps.
 */
package com.galmera.google.purchase;

import android.net.Uri;

import java.util.Map;

/*
* 上报回调
* */
public interface PurchaseQuantityCallback {
    void directDeeplinkReceived(Uri uri);
    boolean deferredDeeplinkReceived(Uri uri);
    void eventTrackingSucceeded(Map<String, String> eventSuccessResponseData);
    void eventTrackingFailed(Map<String, String> eventFailureResponseData);
    void invokingServerInitApiResult(int httpStatusCode, String resultMessage, Map<String, String> stringStringMap);
    void attributionChanged(Map<String, String> attributionMap);

}
