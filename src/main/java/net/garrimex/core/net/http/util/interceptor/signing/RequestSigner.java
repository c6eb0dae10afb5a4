/*
 * Builds a request signature as one digest over app id, nonce, timestamp and either the GET query
 * or the body, salted with a digest of the app key joined to the timestamp. The exact order and
 * separators of the appended text decide the result, so reordering any append changes every
 * signature.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import android.text.TextUtils;

import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.util.HttpBodyUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;

import okhttp3.MediaType;
import okhttp3.Request;

public abstract class RequestSigner {

    /**
     * Signs appId, nonce and timestamp in this fixed order, then the GET query or the body. With a
     * normalized query "q=1": digest("appId=A&nonce=N&timestamp=T&q=1&" + digest(appKey + T)).
     */
    public static String sign(Request request, String nonce, long timestamp) {
        final StringBuilder signParams = new StringBuilder();

        appendKeyValue(signParams, "appId", AppConfig.appId);
        appendKeyValue(signParams, "nonce", nonce);
        appendKeyValue(signParams, "timestamp", String.valueOf(timestamp));

        // The method is upper-cased, so a lowercase get takes the query branch; every other
        // method, DELETE and HEAD included, signs the body.
        switch (request.method().toUpperCase()) {
            case "GET":
                appendParam(signParams, request.url().query());
                break;
            default:
                appendBody(signParams, request);
                break;
        }
        // Digest of the collected parameters followed by the digest of the app key and timestamp
        final String paramsToEncrypt = signParams.toString();
        // App key and timestamp are joined as text: key K with timestamp 1700 gives K1700 before
        // digesting.
        String key = AppConfig.appKey + timestamp;
        return CipherUtil.digest(paramsToEncrypt + CipherUtil.digest(key));
    }

    private static void appendParam(StringBuilder builder,
                                    String urlParam) {
        // The query is passed through ChannelBadge first and appended with a trailing & only when
        // the result is non-empty.
        urlParam = ChannelBadge.normalizeQuery(urlParam);
        if (!TextUtils.isEmpty(urlParam)) {
            builder.append(urlParam).append("&");
        }
    }

    private static void appendKeyValue(StringBuilder builder,
                                       String key,
                                       String value) {
        builder.append(key).append("=").append(value).append("&");
    }

    /**
     * The body goes last as body=<content> with no trailing &, so the key digest follows it
     * directly. A missing body, a missing content type, multipart or empty content leaves only the
     * three fixed fields signed.
     */
    private static void appendBody(StringBuilder builder, Request request) {
        if (request.body() != null) {
            MediaType mediaType = request.body().contentType();

            if (mediaType != null &&
                    !("multipart/form-data".contains(mediaType.subtype()))) {
                String requestBody = HttpBodyUtil.getRequestBodyForSign(request);
                if (!TextUtils.isEmpty(requestBody)) {
                    builder.append("body=").append(requestBody);
                }
            }
        }
    }

}
