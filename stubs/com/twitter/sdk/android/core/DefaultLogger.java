package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served): the kit's log level.
 */
public class DefaultLogger {
    public final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}
