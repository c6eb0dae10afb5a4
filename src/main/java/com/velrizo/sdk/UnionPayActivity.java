/*
 * Shows the payment page for one order in a WebView and reports the order's final status when the
 * user leaves. go stores the handler, order id and payment URL in static fields before starting
 * the activity, so onCreate and getOrderStatus read whatever the latest go call left there. The
 * close button and the back key both post an order-status query. The mapped result goes to the
 * stored handler, and then the activity finishes.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.w3l.flora_internation_core.utils.NoFastClickListener;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.util.GHomeRequest;
import com.w3l.flora_internation_core.utils.ResourceFinder;
import com.galmera.unionsdk.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class UnionPayActivity extends Activity {
    /**
     * Held softly, so the handler can be cleared under memory pressure. Each use checks get() for
     * null and then reports nothing.
     */
    private static SoftReference<GHCApi.ResultHandler> resultHandler;
    private static final String TAG = "UnionPayActivity";
    private static String orderIdStr;
    private static String paymentUrlStr;

    /**
     * The static fields are written before startActivity because onCreate reads paymentUrlStr and
     * getOrderStatus reads orderIdStr and resultHandler.
     */
    public static void go(Activity activity, String orderId, String paymentUrl, GHCApi.ResultHandler handler) {
        Intent intent = new Intent(activity, UnionPayActivity.class);
        resultHandler = new SoftReference<>(handler);
        orderIdStr = orderId;
        paymentUrlStr = paymentUrl;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.g_ghome_union_activity);

        WebView webView = findViewById(ResourceFinder.getId(this, "webview_union"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设为true可以通過JS方法提供WebView內部使用

        webSettings.setSupportMultipleWindows(true);//如果加载web需要支持多窗体，设为true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//如果加载的网页需要支持JS
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);

        // 保存表单数据
        webSettings.setSaveFormData(true);

        // 更适合手机,使用WebView到适合加载到屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccess(true);
        // Mixed content is refused: http resources inside an https page do not load. File access
        // stays on, while universal access from file URLs is off.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 移除系统隐藏接口
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
        }
        WebView.enableSlowWholeDocumentDraw();

        webView.loadUrl(paymentUrlStr);
        Log.debug(TAG, "paymentUrlStr=" + paymentUrlStr);
        // Routes links that are not http or https out of the page, as GUnionWebViewClient decides.
        webView.setWebViewClient(new GUnionWebViewClient(this, webView));

        findViewById(ResourceFinder.getId(this, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Closing does not finish right away; getOrderStatus finishes only after the
                // status reply arrives.
                getOrderStatus();
            }
        });
    }

    private void getOrderStatus() {
        final QueryOrderStatusResponse queryOrderStatusResponse = new QueryOrderStatusResponse();
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("orderId", orderIdStr);
        // Posts the order id to HOST_PAY + DOMAIN_PAY_VALIDATE. GHome.create sets that path to the
        // channel's status query.
        GHomeRequest.PostSecurity(this, Domain.HOST_PAY + Domain.DOMAIN_PAY_VALIDATE, requestParams, queryOrderStatusResponse, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> params) {
                Log.debug(TAG, code + " " + message + " " + params);
                if (code == 0) {
                    if (resultHandler.get() != null) {
                        // Order status 1 maps to result 0 (success), and any other status maps to
                        // 1. The response message and params are passed on.
                        resultHandler.get().handleResult(queryOrderStatusResponse.getStatus() == 1 ? 0 : 1, queryOrderStatusResponse.getMessage(), params);
                    }
                } else {
                    Log.debug(TAG, "pay queryOrderStatus code " + code + "," + message);
                    if (resultHandler.get() != null) {
                        // A failed query forwards its own code and message with an empty map.
                        resultHandler.get().handleResult(code, message, new HashMap<String, String>());
                    }
                }
                // Runs in both branches, so the page stays open until the query replies.
                finish();
            }
        }, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and triggers the status query instead of the default close. Other keys
        // keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getOrderStatus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
