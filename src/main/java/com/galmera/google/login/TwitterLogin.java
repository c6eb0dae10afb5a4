/*
 * Signs a user in through the Twitter SDK and passes the session token, secret and user ID to the
 * shared Login.login flow. initial configures the SDK with the consumer key and secret read from
 * manifest meta-data, and it must run before login. login creates a TwitterLoginUtils and
 * registers the callback that receives the session. onActivityResult forwards results that carry
 * the SDK's default auth request code to that helper. Success and failure both post an
 * elapsed-time log entry and end the process, and failure also reports to the handler.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galmera.android.utils.ManifestUtil;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.util.GLogUtil;
import com.galmera.google.utils.TwitterLoginUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Twitter登录
 */
public class TwitterLogin implements GHCApi.ILogin {
    private static final String TAG = "GHome-TwitterLogin"; // TAG标签
    /**
     * Set by login and cleared by destrory; onActivityResult forwards results to it.
     */
    private TwitterLoginUtils twitterLoginUtils;

    @Override
    public String getLoginType() {
        return "twitter";
    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler handler) {
        Log.d(TAG, "initial");
        // Both values come from manifest meta-data, and the auth config is built from them as
        // read.
        String TWITTER_KEY = ManifestUtil.getMetaData(activity, "twitterConsumerKey");
        String TWITTER_SECRET = ManifestUtil.getMetaData(activity, "twitterConsumerSecret");
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))//输出日志
                .twitterAuthConfig(new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET))
                .debug(true)
                .build();
        // Initializes the SDK globally; TwitterCore.getInstance in the login callback depends on
        // this having run.
        Twitter.initialize(config);
        if (handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }

    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void destrory(Activity activity,GHCApi.ResultHandler handler) {
        if (twitterLoginUtils!=null)
            twitterLoginUtils = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the SDK's default auth request code are forwarded to the helper.
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void login(final Activity activity, final boolean isGuestUpgrade, final GHCApi.ResultHandler handler, final ILoginProcess process ) {
        // Captured once per login, so api_cosuming measures from this call to the moment the
        // callback fires.
        final long currentTimeMillis = System.currentTimeMillis();
        // Shared by both outcome callbacks and by the asynchronous profile callback, which may add
        // to it after the log has been posted.
        final HashMap<String, String> map = new HashMap<>();
        twitterLoginUtils = new TwitterLoginUtils(activity);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                map.put("api_cosuming", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                final TwitterSession session = result.data;
                final String userName = session.getUserName();
                TwitterCore twitterCore = TwitterCore.getInstance();
                TwitterApiClient apiClient = twitterCore.getApiClient();
                // The account service is used only for the profile request below.
                AccountService accountService = apiClient.getAccountService();
                // The profile request is asynchronous. The server login below runs without waiting
                // for it, and the profile result, success or failure, is only logged.
                Call<User> userInfoCall = accountService.verifyCredentials(false, true, false);
                userInfoCall.enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        Log.d(TAG, "success token = " + result.data);
                        Log.d(TAG, "userMessage--->" + result.data.profileImageUrl);
                        Log.d(TAG, "userName--->" + userName);

                    }

                    @Override
                    public void failure(TwitterException e) {
                        map.put("api_return_msg", "twitter login failed: " + e.getMessage());
                        Log.e(TAG, "profile request failed:", e);
                    }
                });
                map.put("api_return_msg", "twitter login success");
                GLogUtil.gLogPost(activity, "GHomeInternationalApiCall", "login_TwitterLogin", GLogUtil.getJsonParams(map, "{}"));
                // Token and secret come from the session's auth token, and the numeric user ID
                // becomes a string by concatenation.
                if (Login.activitySoftReference.get() != null)
                    Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(), ((TwitterAuthToken) session.getAuthToken()).token, isGuestUpgrade, ((TwitterAuthToken) session.getAuthToken()).secret, session.getUserId() + "");
                // The process ends whether or not the server login ran.
                process.onLoginProcessEnd();
            }

            @Override
            public void failure(TwitterException exception) {
                map.put("api_cosuming", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                map.put("api_return_msg", "twitter login failed: " + exception.getMessage());
                GLogUtil.gLogPost(activity, "GHomeInternationalApiCall", "login_TwitterLogin", GLogUtil.getJsonParams(map, "{}"));
                Log.e(TAG, "login failed:", exception);
                // Suffix 0x1000010 marks a Twitter authorization failure.
                if (handler != null)
                    handler.handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000010)", map);
                process.onLoginProcessEnd();
            }
        });
    }

    /**
     * Reports success without touching the Twitter session.
     */
    @Override
    public void logout(Activity activity, GHCApi.ResultHandler handler) {
        if (handler != null) {
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
        }
    }
}
