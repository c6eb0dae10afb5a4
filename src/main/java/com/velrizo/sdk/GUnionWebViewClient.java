/*
 * Decides which links the payment WebView loads itself and which it hands to other apps. Both
 * shouldOverrideUrlLoading overloads reduce their input to a URL string and ask
 * shouldOverrideUrlLoadingInner. A true result stops the WebView, and false leaves the choice to
 * the base class. intent: URIs are launched if an activity resolves, or else replaced by their
 * browser_fallback_url. Any other scheme besides http and https goes to the system through
 * startUrl, and market links go through startAppMarketWithUrl.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

public class GUnionWebViewClient extends WebViewClient {
    private static final String TAG = "GUnionWebViewClient";
    /**
     * The activity used for package-manager lookups and for starting outside intents.
     */
    private Activity mContext;
    /**
     * The only schemes the WebView keeps loading itself. List.contains compares exactly, so a
     * scheme such as "HTTP" is sent outward.
     */
    private List<String> HTTP_SCHEMES = Arrays.asList("http", "https");

    public GUnionWebViewClient(Activity context, WebView webView) {
        super();
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading url1=" + url);
        if (shouldOverrideUrlLoadingInner(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null request or URL becomes "". The inner check returns false for it, so the base
        // class decides.
        String url = request != null && request.getUrl() != null ? request.getUrl().toString() : "";
        Log.d(TAG, "shouldOverrideUrlLoading url=" + (request != null ? request.getUrl().toString() : ""));
        if (shouldOverrideUrlLoadingInner(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    private boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if ("intent".equals(uri.getScheme())) {
            // Any parse or launch exception is swallowed, and control then falls to the scheme
            // check below. That check sends the raw intent: URL to startUrl.
            try {
                Intent parseIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                if (parseIntent != null) {
                    restrictToBrowsable(parseIntent);
                    // No matching activity: the browser_fallback_url extra is used. If that extra
                    // is empty, control falls through, and because "intent" is not an http scheme,
                    // startUrl receives the original URL.
                    if (mContext.getPackageManager().resolveActivity(parseIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        String fallbackUrl = parseIntent.getStringExtra("browser_fallback_url");
                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            if (fallbackUrl.startsWith("market://")) {
                                startAppMarketWithUrl(mContext, fallbackUrl, false);
                            } else {
                                view.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } else {
                        // An intent parsed again from the same URI is restricted the same way and
                        // started. Returning true stops the WebView from loading the intent: URL.
                        Intent selector = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        restrictToBrowsable(selector);
                        mContext.startActivity(selector);
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Schemes such as tel: or mailto: are opened by the system with FLAG_ACTIVITY_NEW_TASK.
        // True is returned even if the launch fails, because startUrl swallows errors.
        if (!HTTP_SCHEMES.contains(uri.getScheme())) {
            startUrl(mContext, url, true);
            return true;
        }
        return false;
    }

    /**
     * Adds CATEGORY_BROWSABLE and clears any explicit component and selector taken from the URI.
     * Resolution can then match only activities that accept the browsable category.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Does nothing for a null context or an empty URL. clearTop only adds FLAG_ACTIVITY_NEW_TASK.
     * Launch errors, such as no handling activity, are swallowed.
     */
    public static void startUrl(Context context, String url, boolean clearTop) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * True only if some activity matching the intent belongs to packageName. An empty query result
     * gives false.
     */
    public static boolean hasActivity(Context context, Intent intent, String packageName) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : queryIntentActivities){
            if(resolveInfo.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The intent is pinned to com.android.vending when clearTop is true or that package handles
     * it, and it always gets FLAG_ACTIVITY_NEW_TASK. On any failure it is retried as a plain view
     * intent through startUrl.
     */
    public static void startAppMarketWithUrl(Context context, String url, boolean clearTop) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (clearTop || hasActivity(context, intent, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                startUrl(context, url, true);
            } catch (Exception e2) {
            }
        }

    }

}
