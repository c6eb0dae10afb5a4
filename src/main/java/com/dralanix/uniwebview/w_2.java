package com.dralanix.uniwebview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * The web view, named for the game; b hears its events.
 */
public class w_2 extends WebView {
    public final String a;
    public final i1 b;

    public w_2(Context context, String name, i1 listener) {
        super(context);
        this.a = name;
        this.b = listener;
    }

    public String getName() {
        return this.a;
    }

    /** A download the page starts goes to the system's download manager, named as the server suggests. */
    public static void c(w_2 owner, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) owner.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The value of JavaScript added to the page, reported under its identifier. */
    public static void d(String identifier, w_2 owner, String value) {
        owner.b.b(owner.a, m1.AddJavaScriptFinished, new S0(identifier, "0", value, null));
    }

    /** The value of JavaScript evaluated in the page, reported under its identifier. */
    public static void i(String identifier, w_2 owner, String value) {
        owner.b.b(owner.a, m1.EvalJavaScriptFinished, new S0(identifier, "0", value, null));
    }

    /** A long press is consumed (no selection, no system menu) unless it lands in a text field. */
    public static boolean f(View view) {
        return ((WebView) view).getHitTestResult().getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
    }

    /** A menu item of the web view: the game hears its tag. */
    public static boolean g(w_2 owner, String tag, MenuItem item) {
        owner.b.a(owner.a, m1.MenuItemClicked, tag);
        return true;
    }
}
