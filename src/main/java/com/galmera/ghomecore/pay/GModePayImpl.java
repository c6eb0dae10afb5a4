/*
 * Runs one pay as a chain of callbacks. The channel's payPrepare runs first. On success the code
 * posts the pay arguments to the server's /pay/payprepare endpoint, with a PayPrepareResponse to
 * be filled. The prepare handler then branches on the result. ERROR_NEED_REAL_NAME opens a
 * birthday picker and re-posts the request. ERROR_HAVE_PAYPREPARE opens a supplement dialog. Any
 * other success calls the channel's pay with the order id, and verifyHandler reports the result
 * back through the PayInternalHandler. Each pay's arguments are frozen in anonymous handlers. A
 * flag keeps the channel from being initialised twice after a success, and destrory resets that
 * flag.
 */
package com.galmera.ghomecore.pay;

import android.app.Activity;

import com.galmera.android.utils.SharedPreferencesUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi.IGPay;
import com.galmera.ghomecore.api.GHCApi.ResultHandler;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;
import com.galmera.google.supplement.SupplementDialog;
import com.galmera.google.utils.ChooseBirthDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class GModePayImpl {
    private static final String TAG = "GHome-GHCore-GModePayImpl";
    /**
     * True only after the channel reported 0 from initial; destrory sets it back to false.
     */
    private boolean mInitGModePay = false;
    /**
     * The latest pay's prepare handler; every call to pay overwrites it, so the birthday retry
     * posts again with its own handler.
     */
    private ResultHandler payPrepareHandler;
    /**
     * Written on each successful prepare and passed to the channel's pay as its order argument.
     */
    private String payOrderId = "";

    public GModePayImpl() {
    }

    public void destrory(Activity activity, IGPay gPay, ResultHandler callerHandler) {
        Log.debug(TAG, "destrory");
        mInitGModePay = false;
        // Without a channel, teardown is reported as success code 0 at once.
        if (null != gPay) {
            gPay.destroy(activity, callerHandler);
        } else {
            if (null != callerHandler) {
                callerHandler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<>());
            }
        }
    }

    public void initial(Activity activity, IGPay gPay, ResultHandler callerHandler) {
        Log.debug(TAG, "initial");
        // An already initialised channel is not initialised again; the caller still receives code
        // 0 and an empty map.
        if (mInitGModePay) {
            if (null != callerHandler) {
                callerHandler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<>());
            }
            return;
        }
        if (null != gPay) {
            gPay.initial(activity, new ResultHandler(){
                @Override
                public void handleResult(int result, String resultDesc, Map<String, String> nameValuePairs) {
                    Log.debug(TAG, "initial handResult,code = " + result);
                    // Only success sets the flag, so after a failed channel init the next initial
                    // call tries again.
                    if(result == 0){
                        mInitGModePay = true;
                    }
                    // The channel's result, failure included, reaches the caller unchanged.
                    callerHandler.handleResult(result,resultDesc, nameValuePairs);
                }
            });
        } else {
            // With no channel there is nothing to initialise, so success is reported directly.
            if (null != callerHandler) {
                callerHandler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<>());
            }
        }
    }

    public void pay(Activity context, String traceNo, String areaId, String productId,
             int orderType,
             String ext, IGPay gpay,
             PayInternalHandler callerHandler) {
        Log.debug(TAG, "pay");
        // The key includes the channel's pay type, so each channel keeps its own counter in shared
        // preferences.
        String seqKey = "PayCore_" + gpay.GetPayType() + "_seq";

        // A nonzero channel result is forwarded as it is; a zero result is replaced by code 0, the
        // standard message and an empty map, so the channel's map is not passed on. Both routes
        // release the gate through PayInternalHandler.
        ResultHandler verifyHandler = new ResultHandler() {
            final PayInternalHandler payHandler;
            {
                this.payHandler = callerHandler;
            }
            @Override
            public void handleResult(int result, String resultMsg, Map<String, String> nameValuePairs) {
                Log.debug(TAG, "MyVerifyHandler," + result + " " + resultMsg + " " + nameValuePairs);
                if (result != 0) {
                    //验证失败,上报创建订单错误
                    if (null != this.payHandler) {
                        this.payHandler.handleResult(result, resultMsg, nameValuePairs);
                    }
                } else {
                    //上报create订单成功
                    this.payHandler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<>());
                }
            }
        };
        // The first POST and any birthday retry both pass this single object, and the prepare
        // handler reads the result code, order id and payment URL from it.
        final PayPrepareResponse prepareResponse = new PayPrepareResponse();
        this.payPrepareHandler = new ResultHandler() {
            final GModePayImpl outer;
            final PayInternalHandler payHandler;
            final Activity payContext;
            final String payProductId;
            final int payOrderType;
            final String payAreaId;
            final String payTraceNo;
            final String payExt;
            final PayPrepareResponse payPrepare;
            final IGPay payGpay;
            final ResultHandler payVerifyHandler;
            {
                this.outer = GModePayImpl.this;
                this.payHandler = callerHandler;
                this.payContext = context;
                this.payProductId = productId;
                this.payOrderType = orderType;
                this.payAreaId = areaId;
                this.payTraceNo = traceNo;
                this.payExt = ext;
                this.payPrepare = prepareResponse;
                this.payGpay = gpay;
                this.payVerifyHandler = verifyHandler;
            }
            @Override
            public void handleResult(int result, String resultMsg, Map<String, String> nameValuePairs) {
                Log.debug(TAG, "MyPayPrepareHandler," + result + " " + resultMsg + " " + nameValuePairs);
                if (result != 0) {
                    Log.debug(TAG, "pay prepare code " + result + "," + resultMsg);
                    // 未设置生日，弹出生日选择后重新预支付
                    if (result == ErrorCode.ERROR_NEED_REAL_NAME) {
                        // The pay is let go while the picker shows; the retry takes it again for
                        // this pay's caller.
                        final ResultHandler prepareHandler = this;
                        // The caller is read before the gate is released so the retry can
                        // re-register it with canPayStart, and so a cancelled picker can report to
                        // it directly.
                        final ResultHandler payCaller = this.payHandler.callerHandler;
                        this.payHandler.payEndAsync();
                        ResultHandler callback = new ResultHandler() {
                            @Override
                            public void handleResult(int result,
                                                     String resultMsg, Map<String, String> nameValuePairs) {
                                if (result == 0) {
                                    // If another pay took the gate while the picker was open, the
                                    // retry stops and payCaller receives the in-progress error.
                                    if (!payHandler.canPayStart(payCaller)) {
                                        return;
                                    }
                                    // Concatenating with "" turns a null device id into the text
                                    // "null" rather than a null parameter.
                                    String deviceid = "" + SystemInfo.getDeviceIdAndroidId(payContext);
                                    Log.info("GHome-GHCore-GModePayImpl", "deviceid = " + deviceid);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("productId", payProductId);
                                    params.put("ordertype", String.valueOf(payOrderType));
                                    params.put("deviceid", deviceid);
                                    params.put("areaId", payAreaId);
                                    params.put("traceNo", payTraceNo);
                                    params.put("ext", payExt);
                                    params.put("client_ext", Config.clientExt);
                                    // Passes this same prepare handler and the same response
                                    // object, so the retry's answer comes back into this method;
                                    // another real-name error would open the picker again.
                                    GHomeRequest.PostSecurity(payContext, Domain.HOST_PAY + "/pay/payprepare", params, payPrepare, prepareHandler, true);
                                } else {
                                    // The gate was already released before the picker opened, so
                                    // the picker's failure goes straight to the saved caller.
                                    payCaller.handleResult(result, resultMsg, new HashMap<>());
                                }
                            }
                        };
                        // The picker reports its outcome through callback; the retry above runs
                        // only on result 0.
                        ChooseBirthDialogUtil chooseBirthDialogUtil = new ChooseBirthDialogUtil(payContext, 2, false, callback, new HashMap<>());
                        chooseBirthDialogUtil.initCustomTimePicker();
                    }
                    else {
                        // Any other prepare error releases the gate and reaches the caller with an
                        // empty map instead of the server's pairs.
                        if (payHandler != null) {
                            payHandler.handleResult(result, resultMsg, new HashMap<>());
                        }
                    }
                } else {
                    // The request itself succeeded, but this result code means a supplement order
                    // is due; the gate is released and the dialog gets payHandler for the outcome.
                    if (this.payPrepare.getResultCode() == ErrorCode.ERROR_HAVE_PAYPREPARE) {//需要补单
                        this.payHandler.payEndAsync();
                        // 显示补单弹出框
                        SupplementDialog supplement = new SupplementDialog(payContext,
                                Domain.SUPPLEMENT_URL_DEFAULT + "/refund",
                                payHandler, false);
                        supplement.show();
                    } else {
                        // Under the "mycard" engine the payment URL is sent as the order argument;
                        // under any other engine the server's order id is sent.
                        outer.payOrderId = "mycard".equals(Config.SDK_ENGINE) ? this.payPrepare.getPaymentUrl() : this.payPrepare.getOrderId();
                        Log.debug(TAG, this.outer.payOrderId);
                        // An exception thrown directly from the channel's pay becomes
                        // ERROR_PAY_FAILED, which releases the gate so later pays are not blocked.
                        try {
                            this.payGpay.pay(payContext, outer.payOrderId, payAreaId, payProductId, payVerifyHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.debug(TAG, "gpay error" + e.getMessage());
                            payHandler.handleResult(ErrorCode.ERROR_PAY_FAILED, ErrorCode.getErrMsg(ErrorCode.ERROR_PAY_FAILED), new HashMap<>());
                        }
                    }
                }
            }
        };
        // The stored counter starts at "0", so the first pay writes 1; a stored "4" becomes 5. A
        // value that is not numeric makes parseInt throw before the channel is called.
        int oldSeq = Integer.parseInt(SharedPreferencesUtil.getSharedPreferencesValue(context, seqKey, "0"));
        int newSeq = oldSeq + 1;
        SharedPreferencesUtil.setSharedPreferences(context, seqKey, newSeq + "");
        //渠道预支付完成后，向服务端请求预支付订单
        ResultHandler payPrepareCallbackHandler = new ResultHandler() {
            final PayInternalHandler payHandler;
            final Activity payContext;
            final String payProductId;
            final int payOrderType;
            final String payAreaId;
            final String payTraceNo;
            final String payExt;
            final PayPrepareResponse payPrepare;
            {
                this.payHandler = callerHandler;
                this.payContext = context;
                this.payProductId = productId;
                this.payOrderType = orderType;
                this.payAreaId = areaId;
                this.payTraceNo = traceNo;
                this.payExt = ext;
                this.payPrepare = prepareResponse;
            }
            @Override
            public void handleResult(int code, String msg, Map<String, String> nameValuePairs) {
                // A failed channel prepare ends the pay here, and the gate is released through
                // payHandler.
                if (code != 0) {
                    if (this.payHandler != null) {
                        this.payHandler.handleResult(code, msg, nameValuePairs);
                    }
                } else {
                    String deviceid = "" + SystemInfo.getDeviceIdAndroidId(payContext);
                    Log.info("GHome-GHCore-GModePayImpl", "deviceid = " + deviceid);
                    // The same seven keys as in the birthday retry, so both requests carry
                    // identical fields.
                    Map<String, String> params = new HashMap<>();
                    params.put("productId", payProductId);
                    params.put("ordertype", String.valueOf(payOrderType));
                    params.put("deviceid", deviceid);
                    params.put("areaId", payAreaId);
                    params.put("traceNo", payTraceNo);
                    params.put("ext", payExt);
                    params.put("client_ext", Config.clientExt);
                    // payPrepare is passed as the response object that payPrepareHandler reads
                    // when the POST answers.
                    GHomeRequest.PostSecurity(payContext, Domain.HOST_PAY + "/pay/payprepare", params, this.payPrepare, payPrepareHandler, true);
                }
            }
        };
        // Starts the chain; nothing above runs until the channel calls payPrepareCallbackHandler
        // back.
        gpay.payPrepare(context, payPrepareCallbackHandler);
    }
}
