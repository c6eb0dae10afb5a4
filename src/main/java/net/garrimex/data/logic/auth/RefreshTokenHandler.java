/*
 * A lazily created singleton that schedules a token-refresh call on the main thread. Each start()
 * arms a single call to the listener, which fires 30 minutes after the latest start() unless
 * stop() comes first.
 */
package net.garrimex.data.logic.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks its listener to refresh the token every 30 minutes between start and stop.
 */
public class RefreshTokenHandler {
    /**
     * 30 × 60 × 1000 = 1,800,000 milliseconds.
     */
    static final long REFRESH_INTERVAL = 30 * 60 * 1000L;
    private static RefreshTokenHandler sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IOnRefreshTokenListener listener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the timer fires, so a listener set or cleared after
            // start() is the one that is called or skipped.
            if (listener != null) {
                listener.onRefreshToken();
            }
        }
    };

    private RefreshTokenHandler() {
    }

    public static synchronized RefreshTokenHandler getInstance() {
        if (sInstance == null) {
            sInstance = new RefreshTokenHandler();
        }
        return sInstance;
    }

    public void setOnTokenRefreshHandler(IOnRefreshTokenListener listener) {
        this.listener = listener;
    }

    /** Starting again restarts the interval. */
    public void start() {
        // Removing first keeps at most one call pending, so calling start() twice does not refresh
        // twice.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(refresh);
    }

    public interface IOnRefreshTokenListener {
        void onRefreshToken();
    }
}
