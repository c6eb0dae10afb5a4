/*
 * Routes SDK calls for the "union" channel to the shared GCoreGHome core and runs payment in two
 * stages. First toUnionPay posts a prepare request to the pay host. Then each pay overload opens
 * UnionPayActivity with the returned order id and payment URL, and that activity's result becomes
 * the caller's result. create stores the channel's engine name and its order-status path in the
 * shared Config and Domain fields, and UnionPayActivity later reads that path. A failure at either
 * stage reaches the caller's callback with the code and message it received.
 */
package com.velrizo.sdk;

import android.app.Activity;

import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.pay.PayInternalHandler;
import com.galmera.ghomecore.pay.PayPrepareResponse;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.google.api.GCoreGHome;
import com.galmera.google.api.IGHomeApi;
import com.galmera.google.supplement.SupplementDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHome extends GCoreGHome {
    public final static String CHANNEL_NAME = "union";
    private static final String TAG = "GHome_UNION";
    private static GHome instance;

    /**
     * Lazy singleton: the first call builds the instance and every later call returns that same
     * object.
     */
    public static GHome getInstance() {
        return instance == null ? instance = new GHome() : instance;
    }

    /**
     * This path is appended to Domain.HOST_PAY for the order-status query in UnionPayActivity,
     * once create has stored it in Domain.DOMAIN_PAY_VALIDATE.
     */
    private static final String CHANNEL_PAY_VALIDATE = "/pay/orderStatusQuery";

    @Override
    public void create(Activity activity) {
        // Both shared fields are set before the core create call, so they are already in place
        // when it runs.
        Config.SDK_ENGINE = CHANNEL_NAME;
        Domain.DOMAIN_PAY_VALIDATE = CHANNEL_PAY_VALIDATE;
        GCoreGHome.getInstance().create(activity);
    }

    public void beforeLogin(Activity activity, String ghomeAppId, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "beforeLogin");
        // Passes null as the third argument and wraps the caller's callback, forwarding code,
        // message and params unchanged.
        GCoreGHome.getInstance().beforeLogin(activity, ghomeAppId, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> params) {
                callback.callback(code, message, params);
            }
        });
    }

    public void initialize(Activity activity, String ghomeAppId, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "initialize");
        GCoreGHome.getInstance().initialize(activity, ghomeAppId, null, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> params) {
                callback.callback(code, message, params);
            }
        });
    }

    public void login(Activity activity, final IGHomeApi.Callback callback) {
        Log.debug(TAG, "login");
        // The core result reaches the caller unchanged; false is passed as given.
        GCoreGHome.getInstance().login(activity, false, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> params) {
                callback.callback(code, message, params);
            }
        });
    }

    @Override
    public void pay(final Activity activity, String trace_no, String areaId, String productId, final IGHomeApi.Callback callback) {
        // The short overload fixes the order type at 1 and ext at the empty string.
        toUnionPay(activity, trace_no, areaId, productId, 1, "", new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> params) {
                // Code 0 means the prepare step succeeded, and toUnionPay has added "orderId" and
                // "paymentUrl" to params.
                if (code == 0) {
                    String orderIdStr = params.get("orderId");
                    String paymentUrlStr = params.get("paymentUrl");
                    // On success the caller hears only from the payment page's status check, never
                    // from the prepare step itself.
                    UnionPayActivity.go(activity, orderIdStr, paymentUrlStr, new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String message, Map<String, String> params) {
                            callback.callback(code, message, params);
                        }
                    });
                } else {
                    // A prepare failure goes straight to the caller, with the empty map that
                    // toUnionPay supplies.
                    callback.callback(code, message, params);
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, String trace_no, String areaId, String productId, String ext, final IGHomeApi.Callback callback) {
        // Same flow as the short overload, but the caller's ext is sent with order type 1.
        toUnionPay(activity, trace_no, areaId, productId, 1, ext, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> params) {
                if (code == 0) {
                    String orderIdStr = params.get("orderId");
                    String paymentUrlStr = params.get("paymentUrl");
                    UnionPayActivity.go(activity, orderIdStr, paymentUrlStr, new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String message, Map<String, String> params) {
                            callback.callback(code, message, params);
                        }
                    });
                } else {
                    callback.callback(code, message, params);
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, String trace_no, String areaId, String productId, int orderType, String ext, final IGHomeApi.Callback callback) {
        // The order type is passed through, so this overload alone lets the caller choose it.
        toUnionPay(activity, trace_no, areaId, productId, orderType, ext, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> params) {
                if (code == 0) {
                    String orderIdStr = params.get("orderId");
                    String paymentUrlStr = params.get("paymentUrl");
                    UnionPayActivity.go(activity, orderIdStr, paymentUrlStr, new GHCApi.ResultHandler() {
                        @Override
                        public void handleResult(int code, String message, Map<String, String> params) {
                            callback.callback(code, message, params);
                        }
                    });
                } else {
                    callback.callback(code, message, params);
                }
            }
        });
    }

    /**
     * Sends seven fields to Domain.HOST_PAY + "/pay/payprepare" through PostSecurity. The device
     * id comes from SystemInfo and client_ext from Config.clientExt.
     */
    private void toUnionPay(final Activity activity, String trace_no, String areaId, String productId, int orderType, String ext, final GHCApi.ResultHandler handler) {
        String deviceid = SystemInfo.getDeviceIdAndroidId(activity);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("productId", productId);
        requestParams.put("ordertype", String.valueOf(orderType));
        requestParams.put("deviceid", deviceid);
        requestParams.put("areaId", areaId);
        requestParams.put("traceNo", trace_no);
        requestParams.put("ext", ext);
        requestParams.put("client_ext", Config.clientExt);
        // The result handler reads the result code, payment URL and order id from this object, so
        // it must be the instance handed to PostSecurity.
        final PayPrepareResponse prepare = new PayPrepareResponse();
        GHomeRequest.PostSecurity(activity, Domain.HOST_PAY + "/pay/payprepare", requestParams, prepare, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> handlerParams) {
                Log.debug(TAG, code + " " + message + " " + handlerParams);
                if (code == 0) {
                    // A transport success can still carry ERROR_HAVE_PAYPREPARE. In that case a
                    // SupplementDialog opens at SUPPLEMENT_URL_DEFAULT + "/refund" and the method
                    // returns without calling handler, so the pay callback does not fire on this
                    // path.
                    if (prepare.getResultCode() == ErrorCode.ERROR_HAVE_PAYPREPARE) {
                        SupplementDialog supplementDialog = new SupplementDialog(activity, Domain.SUPPLEMENT_URL_DEFAULT + "/refund", new PayInternalHandler(), false);
                        supplementDialog.show();
                        return;
                    }
                    // These are the two keys the pay overloads read before launching
                    // UnionPayActivity.
                    handlerParams.put("paymentUrl", prepare.getPaymentUrl());
                    handlerParams.put("orderId", prepare.getOrderId());
                    handler.handleResult(code, message, handlerParams);
                } else {
                    Log.debug(TAG, "pay prepare code " + code + "," + message);
                    if (handler != null) {
                        // The failure path passes a new empty map, not the response params.
                        handler.handleResult(code, message, new HashMap<String, String>());
                    }
                }
            }
        }, true);

    }

    /**
     * 查询商品信息
     */
    public void getProductMsgInfo(Activity activity, List<String> productIdList, IGHomeApi.Callback callback) {
        // Always fails at once with ERROR_QUERY_PRODUCTINFO_FAILED, a fixed message and an empty
        // map. The activity and the product list are not used.
        callback.callback(ErrorCode.ERROR_QUERY_PRODUCTINFO_FAILED, "\u8be5\u6e20\u9053\u4e0d\u652f\u6301\u5546\u54c1\u4fe1\u606f\u67e5\u8be2", new HashMap<String, String>());
    }

}
