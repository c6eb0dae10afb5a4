package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit (not served): holds the signed-in session and its API client.
 */
public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
