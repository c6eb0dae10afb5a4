package com.dralanix.uniwebview;

import android.webkit.DownloadListener;

/**
 * Every download request goes to w_2.c unchanged, with URL, headers, MIME type and length.
 */
public final class t2 implements DownloadListener {
    public final w_2 a;

    public t2(w_2 owner) {
        this.a = owner;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        w_2.c(this.a, url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
