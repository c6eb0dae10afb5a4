/*
 * Logs each HTTP exchange after the response arrives. The request is sent first, then static-asset
 * paths are skipped and a POST body is decrypted for display. Request headers are gathered with
 * the token masked, and a status summary, request body, headers and response body go to
 * GarriMexLog. Exceptions thrown while logging are printed and swallowed, so they do not keep the
 * response from being returned.
 */
package net.garrimex.core.net.http.util.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.garrimex.core.net.http.util.HttpBodyUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.GarriMexLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoggingInterceptor implements Interceptor {

    /**
     * Removes scheme and host from the full URL text. A remainder of /v1/user?id=3 yields "
     * /v1/user", with a leading space. A path without a query is blanked when it names a static
     * asset.
     */
    private String getUrlPath(HttpUrl httpUrl) {
        String host = httpUrl.scheme() + "://" + httpUrl.host();
        String url = httpUrl.toString();

        String urlPath = url.replace(host, "");

        if (urlPath.contains("?")) {
            return " " + urlPath.substring(0, urlPath.indexOf("?"));
        }

        return isIgnoredUrl(urlPath) ? "" : urlPath;
    }

    /**
     * Three markers in order: response encrypted, request encrypted, response valid. A failed
     * check shows the warning sign and a passed one the other glyph.
     */
    private String buildStatusSummary(Request request, Response response) {
        return String.format("%s%s%s",
                !HttpBodyUtil.isResponseEncrypted(response) ? "❗" : "\uD83D\uDE80",
                !HttpBodyUtil.isRequestEncrypted(request) ? "❗" : "\uD83D\uDE80",
                !HttpBodyUtil.isResponseValid(response) ? "❗" : "\uD83D\uDE80"
        );
    }

    private boolean isIgnoredUrl(String url) {
        // Trimming drops the leading space that getUrlPath adds. A path such as /img/logo.png then
        // matches the extension pattern and is ignored.
        String trimmedUrl = url.trim();
        List<String> list = Arrays.asList();
        for (String ignoredUrl : list) {
            if (ignoredUrl.contains(trimmedUrl)) {
                return true;
            }
        }
        return Pattern.compile(".*\\.(json|aiml|ini|jpg|jpeg|png|mp4)$")
                .matcher(trimmedUrl).matches();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Sending before logging lets the response be logged alongside the request; an I/O failure
        // here propagates and nothing is logged.
        Response response = chain.proceed(request);

        try {
            String urlPath = getUrlPath(request.url());
            // getUrlPath returns empty for query-less static assets, and those with a query are
            // caught by the next check.
            if (!TextUtils.isEmpty(urlPath)) {

                if (isIgnoredUrl(urlPath)) {
                    return response;
                }

                String requestBody = "";
                if ("POST".equals(request.method()) &&
                        request.body() != null) {

                    MediaType mediaType = request.body().contentType();

                    // Bodies whose subtype appears within the text multipart/form-data are not
                    // read; other typed bodies are read and decrypted for display.
                    if (mediaType != null &&
                            !("multipart/form-data".contains(mediaType.subtype()))) {
                        byte[] requestBodyBytes = HttpBodyUtil.getRequestBodyBytes(request);
                        requestBody = CipherUtil.decrypt(requestBodyBytes);

                        JSONObject jsonResponse = JsonHelper.getJsonObject(requestBody);
                        JSONArray jsonArrayResponse = JsonHelper.getJsonArray(requestBody);

                        // Fall back to the raw body when it does not decode to JSON
                        if (jsonResponse.length() == 0 && jsonArrayResponse.length() == 0) {
                            requestBody = new String(requestBodyBytes);
                        }

                    }
                }
                String responseBody = HttpBodyUtil.getResponseBodyString(response);
                String summary = String.format("%s %s",
                        buildStatusSummary(request, response),
                        request.url()
                );

                JSONObject header = JsonHelper.getJsonObject();

                // Values are looked up by name, so a header sent several times is logged with only
                // one of its values.
                for (int i = 0; i < request.headers().names().size(); i++) {
                    String key = request.headers().name(i);
                    // Keep the bearer token out of the log
                    String value = "authentication".equalsIgnoreCase(key) ? "***" : request.header(key);
                    JsonHelper.put(header, key, value);
                }

                GarriMexLog.json(summary,
                        requestBody,
                        header.toString(),
                        responseBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
