/*
 * Gives the app one entry point for the pay lifecycle: initial, pay, onActivityResult,
 * afterLoginResumePay and destrory. Work is passed to one GModePayImpl together with the IGPay
 * from the constructor. initial saves the activity that onActivityResult later reads, so initial
 * has to run before onActivityResult. A lazily created PayInternalHandler sits between every pay
 * and its caller, so a second pay started while one is running is refused. destrory clears that
 * gate again.
 */
package com.galmera.ghomecore.pay;

import android.app.Activity;
import android.content.Intent;

import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi.IGPay;
import com.galmera.ghomecore.api.GHCApi.ResultHandler;

import java.lang.ref.SoftReference;
import java.util.Map;

public class GModePay {
    private static final String TAG = "GHome-GHCore-GModePay";

    /**
     * One impl per GModePay, so the impl's init flag and latest prepare handler carry over from
     * call to call.
     */
    private final GModePayImpl mGModePayImpl = new GModePayImpl();

    /**
     * Each call reads the IGPay through get() at the moment it runs.
     */
    private final SoftReference<IGPay> mGPay;
    /**
     * Set only by initial; onActivityResult hands this activity to the IGPay.
     */
    private SoftReference<Activity> mActivity;

    /**
     * Created by whichever of initial or pay runs first, and dropped by destrory so the next call
     * creates a fresh one.
     */
    private PayInternalHandler mPayHandler = null;

    /**
     * 支付构造函数.
     * @param pay 语言层接口
     */
    public GModePay(IGPay pay) {
        this.mGPay = new SoftReference<>(pay);
    }

    /**
     * 登录后恢复支付
     * @param activity 调用的activity
     * @param callerHandler app传进来的回调函数.
     */
    public void afterLoginResumePay(Activity activity, final ResultHandler callerHandler){
        Log.debug(TAG, "pay");
        // Goes straight to the IGPay without passing the in-progress gate that pay uses.
        this.mGPay.get().afterLoginQuery(activity,callerHandler);
    }

    /**
     * 支付析构函数.
     * @param activity 调用的activity
     * @param callerHandler app传进来的回调函数.
     */
    public void destrory(Activity activity, final ResultHandler callerHandler) {
        Log.debug(TAG, "destory");
        // The impl teardown runs only when both arguments are given; otherwise no callback is
        // made, but the gate below is still released.
        if (null != activity && null != callerHandler) {
            mGModePayImpl.destrory(activity, this.mGPay.get(), callerHandler);
        }
        /*
         * 释放支付内部状态管理
         */
        if (null != this.mPayHandler) {
            // The flag is static, so clearing it frees the gate for every PayInternalHandler,
            // including one whose pay was still pending.
            PayInternalHandler.mAsyncInProgress = false;
            this.mPayHandler = null;
        }
    }

    /**
     * 初始化方法.
     * @param activity 调用的activity
     * @param callerHandler app传进来的回调函数.
     */
    public void initial(Activity activity, final ResultHandler callerHandler) {
        Log.debug(TAG, "initial");
        this.mActivity = new SoftReference<>(activity);
        // An existing handler is kept, so calling initial again does not replace the one a running
        // pay reports through.
        if (this.mPayHandler == null) {
            this.mPayHandler = new PayInternalHandler();
        }
        // The wrapper logs the code and forwards it when the caller gave a handler; the impl calls
        // it with 0 even when it was already initialised.
        mGModePayImpl.initial(this.mActivity.get(), this.mGPay.get(), new ResultHandler() {
            final ResultHandler handler;
            {
                this.handler = callerHandler;
            }
            @Override
            public void handleResult(int result, String resultDesc, Map<String, String> nameValuePairs) {
                Log.debug(TAG, "init code " + result);
                if (this.handler != null) {
                    this.handler.handleResult(result, resultDesc, nameValuePairs);
                }
            }

        });
    }

    /**
     * 获取平台处理结果
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     * @return 是否成功
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug(TAG, "onActivityResult");
        return this.mGPay.get().onActivityResult(this.mActivity.get(), requestCode, resultCode, data);
    }

    /**
     * 发起支付.
     * @param activity 调用者的activity
     * @param traceNo  透传
     * @param areaId   区
     * @param productId      商品
     * @param orderType 订单类型
     * @param ext             透传
     * @param callerHandler app传进来的回调函数.
     */
    public void pay(Activity activity, String traceNo, String areaId, String productId,
                    int orderType, String ext, final ResultHandler callerHandler) {
        Log.debug(TAG, "pay");
        if (this.mPayHandler == null) {
            this.mPayHandler = new PayInternalHandler();
        }
        // Returns false when another pay holds the static flag, after reporting
        // ERROR_PAY_OPERATION_INPROGRESS to callerHandler; on success callerHandler becomes the
        // target of the final result.
        if (!this.mPayHandler.canPayStart(callerHandler)) {
            return;
        }
        // mPayHandler stands in for the caller, so every outcome passes through it and releases
        // the gate before reaching the app.
        mGModePayImpl.pay(activity, traceNo, areaId, productId, orderType, ext, this.mGPay.get(), this.mPayHandler);
    }
}
