/*
 * Signs a user in with a Google ID token through the Android Credential Manager and passes that
 * token to the shared Login.login server flow. initial builds the Google ID option and the
 * credential request from a manifest client ID, and it must run before login, which reads that
 * request. login stores the handler, activity, start time and cancellation signal that the
 * asynchronous callbacks read later. It then sends a response to handleSignIn, or routes an error
 * to the cancellation report, to a single retry with the explicit Sign in with Google option, or
 * to handleFailure. Failures post an elapsed-time log entry and report to a handler.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.galmera.android.utils.ManifestUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.login.ILoginProcess;
import com.galmera.ghomecore.login.Login;
import com.galmera.ghomecore.util.GLogUtil;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google+登录
 */
public class GooglePlusLogin implements GHCApi.ILogin {
    private static final String TAG = "GHome-GooglePlusLogin"; // TAG标签

    /**
     * Process callback stored by login; its onLoginProcessEnd is called when a sign-in attempt
     * finishes, and destrory drops it.
     */
    public ILoginProcess iLoginProcess;

    /**
     * Created anew by every login and logout call, so no manager outlives the activity it was
     * created from.
     */
    private CredentialManager credentialManager;
    /**
     * Static, so every instance shares it; the retry in login reads it again to build its Sign in
     * with Google option.
     */
    private static String serverClientId; // 谷歌那边对应的web客户端ID
    /**
     * Holds the Google ID option once initial has run; the retry swaps it briefly and then
     * restores it.
     */
    private GetCredentialRequest request;
    /**
     * Kept so the request can be rebuilt with this same option after a retry.
     */
    private GetGoogleIdOption googleIdOption;

    @Override
    public String getLoginType() {
        return "google";
    }

    @Override
    public void initial(Activity activity, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        // The client ID comes from this manifest meta-data key; the option built below is only as
        // valid as that value.
        serverClientId = ManifestUtil.getMetaData(activity, "com.google.android.gms.games.APP_ID"); // web客户端ID
        Log.info(TAG, "Google Login serverClientId: " + serverClientId);
        // The nonce is generated here, once per initial call, so every login until the next
        // initial sends the same option.
        googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false) // 不过滤被授权过的账号
                .setAutoSelectEnabled(true)     // 自动选取最合适的证书
                .setServerClientId(serverClientId) // 对应web客户端ID
                .setNonce(UUID.randomUUID().toString())     // Use a fresh nonce each time
                .build();
        request = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
        // Initialization has no asynchronous step, so success is reported at once.
        if (handler != null)
            handler.handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    @Override
    public void setExtendParam(String key, String value) {

    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    /**
     * Cancels a request still in flight, whose answer would find the references dropped here, then
     * drops them.
     */
    @Override
    public void destrory(Activity activity,GHCApi.ResultHandler handler) {
        if (cancellationSignal != null)
            cancellationSignal.cancel();
        if (credentialManager != null)
            credentialManager = null;
        if (context != null) {
            context.clear();
            context = null;
        }
        if (iLoginProcess != null)
            iLoginProcess = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Soft references let the handler and activity be reclaimed while a request is pending; the
     * handler is read through get() and checked for null before each use.
     */
    public SoftReference<GHCApi.ResultHandler> mHandler;
    private SoftReference<Activity> context;
    /**
     * Reset at the start of every login, including the retry, and subtracted from the current time
     * to give api_cosuming in milliseconds.
     */
    private Long startTime;
    /**
     * Replaced on every login, so destrory cancels only the most recent request.
     */
    private CancellationSignal cancellationSignal;

    @Override
    public void login(final Activity activity, final boolean isGuestUpgrade, GHCApi.ResultHandler handler, final ILoginProcess iLoginProcess) {
        this.iLoginProcess = iLoginProcess;
        mHandler = new SoftReference<>(handler);
        context = new SoftReference<>(activity);
        startTime = System.currentTimeMillis();
        final Map<String, String> actionMap = new HashMap<>();
        // A new single-thread executor per call runs the callback below, so onResult and onError
        // run off the calling thread.
        credentialManager = CredentialManager.Companion.create(activity);
        cancellationSignal = new CancellationSignal();
        // The explicit Sign in with Google request is the retry; it is not retried again.
        final boolean retry = request.getCredentialOptions().get(0) instanceof GetSignInWithGoogleOption;
        credentialManager.getCredentialAsync(
                activity,
                request,
                cancellationSignal,
                Executors.newSingleThreadExecutor(),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSignIn(result, isGuestUpgrade);
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // Cancellation reports code -10869501 to the handler passed to this call,
                        // rather than through mHandler, and does not retry.
                        if (e instanceof GetCredentialCancellationException) {
                            // 用户取消登录
                            actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                            actionMap.put("api_return_msg", e.getMessage());
                            GLogUtil.gLogPost(activity, "GHomeInternationalApiCall", "login_GoogleLogin", GLogUtil.getJsonParams(actionMap, "{}"));
                            if (handler != null)
                                handler.handleResult(-10869501, ErrorCode.getErrMsg(-10869501), actionMap);

                            iLoginProcess.onLoginProcessEnd();
                        } else if (e instanceof NoCredentialException && !retry) {
                            // 第一次使用google登录且没有授权过应用
                            GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption(serverClientId, null, UUID.randomUUID().toString());
                            // Retries once with the explicit Sign in with Google option and a
                            // fresh nonce; a missing credential on the retry is a failure. The
                            // nested login reads `request` synchronously when it calls
                            // getCredentialAsync. So restoring the ID option right after does not
                            // affect the retry, and later logins use the original option. The
                            // retry resets startTime, so its timing excludes the first attempt.
                            request = new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();
                            // The nested call overwrites mHandler, context, startTime and
                            // cancellationSignal, so later callbacks use the retry's values.
                            login(activity, isGuestUpgrade, handler, iLoginProcess);
                            request = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
                        } else {
                            // Every other error, including a missing credential on the retry, ends
                            // in handleFailure.
                            handleFailure(e);
                        }
                    }
                }
        );
    }

