/*
 * Forwards purchase-quantity tracking calls to the Facebook App Events SDK and to the GLogUtil log
 * endpoint. trackConfigureWithParameters initializes the Facebook SDK and creates the logger.
 * trackEventWithParameters first reads per-media switches from the server's response list, then
 * posts the raw parameters to GLogUtil while applog reporting is on. Only when Facebook reporting
 * is on does it translate the internal event and parameter names into Facebook names and log the
 * event. The two switches are instance state shared across calls, and nothing shown ever resets
 * them. Every lifecycle callback is empty.
 */
package com.velrizo.sdk.gfacebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.galmera.android.utils.StringUtil;
import com.galmera.ghomecore.util.GLogUtil;
import com.galmera.google.purchase.PurchaseQuantityResponse;
import com.galmera.google.purchase.PurchaseQuantitySdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FacebookHelper extends PurchaseQuantitySdk {


    /**
     * Passed as the API name in every GLogUtil.gLogPost call from this class, so configure and
     * event posts are grouped under one name.
     */
    private final String FACEBOOK_SDK_API_CALL = "FacebookSdk";

    /**
     * Normally created in trackConfigureWithParameters; trackEventWithParameters creates it itself
     * if configure has not run yet.
     */
    private AppEventsLogger logger;

    /**
     * Starts off and is switched on only by a response entry with media "facebook" and status "1";
     * it only ever changes from false to true.
     */
    private boolean isReportFacebook = false;
    /**
     * Starts on and is switched off only by a response entry with media "applog" and status "0";
     * it only ever changes from true to false.
     */
    private boolean isReportApplog = true;

    /**
     * The lifecycle hooks required by PurchaseQuantitySdk do no work in this helper.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


    /**
     * Enables automatic event logging and auto-init, forces full SDK initialization, and only then
     * builds the logger from the given context.
     */
    @Override
    public void trackConfigureWithParameters(Context context) {

        Log.d("PurchaseQuantitySdk", "Helper_facebook初始化！");
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        logger = AppEventsLogger.newLogger(context);

        if(isReportApplog) {
            String eventName = "trackConfigure";
            // This event has no parameters, so a null map is passed together with the default text
            // "{}".
            Map<String, String> params = null;
            GLogUtil.gLogPost(context, FACEBOOK_SDK_API_CALL,
                    eventName,
                    GLogUtil.getJsonParams(params, "{}"));
        }

    }


    @Override
    public void trackEventWithParameters(Context context, Map<String, String> params, List<PurchaseQuantityResponse.PurchaseQuantityInfo> purchaseQuantityInfos) {

        // A null list skips the scan, so both switches keep whatever values earlier calls gave
        // them.
        if(purchaseQuantityInfos != null){
            for(PurchaseQuantityResponse.PurchaseQuantityInfo purchaseQuantityInfo : purchaseQuantityInfos) {

                // A later entry cannot undo an earlier one. For example, ("facebook","1") followed
                // by ("facebook","0") leaves Facebook reporting on, because this branch only ever
                // sets true.
                if(purchaseQuantityInfo.getAd_media().equals("facebook") && purchaseQuantityInfo.getAd_report_status().equals("1")) {
                    Log.d("PurchaseQuantitySdk", "Helper_facebook上报，服务端返回上报");
                    isReportFacebook = true;
                }
                if(purchaseQuantityInfo.getAd_media().equals("applog") && purchaseQuantityInfo.getAd_report_status().equals("0")){
                    Log.d("PurchaseQuantitySdk", "Helper_facebook_applog上报取消，服务端返回不上报");
                    isReportApplog = false;
                }
            }

        }


        // This post runs before the Facebook check and before any name mapping, so it sends the
        // caller's untranslated params even when no Facebook event is logged.
        if(isReportApplog) {
        //上报
            GLogUtil.gLogPost(context, FACEBOOK_SDK_API_CALL,
                    "trackEvent",
                    GLogUtil.getJsonParams(params, "{}"));
        }

        if(!isReportFacebook)
            return;

        //上报
        Log.d("PurchaseQuantitySdk", "Helper_facebook上报！");

        Log.d("PurchaseQuantitySdk", "Helper_facebook上报:" + params);

        // Once Facebook reporting is on, params must be non-null here. A missing or empty event
        // name ends the call with nothing logged to Facebook.
        String eventName = params.get("facebookEventName");
        if (StringUtil.isEmpty(eventName)) {
            Log.d("PurchaseQuantitySdk", "facebookEventName is Null ");

            return;
        }
        // Each known internal name is replaced by its Facebook event name; for example,
        // "facebookAppEventNamePurchased" becomes "fb_mobile_purchase". Any other name, such as
        // "LevelUp", is logged unchanged as a custom event.
        if(eventName.equals("facebookAppEventNameAchievedLevel")){
            eventName = "fb_mobile_level_achieved";
        } else if(eventName.equals("facebookAppEventNameAchievedApp")){
            eventName = "fb_mobile_activate_app";
        } else if(eventName.equals("facebookAppEventNameAdClick")){
            eventName = "AdClick";
        } else if(eventName.equals("facebookAppEventNameAdImpression")){
            eventName = "AdImpression";
        } else if(eventName.equals("facebookAppEventNameAddedPaymentInfo")){
            eventName = "fb_mobile_add_payment_info";
        } else if(eventName.equals("facebookAppEventNameAddedToCart")){
            eventName = "fb_mobile_add_to_cart";
        } else if(eventName.equals("facebookAppEventNameAddedToWishlist")){
            eventName = "fb_mobile_add_to_wishlist";
        } else if(eventName.equals("facebookAppEventNameCompletedRegistration")){
            eventName = "fb_mobile_complete_registration";
        } else if(eventName.equals("facebookAppEventNameCompletedTutorial")){
            eventName = "fb_mobile_tutorial_completion";
        } else if(eventName.equals("facebookAppEventNameContact")){
            eventName = "Contact";
        } else if(eventName.equals("facebookAppEventNameCustomizeProduct")){
            eventName = "CustomizeProduct";
        } else if(eventName.equals("facebookAppEventNameDonate")){
            eventName = "Donate";
        } else if(eventName.equals("facebookAppEventNameFindLocation")){
            eventName = "FindLocation";
        } else if(eventName.equals("facebookAppEventNameInitiatedCheckout")){
            eventName = "fb_mobile_initiated_checkout";
        } else if(eventName.equals("facebookAppEventNamePurchased")){
            eventName = "fb_mobile_purchase";
        } else if(eventName.equals("facebookAppEventNameRated")){
            eventName = "fb_mobile_rate";
        } else if(eventName.equals("facebookAppEventNameSchedule")){
            eventName = "Schedule";
        } else if(eventName.equals("facebookAppEventNameSearched")){
            eventName = "fb_mobile_search";
        } else if(eventName.equals("facebookAppEventNameSpentCredits")){
            eventName = "fb_mobile_spent_credits";
        } else if(eventName.equals("facebookAppEventNameStartTrial")){
            eventName = "StartTrial";
        } else if(eventName.equals("facebookAppEventNameSubmitApplication")){
            eventName = "SubmitApplication";
        } else if(eventName.equals("facebookAppEventNameSubscribe")){
            eventName = "Subscribe";
        } else if(eventName.equals("facebookAppEventNameUnlockedAchievement")){
            eventName = "fb_mobile_achievement_unlocked";
        } else if(eventName.equals("facebookAppEventNameViewedContent")){
            eventName = "fb_mobile_content_view";
        }


        Bundle mBundle = new Bundle();
        String facebookEventParameters = params.get("facebookEventParameters");
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic type Map<String, String> at runtime,
        // so Gson parses the JSON into string-to-string entries.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson returns null for a null JSON string, so a missing "facebookEventParameters" entry
        // leads to an empty Bundle.
        Map<String, String> facebookEventParametersMap = gson.fromJson(facebookEventParameters, type);
        if (facebookEventParametersMap != null &&
                !facebookEventParametersMap.isEmpty()) {
            // Map不为空
            for (Map.Entry<String, String> entry : facebookEventParametersMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // 处理键值对
                if(entry.getKey().equals("facebookAppEventParameterNameAdType")){
                    key = "ad_type";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameContentID")){
                    key = "fb_content_id";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameContent")){
                    key = "fb_content";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameContentType")){
                    key = "fb_content_type";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameCurrency")){
                    key = "fb_currency";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameDescription")){
                    key = "fb_description";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameLevel")){
                    key = "fb_level";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameMaxRatingValue")){
                    key = "fb_max_rating_value";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameNumItems")){
                    key = "fb_num_items";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameOrderID")){
                    key = "fb_order_id";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNamePaymentInfoAvailable")){
                    key = "fb_payment_info_available";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameRegistrationMethod")){
                    key = "fb_registration_method";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameSearchString")){
                    key = "fb_search_string";
                    value = entry.getValue();
                } else if(entry.getKey().equals("facebookAppEventParameterNameSuccess")){
                    key = "fb_success";
                    value = entry.getValue();
                }
                // Every value goes into the Bundle as a string, including numeric ones such as
                // fb_num_items. If two source keys map to the same Bundle key, the later entry
                // overwrites the earlier one.
                mBundle.putString(key,value);

            }
        }
        // If configure never ran, the logger is created here from this call's context and kept in
        // the field for later events.
        if(logger != null) {
            logger.logEvent(eventName, mBundle);
        } else {
            logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, mBundle);
        }


    }


}
