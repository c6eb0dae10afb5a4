/*
 * Runs one GET request synchronously inside run through HttpConnecter.get and turns the outcome
 * into the overridable onSuccess and onFailure hooks plus a time-cost report. Each outcome is
 * wrapped in a small Runnable task that holds the request, the start time and the response data.
 * The task is handed to ThreadUtil.runOnUiThread with the stored context, and a null response uses
 * the top-level GLRequestNullResponseTask. Each task calls a public static report method, which
 * calls the matching private handler. Reports pass "" as params, so HttpUtil leaves out the
 * api_params entry.
 */
package com.galmera.android.utils.net;

import android.content.Context;

import com.galmera.android.utils.json.JsonUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.google.utils.ThreadUtil;

import java.io.IOException;
import java.util.Map;

public class GLRequest implements Runnable {
    private static final String TAG = "GLRequest";

    /**
     * Carries the IOException to onHttpError, which calls onFailure(null) and then reports the
     * message with the prefix "http error: ".
     */
    private static final class GLRequestHttpErrorTask implements Runnable {
        private final GLRequest request;
        private final long startTime;
        private final IOException e;

        GLRequestHttpErrorTask(GLRequest request, long startTime, IOException e) {
            this.request = request;
            this.startTime = startTime;
            this.e = e;
        }

        @Override
        public final void run() {
            GLRequest.reportHttpError(this.request, this.startTime, this.e);
        }
    }

    /**
     * Delivers a body that failed the brace check, and keeps the raw text so the report can
     * include it.
     */
    private static final class GLRequestNonJsonTask implements Runnable {
        private final GLRequest request;
        private final long startTime;
        private final String tempResp;

        GLRequestNonJsonTask(GLRequest request, long startTime, String tempResp) {
            this.request = request;
            this.startTime = startTime;
            this.tempResp = tempResp;
        }

        @Override
        public final void run() {
            GLRequest.reportNonJson(this.request, this.startTime, this.tempResp);
        }
    }

    /**
     * Delivers a parsed map whose code is "0". onSuccessResponse calls onSuccess before reporting
     * the map's message.
     */
    private static final class GLRequestSuccessTask implements Runnable {
        private final GLRequest request;
        private final Map map;
        private final String code;
        private final long startTime;
        private final String tempResp;

        GLRequestSuccessTask(GLRequest request, Map map, String code, long startTime, String tempResp) {
            this.request = request;
            this.map = map;
            this.code = code;
            this.startTime = startTime;
            this.tempResp = tempResp;
        }

        @Override
        public final void run() {
            GLRequest.reportSuccess(this.request, this.map, this.code, this.startTime, this.tempResp);
        }
    }

    private Context context = null;
    private final String uri;
    private final Map<String, String> mapHeader;

    /**
     * Delivers a parsed map with any other code, including a missing one. The map goes to
     * onFailure and its message goes to the report.
     */
    private static final class GLRequestFailureTask implements Runnable {
        private final GLRequest request;
        private final Map map;
        private final String code;
        private final long startTime;
        private final String tempResp;

        GLRequestFailureTask(GLRequest request, Map map, String code, long startTime, String tempResp) {
            this.request = request;
            this.map = map;
            this.code = code;
            this.startTime = startTime;
            this.tempResp = tempResp;
        }

        @Override
        public final void run() {
            GLRequest.reportFailure(this.request, this.map, this.code, this.startTime, this.tempResp);
        }
    }

    public static final String GET = "get";

    /**
     * mapHeader must be non-null, because HttpConnecter.get iterates its entries to build the
     * request headers.
     */
    public GLRequest(Context context, String url, Map<String, String> mapHeader) {
        this.context = context;
        this.uri = url;
        this.mapHeader = mapHeader;
    }

    public static void reportHttpError(GLRequest request, long startTime, IOException e) {
        request.onHttpError(startTime, e);
    }

    public static void reportNullResponse(GLRequest request, long startTime) {
        request.onNullResponse(startTime);
    }

    public static void reportSuccess(GLRequest request, Map map, String code, long startTime, String tempResp) {
        request.onSuccessResponse(map, code, startTime, tempResp);
    }

    public static void reportNonJson(GLRequest request, long startTime, String tempResp) {
        request.onNonJsonResponse(startTime, tempResp);
    }

    public static void reportFailure(GLRequest request, Map map, String code, long startTime, String tempResp) {
        request.onFailureResponse(map, code, startTime, tempResp);
    }

    private void onHttpError(long startTime, IOException e) {
        onFailure(null);
        HttpUtil.reportTimeCost(context, uri, "", "", startTime, -10869791, null, "http error: " + e.getMessage());
    }

    private void onNonJsonResponse(long startTime, String tempResp) {
        onFailure(null);
        HttpUtil.reportTimeCost(context, uri, "", "", startTime, -10869794, tempResp, "response data is not json format.");
    }

    private void onSuccessResponse(Map map, String code, long startTime, String tempResp) {
        onSuccess(map);
        // The returnCode passed here is "0", so HttpUtil never falls back to the default code on
        // this path.
        HttpUtil.reportTimeCost(context, uri, "", code, startTime, 0, tempResp, (String) map.get("message"));
    }

    private void onFailureResponse(Map map, String code, long startTime, String tempResp) {
        onFailure(map);
        // When the response has no code field, code is null and HttpUtil uses the default code
        // given here.
        HttpUtil.reportTimeCost(context, uri, "", code, startTime, -10869793, tempResp, (String) map.get("message"));
    }

    /**
     * Unlike the other handlers, this one reports before calling onFailure.
     */
    private void onNullResponse(long startTime) {
        HttpUtil.reportTimeCost(context, uri, "", "", startTime, -10869792, null, "response data is null.");
        onFailure(null);
    }


    protected void onSuccess(Map<?, ?> responseData) {
    }
    protected void onFailure(Map<?, ?> responseData) {
    }
    @Override
    public void run() {
        // Reports measure from here to when the handler runs, so they include the time before
        // ThreadUtil runs the task.
        long startTime = System.currentTimeMillis();
        String tempResp = null;

        try {
            Log.debug(TAG, "uri: " + this.uri);
            tempResp = HttpConnecter.get(this.uri, mapHeader);
            Log.debug(TAG, "response: " + tempResp);
        } catch (IOException e) {
            ThreadUtil.runOnUiThread(this.context, new GLRequestHttpErrorTask(this, startTime, e));
            Log.debug(TAG, e.getMessage());
            return;
        }

        // HttpConnecter.get returns null for any non-2xx status, so a status such as 404 arrives
        // here rather than in the catch.
        if (null == tempResp) {
            Log.debug(TAG, "response data is null.");
            ThreadUtil.runOnUiThread(this.context, new GLRequestNullResponseTask(this, startTime));
            return;
        }

        if (tempResp != null && tempResp.startsWith("{") && tempResp.endsWith("}")) {
            Map map = JsonUtil.bindDataToMap(tempResp);
            // Here onFailure(null) runs directly on the current thread, with no task and no
            // report.
            if (map == null) {
                onFailure(null);
            } else {
                String code = (String) map.get("code");
                if ("0".equals(code)) {
                    ThreadUtil.runOnUiThread(this.context, new GLRequestSuccessTask(this, map, code, startTime, tempResp));
                } else {
                    ThreadUtil.runOnUiThread(this.context, new GLRequestFailureTask(this, map, code, startTime, tempResp));
                }
            }
        } else {
            ThreadUtil.runOnUiThread(this.context, new GLRequestNonJsonTask(this, startTime, tempResp));
            Log.debug(TAG, "response data is not json format.");
        }
    }
}