    @Override
    public void logout(Activity activity, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "sign out");
        // Stored so mHandler matches the latest caller, even though the report below is made
        // synchronously.
        mHandler = new SoftReference<>(handler);

        credentialManager = CredentialManager.Companion.create(activity);
        // The clear runs asynchronously, and its outcome is only logged, never reported to the
        // handler.
        credentialManager.clearCredentialStateAsync(
                new ClearCredentialStateRequest(),
                new CancellationSignal(),
                Executors.newSingleThreadExecutor(),
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        Log.debug(TAG, "google注销登录成功");
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        Log.error(TAG, "注销出错" + e);
                    }
                }
        );

        // Success is reported right away, before the asynchronous clear has finished.
        if (mHandler.get() != null)
            mHandler.get().handleResult(0, ErrorCode.getErrMsg(0), new HashMap<String, String>());
    }

    /**
     * Clears credential state through logout and discards the result, because the handler it
     * passes does nothing.
     */
    public void revokeAccess(Activity activity) {
        Log.debug(TAG, "revokeAccess");
        logout(activity, new GHCApi.ResultHandler() {
            @Override
            public void handleResult(int ret_code, String ret_msg, Map<String, String> params) {

            }
        });
    }

    /**
     * Only a Google ID token credential leads to the server login. The other custom types and
     * unknown credential types report -10869500, each with its own suffix, and then end the
     * process.
     */
    public void handleSignIn(GetCredentialResponse result, boolean isGuestUpgrade) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();

        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();

        } else {
            if (credential instanceof CustomCredential) {
                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                    // Use googleIdTokenCredential and extract the ID to validate and authenticate on your server.
                    try {
                        // createFrom reads the ID token fields from the credential's data bundle;
                        // a JSONException can come only from the userInfo puts below.
                        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                        String token = googleIdTokenCredential.getIdToken();
                        JSONObject userInfo = new JSONObject();
                        userInfo.put("id", googleIdTokenCredential.getId());
                        userInfo.put("name", googleIdTokenCredential.getDisplayName());
                        userInfo.put("photo", googleIdTokenCredential.getProfilePictureUri());
                        userInfo.put("token", token);
                        Map<String, String> actionMap = new HashMap<>();
                        actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                        actionMap.put("api_return_msg", "google login success");
                        GLogUtil.gLogPost(context.get(), "GHomeInternationalApiCall", "login_GoogleLogin", GLogUtil.getJsonParams(actionMap, "{}"));
                        Log.debug(TAG, "success, token received");
                        // The server login is skipped when the shared activity reference has been
                        // cleared, but the process still ends below.
                        if (Login.activitySoftReference.get() != null)
                            Login.login(Login.activitySoftReference.get(), Config.loginInst.getLoginType(), token, isGuestUpgrade, null, null);

                        iLoginProcess.onLoginProcessEnd();
                        // Returning here keeps the shared onLoginProcessEnd call at the end of
                        // this branch from running a second time.
                        return;
                    } catch (JSONException e) {
                        Map<String, String> actionMap = new HashMap<>();
                        actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                        actionMap.put("api_return_msg", "google login fail: " + e.getMessage());
                        GLogUtil.gLogPost(context.get(), "GHomeInternationalApiCall", "login_GoogleLogin", GLogUtil.getJsonParams(actionMap, "{}"));

                        // Suffix 0x1000001 marks a failure while reading the token credential.
                        if (mHandler.get() != null) {
                            mHandler.get().handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000001)", actionMap);
                        }
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    Log.error(TAG, "Unexpected type of credential");

                    Map<String, String> actionMap = new HashMap<>();
                    actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                    actionMap.put("api_return_msg", "google login fail: Unexpected type of credential");
                    GLogUtil.gLogPost(context.get(), "GHomeInternationalApiCall", "login_GoogleLogin", GLogUtil.getJsonParams(actionMap, "{}"));

                    // Suffix 0x1000002 marks a custom credential whose type is not the Google ID
                    // token type.
                    if (mHandler.get() != null) {
                        mHandler.get().handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000002)", actionMap);
                    }
                }
            } else {
                // Catch any unrecognized credential type here.
                Log.error(TAG, "Unexpected type of credential");

                Map<String, String> actionMap = new HashMap<>();
                actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                actionMap.put("api_return_msg", "google login fail: Unexpected type of credential");
                GLogUtil.gLogPost(context.get(), "GHomeInternationalApiCall", "login_GoogleLogin", GLogUtil.getJsonParams(actionMap, "{}"));

                // Suffix 0x1000003 marks a credential that is neither custom, password nor public
                // key.
                if (mHandler.get() != null) {
                    mHandler.get().handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000003)", actionMap);
                }
            }
            // Reached by the JSON error and both unexpected-type paths; the success path has
            // already returned.
            iLoginProcess.onLoginProcessEnd();
        }
    }

    /**
     * Handles errors other than cancellation and a first missing credential, reported with suffix
     * 0x1000004.
     */
    private void handleFailure(GetCredentialException e) {
        Map<String, String> actionMap = new HashMap<>();
        actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
        // The log uses the library's error message, while the handler map carries the exception
        // message.
        Log.error(TAG, "Google Login error, signInResult: failed code=" + e.getErrorMessage());
        actionMap.put("api_return_msg", "google login fail: " + e.getMessage());

        if (mHandler.get() != null) {
            mHandler.get().handleResult(-10869500, ErrorCode.getErrMsg(-10869500) + "!(0x1000004)", actionMap);
        }
        // Ends the process for every error that neither cancellation nor the first
        // missing-credential retry handled.
        iLoginProcess.onLoginProcessEnd();
    }
}
