/*
 * Bridges the web view's download event to UniWebView.download, keeping the view whose context
 * supplies the system download manager.
 */
package com.dralanix.uniwebview;

import android.webkit.DownloadListener;

/**
 * Every download request goes to UniWebView.download unchanged, with URL, headers, MIME type and length.
 */
public final class DownloadStartListener implements DownloadListener {
    public final UniWebView owner;

    public DownloadStartListener(UniWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // There, contentDisposition and mimeType are used to guess the saved file's title.
        UniWebView.download(this.owner, url, userAgent, contentDisposition, mimeType, contentLength);
    }
}
