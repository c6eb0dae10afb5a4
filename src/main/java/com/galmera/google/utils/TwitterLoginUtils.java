/*
 * Wraps one TwitterAuthClient per instance. authorize starts Twitter's login from the activity,
 * and the activity's results must reach onActivityResult so the client can finish and call the
 * callback.
 */
package com.galmera.google.utils;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Starts Twitter's authorisation for the activity and hands its result to the login's callback.
 */
public class TwitterLoginUtils {
    private final Activity activity;
    /**
     * Created with the instance, so authorize and onActivityResult must be called on the same
     * TwitterLoginUtils.
     */
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterLoginUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnLoginByTwitterClick(Callback<TwitterSession> callback) {
        authClient.authorize(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
