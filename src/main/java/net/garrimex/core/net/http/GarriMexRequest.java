/*
 * Sends signed POST requests to the help desk server through one shared OkHttp client and turns
 * the JSON envelope into callback results. requestPostByJson may encrypt the body, requestPost
 * adds the signature headers and enqueues the call, and deliver moves each result to the main
 * thread. The returned Call lets the caller cancel.
 */
package net.garrimex.core.net.http;

import java.io.IOException;
import java.util.UUID;

import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.util.HttpBodyUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.http.util.interceptor.HeaderInterceptor;
import net.garrimex.core.net.http.util.interceptor.LoggingInterceptor;
import net.garrimex.core.net.http.util.interceptor.signing.RequestSigner;
import net.garrimex.core.net.http.util.interceptor.signing.SigningTime;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.concurrent.ApiExecutorFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts JSON to the help desk server. The body is encrypted unless AppConfig.encryptionDisabled,
 * the request is signed (X-Nonce, X-Timestamp, X-Sign), and the answer is the envelope
 * {"code":0,"message":...,"data":...}: code 0 hands data to onReqSuccess, anything else reaches
 * onFailure, both on the main thread. A cancelled call reports nothing.
 */
public final class GarriMexRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static GarriMexRequest sInstance;
    /**
     * One client serves every request, so connections and the two interceptors are shared.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new LoggingInterceptor())
            .build();

    private GarriMexRequest() {
    }

    public static synchronized GarriMexRequest getInstance() {
        if (sInstance == null) {
            sInstance = new GarriMexRequest();
        }
        return sInstance;
    }

    public Call requestPostByJson(String url, JSONObject params, ReqCallback<String> callback) {
        String json = params.toString();
        // The flag is read on each call, so a change applies to the next request; encrypted text
        // is lowercase hex but is still sent with the JSON media type.
        String body = AppConfig.encryptionDisabled ? json : CipherUtil.encrypt(json);
        return requestPost(url, RequestBody.create(body, JSON), callback);
    }

    /** Posts the body as it is (a multipart body is sent plain and signed without it). */
    public Call requestPost(final String url, RequestBody body, final ReqCallback<String> callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // The nonce and time are kept in locals so the same values go into both the headers and
        // the signature.
        String nonce = UUID.randomUUID().toString();
        long timestamp = SigningTime.getCurrentTime();
        request = request.newBuilder()
                .header("X-Nonce", nonce)
                .header("X-Timestamp", String.valueOf(timestamp))
                .header("X-Sign", RequestSigner.sign(request, nonce, timestamp))
                .build();
        Call call = client.newCall(request);
        // Enqueued, so the method returns at once and both callbacks run on an OkHttp worker
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled through the returned Call fails with an IOException, and
                // skipping it keeps cancelled requests silent; any other failure reports code -1
                // with the exception message.
                if (!call.isCanceled()) {
                    deliver(callback, url, false, -1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject envelope = JsonHelper.getJsonObject(HttpBodyUtil.getResponseBodyString(response));
                // A body without code falls back to -1 on a 2xx answer and to the HTTP status
                // otherwise, so a 503 whose body has no code reports 503 with the status message.
                int code = envelope.optInt("code", response.isSuccessful() ? -1 : response.code());
                if (response.isSuccessful() && code == 0) {
                    // isNull is true for missing or JSON null data, and both give an empty string;
                    // an object or array arrives as its JSON text.
                    deliver(callback, url, true, 0, envelope.isNull("data") ? "" : String.valueOf(envelope.opt("data")));
                } else {
                    deliver(callback, url, false, code, envelope.optString("message", response.message()));
                }
                // The body was only peeked, so the response is still open and must be closed here.
                response.close();
            }
        });
        return call;
    }

    private static void deliver(final ReqCallback<String> callback, final String url, final boolean success,
                                final int code, final String text) {
        // Without a callback the result is dropped.
        if (callback == null) {
            return;
        }
        ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onReqSuccess(text);
                } else {
                    callback.onFailure(url, code, text);
                }
            }
        });
    }
}
