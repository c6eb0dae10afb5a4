/*
 * Obtains and caches a per-user auth token. The token comes either from a direct post to the auth
 * endpoint or, for a non-anonymous user with enterprise auth active, from a post made after the
 * enterprise-auth listener returns a server token through onAuthReady. login reuses an unexpired
 * cached token before fetching, and starts the refresh handler, whose callback runs login again. A
 * successful response stores the token and expiry, sets UserSession.authToken and reports code 1.
 * A failure goes to the RetryHandler, whose onRetry and onRetryComplete callbacks here refetch or
 * report code -2.
 */
package net.garrimex.data.logic.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.retry.RetryBaseTask;
import net.garrimex.core.net.http.retry.RetryHandler;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.http.util.interceptor.signing.SigningTime;
import net.garrimex.core.net.json.JsonHelper;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.core.util.crash.logger.GarriMexCrashLogger;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONObject;

public class AuthTokenHelper extends RetryBaseTask implements RefreshTokenHandler.IOnRefreshTokenListener {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static AuthTokenHelper sInstance;
    final RetryHandler retryHandler;
    private final RefreshTokenHandler refreshTokenHandler;
    public boolean requireCallback;
    /**
     * The in-flight token request. A new fetch or a logout cancels it, so a stale response cannot
     * overwrite a newer one.
     */
    private Call lastRequest;

    private AuthTokenHelper() {
        // The handler is given this object, so retries come back through onRetry and
        // onRetryComplete below.
        retryHandler = new RetryHandler(this, 10);
        requireCallback = false;
        refreshTokenHandler = RefreshTokenHandler.getInstance();

        // Registers for refresh ticks, which call onRefreshToken and so rerun login.
        refreshTokenHandler.setOnTokenRefreshHandler(this);
    }

