/*
 * Exposes two methods to page JavaScript and returns their results to page functions named by the
 * caller. Each incoming call stores the callback name it was given and asks SupplementDialog to do
 * the work. The dialog's result comes back through getSupplementListCallback or
 * supplementPayCallback, which post a runnable to the UI thread that evaluates
 * javascript:name("encoded payload") in the WebView.
 */
package com.galmera.google.supplement;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmera.google.utils.ThreadUtil;

/**
 * web和Dialog的交换类
 */
public class SupplementJsBridge {
    private Activity activity;
    private WebView webView;
    private SupplementDialog dialog;

    public SupplementJsBridge(Activity context, WebView web, SupplementDialog dialog) {
        activity = context;
        this.dialog = dialog;
        webView = web;
    }

    /*
     * ************************************************************
     * 相关字段(供JavaScript访问的本地功能方法)
     * **************************************************************
     */
    private String getSupplementListCallBack = "";
    /**
     * Each name is overwritten by the next call of its JS method, so a later request replaces the
     * function an earlier one asked for.
     */
    private String supplementPayCallback = "";

    /**
     * 获取补单列表
     *
     */
    @JavascriptInterface
    public void GetSupplementList(String param, String callBack) {
        // JavascriptInterface methods run on a WebView background thread rather than the UI
        // thread; only the callback name is kept, and param is not read.
        getSupplementListCallBack = callBack;
        dialog.getSupplementList(activity, true, null);
    }

    /**
     * 补单回调
     *
     * @param supplementData 补单的支付订单
     */
    @JavascriptInterface
    public void SupplementPay(String supplementData, String callBack) {
        supplementPayCallback = callBack;
        dialog.getSupplementPay(activity, supplementData);
    }

    /*
     * ****************************************************************
     * native回调js方法
     * *****************************************************************
     */
    /**
     * 获取补单列表
     *
     */
    public void getSupplementListCallback(String orderInfoList) {
        // 让这段代码在UI线程里面执行
        ThreadUtil.runOnUiThread(activity, new GetSupplementListCallbackRunnable(this, orderInfoList));
    }

    public static void invokeGetSupplementListCallback(SupplementJsBridge bridge, String orderInfoList) {
        bridge.evaluateGetSupplementListCallback(orderInfoList);
    }

    private void evaluateGetSupplementListCallback(String orderInfoList) {
        // The payload goes through ThreadUtil.jsStringEncode before being placed inside the double
        // quotes; the callback name is inserted as given.
        webView.loadUrl(String.format("javascript:%s(\"%s\")", getSupplementListCallBack,
            ThreadUtil.jsStringEncode(orderInfoList)));
    }

    /**
     * 上报补单结果
     *
     * @param orderInfoList 补单列表结果上报
     */
    public void supplementPayCallback(String orderInfoList) {
        // Posted to the UI thread because WebView.loadUrl must be called there, while this is
        // reached from the dialog's query callback.
        ThreadUtil.runOnUiThread(activity, new SupplementPayCallbackRunnable(this, orderInfoList));
    }

    public static void invokeSupplementPayCallback(SupplementJsBridge bridge, String orderInfoList) {
        bridge.evaluateSupplementPayCallback(orderInfoList);
    }

    private void evaluateSupplementPayCallback(String orderInfoList) {
        webView.loadUrl(String.format("javascript:%s(\"%s\")", supplementPayCallback,
            ThreadUtil.jsStringEncode(orderInfoList)));
    }
}
