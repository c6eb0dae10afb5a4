package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import retrofit2.Call;

/**
 * Stand-in for Twitter Kit (not served): the account API of the signed-in session. With a session
 * it answers the session's user; without one, the call fails as Twitter refuses it.
 */
public class TwitterApiClient {
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService() {
            @Override
            public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
                return new Call<User>() {
                    @Override
                    public void enqueue(retrofit2.Callback<User> callback) {
                        Callback<User> twitterCallback = (Callback<User>) callback;
                        if (session == null) {
                            twitterCallback.failure(new TwitterException("Could not authenticate you."));
                        } else {
                            twitterCallback.success(new Result<>(new User(session.getUserId(), session.getUserName())));
                        }
                    }
                };
            }
        };
    }
}
