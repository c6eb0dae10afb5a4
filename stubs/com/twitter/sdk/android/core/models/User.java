package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit (not served): a Twitter user's profile.
 */
public class User {
    public final long id;
    public final String screenName;
    /**
     * Always empty, unlike Twitter Kit, which holds the user's profile image address here.
     */
    public final String profileImageUrl = "";

    public User(long id, String screenName) {
        this.id = id;
        this.screenName = screenName;
    }
}
