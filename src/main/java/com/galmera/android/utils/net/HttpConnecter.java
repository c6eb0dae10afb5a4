/*
 * Performs the blocking HTTP calls behind the request classes. get sends headers through the
 * shared OkHttp client from OkHttpClientInstance. post builds an HttpURLConnection, applies the
 * CheckNetWork proxy check, sets the headers and an optional signature, and writes the body. Both
 * return the response body as a String, or null when the status is not a success, and both need a
 * non-null header map.
 */
package com.galmera.android.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpConnecter {
    /**
     * The POST path's connect and read timeout. The GET path uses the OkHttp client's timeouts
     * instead.
     */
    public static final int httpTimeout = 10000;//http超时时间设置

    private static final String TAG = "HttpConnecter";

    /**
     * Returns the body only for an OkHttp success status (200–299). Any other status closes the
     * response and returns null, while network failures throw IOException from execute.
     */
    public static String get(String url, Map<String, String> mapHeader) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        setGetHeader(requestBuilder, mapHeader);

        Request request = requestBuilder.build();

        // Uses the no-context getInstance, so if this runs first the shared client is created
        // without a disk cache.
        OkHttpClient client = OkHttpClientInstance.getInstance();
        Response responseData = null;
        String responseStr = null;

        responseData = client.newCall(request).execute();
        if (responseData != null) {
            if (responseData.isSuccessful()) {
                responseStr = responseData.body().string();
            } else {
                responseData.close();
            }
        }

        return responseStr;
    }

    public static String post(Context context, String actionUrl, String postStr, String signStr, Map<String, String> mapHeader) throws Exception {
          URL url = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(httpTimeout);
        conn.setReadTimeout(httpTimeout);

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charsert", "UTF-8");

        // Proxy setup failures are printed and ignored, so the POST still goes ahead directly.
        try {
              CheckNetWork.setAgent(conn, url);
        } catch (Exception e) {
                 e.printStackTrace();
        }

        // Headers must be set before getOutputStream below, because HttpURLConnection connects
        // there and rejects request properties after that.
        setHeader(conn, mapHeader);

        // The X-Signature header is added only when signStr is neither null nor empty.
        if (!TextUtils.isEmpty(signStr)) {
            conn.setRequestProperty("X-Signature", signStr);
        }

        BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());

        Log.debug(TAG, "actionUrl:" + actionUrl);
        Log.debug(TAG, "HTTP signStr " + signStr);
        // postStr must be non-null here.
        String actionStr = new String(postStr.getBytes(), StandardCharsets.UTF_8);
        Log.debug(TAG, "HTTP postStr:" + actionStr);

        out.write(actionStr.getBytes());
        out.flush();
        out.close();

        int responseCode = conn.getResponseCode();
        Log.debug(TAG, "HTTP responseCode:" + responseCode);

        // Any status from 200 through 399 counts as success. For example, 200 or 204 go on to read
        // the body, while 400 or 500 return null.
        if ((responseCode < HttpURLConnection.HTTP_OK)|| (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)) {
            return null;
        } else {

            InputStream in = null;
            InputStreamReader isr = null;
            BufferedReader bufReader = null;
            try {
                in = conn.getInputStream();
                // The body is decoded as ISO-8859-1 when the SystemInfo language is "it", "fr" or
                // "de", and as UTF-8 for every other language.
                if (SystemInfo.getSysLang(context).equals("it") || SystemInfo.getSysLang(context).equals("fr") || SystemInfo.getSysLang(context).equals("de")) {
                    isr = new InputStreamReader(in, StandardCharsets.ISO_8859_1);
                } else {
                    isr = new InputStreamReader(in, StandardCharsets.UTF_8);
                }
                bufReader = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String line = null;

                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators; for example, "{" then "}" on two lines becomes "{}".
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                Log.debug(TAG, "Response string:" + sb.toString());
                return sb.toString();
            } finally {
                if (in != null) {
                    in.close();
                }

            }
        }
    }

    /**
     * Uses addHeader, so a key already on the builder gets a second value instead of being
     * replaced. The map must not be null.
     */
    private static void setGetHeader(Request.Builder httpRequest, Map<String, String> mapHeader) {
        Iterator it = mapHeader.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (it.hasNext()) {
            entry = (Map.Entry<String, String>) it.next();
            httpRequest.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * setRequestProperty replaces any earlier value for the same key, and the resulting properties
     * are then logged at debug level.
     */
    private static void setHeader(HttpURLConnection httpRequest, Map<String, String> mapHeader) {
        Iterator it = mapHeader.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (it.hasNext()) {
            entry = (Map.Entry<String, String>) it.next();
            httpRequest.setRequestProperty(entry.getKey(), entry.getValue());
        }
        
        Map<String, List<String>> header = httpRequest.getRequestProperties();
        if (header != null) {
            Log.debug(TAG, header.toString());
        }
    }
    
}
