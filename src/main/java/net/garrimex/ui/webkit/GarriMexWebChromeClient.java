/*
 * Forwards a page's load progress to a GarriMexWebLoading and hides it at 100, but only while the
 * host fragment is added.
 */
package net.garrimex.ui.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Moves the loading view with the page's progress while its page is on screen.
 */
public class GarriMexWebChromeClient extends WebChromeClient {
    private final Fragment host;
    private final GarriMexWebLoading progress;

    public GarriMexWebChromeClient(Fragment host, GarriMexWebLoading progress) {
        this.host = host;
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Once the fragment is detached, progress updates are dropped so views no longer on screen
        // are not touched.
        if (progress == null || host == null || !host.isAdded()) {
            return;
        }
        progress.setProgress(newProgress);
        // Progress reaches 100 when the load completes, so that is where the loading view goes
        // away.
        if (newProgress >= 100) {
            progress.hide();
        }
    }
}
