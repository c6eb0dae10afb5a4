/*
 * Adds client headers to each outgoing request and passes the rebuilt request on: an encryption
 * marker unless encryption is disabled, a bearer token with a marker when a session token exists,
 * and the SDK version and app id on every request.
 */
package net.garrimex.core.net.http.util.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a same-named header set upstream ends up sent
        // twice.
        Request.Builder builder = chain.request().newBuilder();
        if (!AppConfig.encryptionDisabled) {
            builder.addHeader("X-EV", "1.0");
        }
        if (!TextUtils.isEmpty(UserSession.authToken)) {
            builder.addHeader("authentication", String.format("Bearer %s", UserSession.authToken));
            builder.addHeader("X-AV", "1.0");
        }
        builder.addHeader("sdkversion", "5.6.9")
                .addHeader("appId", AppConfig.appId);

        return chain.proceed(builder.build());
    }
}
