/*
 * The single source of the current time for signing.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

/**
 * The clock that signatures and token expiry are read against, in milliseconds.
 */
public final class SigningTime {

    private SigningTime() {
    }

    public static long getCurrentTime() {
        // Wall-clock time, so a wrong device clock shifts every timestamp.
        return System.currentTimeMillis();
    }
}
