/*
 * The SDK's public surface for a game: activity lifecycle forwarding, initialisation, login, area
 * choice, payment, account binding and logout, QR scanning, and host overrides. Calls that take a
 * Callback report through it with a code, a message and a map of data.
 */
package com.galmera.google.api;

import android.app.Activity;
import android.content.Intent;

import com.galmera.ghomecore.api.GHCApi;

import java.util.Map;

/**
 * What the game calls on the SDK: the activity's lifecycle, then initialise, log in, choose an
 * area, pay and the account calls; each result comes back through a Callback.
 */
public interface IGHomeApi {

    interface Callback {
        /**
         * One method for every result: a code, a message and a String map of extra data.
         */
        void callback(int code, String message, Map<String, String> data);
    }

    /**
     * This method and the six after it mirror the activity's lifecycle callbacks, each given the
     * activity.
     */
    void create(Activity activity);

    void start(Activity activity);

    void resume(Activity activity);

    void pause(Activity activity);

    void restart(Activity activity);

    void stop(Activity activity);

    void destroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Same arguments as Activity.onActivityResult, with the activity first.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void initialize(Activity activity, String gameId, GHCApi.IGPay iGpay, Callback callback);

    void beforeLogin(Activity activity, String gameId, GHCApi.IGPay iGpay, Callback callback);

    void getTicket(Activity activity, String appId, String areaId, Callback callback);

    void login(Activity activity, boolean isChannelLogin, Callback callback);

    void loginArea(Activity activity, String areaId);

    /**
     * Same as the overload above, plus a groupId.
     */
    void loginArea(Activity activity, String areaId, String groupId);

    void bindAccount(Activity activity, Callback callback);

    void logoff(Activity activity, String appId, Callback callback);

    void logout(Activity activity, Callback callback);

    /**
     * Each of the three pay overloads builds on the last: the second adds an int orderType, and
     * the third also adds an item name and a money string. All share the order, area, product and
     * extend fields.
     */
    void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

    void pay(Activity activity, String orderId, String areaId, String productId, int orderType, String extend, Callback callback);

    void pay(Activity activity, String orderId, String areaId, String productId, int orderType, String itemName, String money, String extend, Callback callback);

    void querySupplementOrderList(Activity activity, Callback callback);

    void scanQRCode(Activity activity, Callback callback);

    void setBizHostConfig(String host);

    void setPayHostConfig(String host);

    void setLogHostConfig(String host);

    void setPicHostConfig(String host);

    void setSupplementHostConfig(String host);
}
