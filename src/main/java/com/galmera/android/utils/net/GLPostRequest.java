/*
 * Runs one POST request synchronously inside run and reports the outcome through the overridable
 * onSuccess and onFailure hooks. Each outcome (exception, null body, non-JSON body, non-zero code,
 * success) is also timed through HttpUtil.reportTimeCost from the start of run. The report and the
 * hook are posted together to the main looper, except when JsonUtil cannot build a map. A code of
 * "0" counts as success; "18" also renews the HttpConfig session values before failing.
 */
package com.galmera.android.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.android.utils.RandomUtil;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.util.GLogUtil;

import java.util.Map;

public class GLPostRequest implements Runnable {

    private static final String TAG="GLPostRequest";
    private Context context = null;
    private String uri=null;
    private String postStr=null;
    private String signStr=null;
    private Map<String, String> mapHeader=null;
    /**
     * String form of the params map, made by GLogUtil.getJsonParams with "{}" as the fallback
     * argument. It is sent only with the time-cost reports, never with the request itself.
     */
    private final String params;
    public static final String POST = "post";

    public GLPostRequest(Context context, String url, String postStr, String signStr, Map<String, String> mapHeader, Map<String, String> params) {
        this.context = context;
        this.uri = url;
        this.postStr=postStr;
        this.signStr=signStr;
        this.mapHeader=mapHeader;
        this.params = GLogUtil.getJsonParams(params, "{}");
    }

    @Override
    public void run() {
        // Taken before the request, so reported durations include the network call and the wait
        // for the main looper.
        final long startTime = System.currentTimeMillis();
        String tempResp;
        try 
        {
            // Any exception, not only IOException, lands in the catch below.
            tempResp = HttpConnecter.post(context, uri, postStr, signStr, mapHeader);
        }catch (Exception ioe)
        {
            Log.exception(ioe.getMessage(), ioe);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.reportTimeCost(context, uri, params, "", startTime, -10869791, null, "http error: " + ioe.getMessage());
                    onFailure(null);
                }
            });
            return;
        }

        Log.debug(TAG, "response = " + tempResp);
        if (null == tempResp) {
            Log.exception("response data is null.");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.reportTimeCost(context, uri, params, "", startTime, -10869792, null, "response data is null.");
                    onFailure(null);
                }
            });
            return;
        }
            
        // A shape check, not a parse. A body such as "[1,2]" or "OK" fails here and is reported
        // with its text, while "{bad}" passes and is left to JsonUtil.
        if (!tempResp.startsWith("{") || !tempResp.endsWith("}")) {
            Log.exception("response data is not json format.");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.reportTimeCost(context, uri, params, "", startTime, -10869794, tempResp, "response data is not json format.");
                    onFailure(null);
                }
            });
            return;
        }
        
        final Map map = JsonUtil.bindDataToMap(tempResp);
        Log.debug(TAG, map == null ? "map is null" : map.toString());
        // Unlike the other outcomes, this calls onFailure directly on the current thread and sends
        // no time-cost report.
        if (map == null) {
            onFailure(null);
            
        } else {
            final String code = (String) map.get("code");
            if ("0".equals(code)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the hook runs before the report; on the failure paths the
                        // report comes first.
                        onSuccess(map);
                        HttpUtil.reportTimeCost(context, uri, params, code, startTime, 0, tempResp, (String)map.get("message"));
                    }
                });
                
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.reportTimeCost(context, uri, params, code, startTime, -10869793, tempResp, (String)map.get("message"));

                        // Code "18" replaces HttpConfig.RANDOM_KEY with a fresh RandomUtil key and
                        // empties HttpConfig.TOKEN before the failure hook runs.
                        if ("18".equals(code)) {
                            HttpConfig.RANDOM_KEY = RandomUtil.getRandomKey();
                            HttpConfig.TOKEN = "";

                            Log.debug(TAG, "code = " + code + ",fail=verify token fail");

                            if (map.get("msg") != null) {
                                map.put("msg", (String) map.get("msg"));
                            } else if (map.get("message") != null) {
                                map.put("message", (String) map.get("message"));
                            }
                        }
                        
                        onFailure(map);
                    }
                });
            }
        }
    }

    /**
     * Hooks for subclasses; both do nothing by default. onSuccess gets the parsed map. onFailure
     * gets the map for a non-"0" code and null for every other failure.
     */
    protected void onSuccess(Map<?, ?> responseData) {
    }
    protected void onFailure(Map<?, ?> responseData) {
    }
}
