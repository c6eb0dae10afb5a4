/*
 * A WebView subclass that carries a name and an i1 listener, plus static actions that the listener
 * classes call. Downloads go to the system download manager, JavaScript results are wrapped in S0
 * and reported, and long presses and menu clicks are decided here. Every report to listener starts
 * with the view's name and an m1 kind, so the name must be set before any event arrives.
 */
package com.dralanix.uniwebview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * The web view, named for the game; listener hears its events.
 */
public class UniWebView extends WebView {
    /**
     * Passed first in every event report.
     */
    public final String name;
    public final i1 listener;

    public UniWebView(Context context, String name, i1 listener) {
        super(context);
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return this.name;
    }

    /** A download the page starts goes to the system's download manager, named as the server suggests. */
    public static void download(UniWebView owner, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The Request constructor accepts only http and https URIs and throws for any other
        // scheme.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        // The page's user agent is sent with the request, so the server sees the same client as it
        // did for the page.
        request.addRequestHeader("User-Agent", userAgent);
        // The title comes from the Content-Disposition file name if there is one, otherwise from
        // the URL and the MIME type.
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        // The notification stays while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) owner.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The value of JavaScript added to the page, reported under its identifier. */
    public static void onJavaScriptAdded(String identifier, UniWebView owner, String value) {
        // The code is always "0" here; value is the script's result string and may be null.
        owner.listener.b(owner.name, m1.AddJavaScriptFinished, new S0(identifier, "0", value, null));
    }

    /** The value of JavaScript evaluated in the page, reported under its identifier. */
    public static void onJavaScriptEvaluated(String identifier, UniWebView owner, String value) {
        owner.listener.b(owner.name, m1.EvalJavaScriptFinished, new S0(identifier, "0", value, null));
    }

    /** A long press is consumed (no selection, no system menu) unless it lands in a text field. */
    public static boolean consumesLongClick(View view) {
        // The view must be a WebView, or the cast throws; every other hit type, including an
        // unknown one, is consumed.
        return ((WebView) view).getHitTestResult().getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
    }

    /** A menu item of the web view: the game hears its tag. */
    public static boolean onMenuItemClick(UniWebView owner, String tag, MenuItem item) {
        owner.listener.a(owner.name, m1.MenuItemClicked, tag);
        // Returning true tells the menu that the click is handled.
        return true;
    }
}
