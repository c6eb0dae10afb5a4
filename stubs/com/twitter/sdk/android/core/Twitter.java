package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served): keeps the configuration that the kit was started with.
 */
public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