    public static AuthTokenHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthTokenHelper();
        }
        return sInstance;
    }

    /**
     * With appId "a", user "u" and enterprise auth off, the name "sp_token" becomes
     * "a_garrimex_sp_token_u". Changing the user or the auth mode therefore reads a separate cache
     * entry.
     */
    static String buildSpKey(String name) {
        String auth = isEnterpriseAuth() ? "auth" : "garrimex";
        return String.format("%s_%s_%s_%s", AppConfig.appId, auth, name, UserSession.userId);
    }

    private static String getCachedToken() {
        return SpUtil.getInstance().getString(buildSpKey("sp_token"));
    }

    /**
     * Builds the request body and also the logged copy on failure. serverToken is the empty string
     * for a direct fetch.
     */
    static JSONObject getRequestParams(final String enterpriseToken) {
        final Context context = GarriMexContext.getInstance().getContext();
        final JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", AppConfig.appId);
        JsonHelper.put(params, "deviceKey", getDeviceKey());
        JsonHelper.put(params, "userId", UserSession.userId);
        JsonHelper.put(params, "serverToken", enterpriseToken);
        JsonHelper.put(params, "applicationVersion", AppInfoUtil.getAppVersion(context));
        JsonHelper.put(params, "enterpriseAuthVersion", "2.0");
        return params;
    }

    private static boolean isEnterpriseAuth() {
        // Needs both the config flag and a registered ENTERPRISE_AUTH listener; otherwise the
        // direct server fetch is used.
        return AppConfig.enterpriseAuthEnabled && Dispatcher.getInstance().hasListener(EventType.ENTERPRISE_AUTH);
    }

    public static boolean isTokenAvailable() {
        final SpUtil spUtil = SpUtil.getInstance();
        final long expireAt = spUtil.getLong(buildSpKey("sp_expire_at"), 0L);
        final boolean tokenExists = !TextUtils.isEmpty(getCachedToken());
        // A missing expiry defaults to 0, so the token counts as expired. The stored expiresAt
        // must use the same time base as SigningTime.
        return tokenExists && SigningTime.getCurrentTime() < expireAt;
    }

    public void prepare() {
    }

    public void setRequireCallback(boolean requireCallback) {
        this.requireCallback = requireCallback;
    }

    /**
     * Code 1 means success and -2 means retries ran out. The success event is posted only for 1.
     * USER_LOGIN is dispatched once per requested callback, because the flag is cleared after
     * dispatch.
     */
    final void onLoginResultCallback(final int code, String msg) {
        if (code == 1) {
            EventBus.getDefault().post(new AuthTokenReadyEvent());
        }

        if (requireCallback && Dispatcher.getInstance().hasListener(EventType.USER_LOGIN)) {
            Dispatcher.getInstance().dispatch(EventType.USER_LOGIN, code, msg);
            requireCallback = false;
        }
    }

    public void fetchToken() {
        // A user whose id equals the device UUID is treated as anonymous and always goes to the
        // server directly.
        if (isEnterpriseAuth() && isNonAnonymous()) {
            fetchTokenFromEnterprise();
        } else {
            fetchTokenFromServer("");
        }
    }

    public void fetchTokenFromEnterprise() {
        // The listener is expected to answer through onAuthReady, which continues with
        // fetchTokenFromServer.
        Dispatcher.getInstance().dispatch(EventType.ENTERPRISE_AUTH);
    }

    private static boolean isNonAnonymous() {
        return !UserSession.userId.equals(DeviceUuidFactory.id(GarriMexContext.getInstance().getContext()));
    }

    public void fetchTokenFromServer(final String enterpriseToken) {
        if (lastRequest != null) {
            lastRequest.cancel();
        }
        lastRequest = GarriMexRequest.getInstance().requestPostByJson(
                ApiConfig.authTokenUrl, getRequestParams(enterpriseToken), new ReqCallback<String>() {

                    @Override
                    public void onReqSuccess(String result) {
                        // Clears the retry count so a later failure starts a fresh retry cycle.
                        retryHandler.reset();
                        final JSONObject jsonObject = JsonHelper.getJsonObject(result);
                        final String token = JsonHelper.optString(jsonObject, "userToken");
                        // A response without expiresAt stores 0, so the next isTokenAvailable call
                        // forces a refetch.
                        final long expireAt = jsonObject.optLong("expiresAt", 0);

                        SpUtil.getInstance().put(buildSpKey("sp_token"), token);
                        SpUtil.getInstance().put(buildSpKey("sp_expire_at"), expireAt);
                        UserSession.authToken = token;

                        onLoginResultCallback(1, "Success");
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        retryHandler.retry(code, msg);

                        // The enterprise token is a credential and is kept out of the crash log
                        final JSONObject loggedParams = getRequestParams(enterpriseToken);
                        // The params are rebuilt for logging only, and the credential is stripped
                        // before they are written.
                        loggedParams.remove("serverToken");
                        GarriMexCrashLogger.warn(msg, new UnknownError(loggedParams.toString()));
                    }
                });
    }

    public void login() {
        // Refreshing starts even when the cached token is reused.
        refreshTokenHandler.start();

        if (isTokenAvailable()) {
            UserSession.authToken = getCachedToken();
            onLoginResultCallback(1, "Success");
        } else {
            fetchToken();
        }
    }

    public void onAuthReady(String enterpriseToken) {
        // An empty token is still passed on, so the server request is sent with an empty
        // serverToken.
        if (TextUtils.isEmpty(enterpriseToken)) {
            Log.e("GarriMex", "Enterprise token is empty, generating auth token on our own.");
        }

        fetchTokenFromServer(enterpriseToken);
    }

    @Override
    public void onRefreshToken() {
        login();
    }

    public void logout() {
        if (lastRequest != null) {
            lastRequest.cancel();
        }

        // The session is cleared and the refresh handler is stopped, so no later tick calls login
        // again.
        UserSession.clear(GarriMexContext.getInstance().getContext());
        refreshTokenHandler.stop();
    }

    @Override
    public void onRetryComplete(int code, String msg) {
        // Reports failure with the last message once no further retries follow.
        onLoginResultCallback(-2, msg);
    }

    @Override
    public void onRetry() {
        fetchToken();
    }

    private static String getDeviceKey() {
        final String deviceId = DeviceUuidFactory.id(GarriMexContext.getInstance().getContext());
        final String rawString = String.format("deviceId=%s&appId=%s", deviceId, AppConfig.appId);
        // The key is a digest of the device id and the app id, so it stays the same for one device
        // and app.
        return CipherUtil.encodeToString(CipherUtil.digest(rawString.getBytes()));
    }
}
