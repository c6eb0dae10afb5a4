package net.garrimex.core.net.http.retry;

/**
 * A task that a RetryHandler runs again after a failure.
 */
public abstract class RetryBaseTask {

    /** Called to try again. */
    public abstract void onRetry();

    /** Called once the retries are used up, with the last failure. */
    public abstract void onRetryComplete(int code, String msg);
}
