/*
 * Keeps one timestamp for the whole process, so a tap accepted anywhere blocks taps everywhere
 * until the wait has passed.
 */
package net.garrimex.utils;

import android.os.SystemClock;

/**
 * Lets a tap through only when the last accepted one is long enough ago.
 */
public final class FastClickValidator {
    /**
     * -1 marks that no tap has been accepted yet; elapsed realtime is never negative.
     */
    private static long lastAccepted = -1;

    private FastClickValidator() {
    }

    public static boolean validate() {
        return validate(1F);
    }

    /**
     * True, and counted, when at least the given seconds passed since the last accepted tap; a clock
     * set back since then lets the tap through.
     */
    public static synchronized boolean validate(float seconds) {
        long now = SystemClock.elapsedRealtime();
        // Example with a 1-second wait: a tap accepted at 5000 ms and a new one at 5600 ms give
        // 600 < 1000, so the tap is rejected and the timestamp stays. A tap at 6000 ms gives 1000
        // and is accepted.
        if (lastAccepted >= 0 && now >= lastAccepted && now - lastAccepted < seconds * 1000) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
