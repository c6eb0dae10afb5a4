package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served): why a Twitter call failed.
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
