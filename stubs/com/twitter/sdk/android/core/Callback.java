package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served): the answer of a Twitter call.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {
    /**
     * Twitter Kit's Callback turns retrofit's onResponse and onFailure into success and failure;
     * this one leaves those two to subclasses.
     */
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
