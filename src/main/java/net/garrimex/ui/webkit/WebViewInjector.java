/*
 * Connects pages to the game through a single shared instance. A caller stores the page's fragment
 * with setHostFragment, then calls inject to make the client forward scheme addresses to handle.
 * handle sends LOG_UPLOAD through the Dispatcher only while that fragment is added. The instance
 * keeps only the most recently set fragment.
 */
package net.garrimex.ui.webkit;

import androidx.fragment.app.Fragment;

import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;

/**
 * Lets the help desk's web pages talk to the game: a page navigates to "garrimex://uploadLog" to
 * ask the game for its log (EventType.LOG_UPLOAD), which the game answers through the
 * acknowledgment.
 */
public final class WebViewInjector {
    /**
     * Package-private so GarriMexWebViewClient can check addresses against the same prefix.
     */
    static final String SCHEME = "garrimex://";
    private static final WebViewInjector INSTANCE = new WebViewInjector();
    /**
     * The most recently set fragment; while null, every command is dropped.
     */
    private Fragment hostFragment;

    private WebViewInjector() {
    }

    public static WebViewInjector getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so that getInstance().setHostFragment(f).inject(view, client) can be chained.
     */
    public WebViewInjector setHostFragment(Fragment fragment) {
        this.hostFragment = fragment;
        return this;
    }

    /**
     * Only gives the client a reference back to this instance; the web view itself is not changed.
     */
    public void inject(GarriMexWebView webView, GarriMexWebViewClient client) {
        client.setInjector(this);
    }

    /** Carries out a page's command while its page is on screen; unknown ones are dropped. */
    void handle(String url) {
        if ("uploadLog".equals(url.substring(SCHEME.length())) && hostFragment != null && hostFragment.isAdded()) {
            Dispatcher.getInstance().dispatch(EventType.LOG_UPLOAD);
        }
    }
}
