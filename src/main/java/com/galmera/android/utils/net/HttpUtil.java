/*
 * Builds one analytics event per API call and posts it through GLogUtil.gLogPost, unless sandbox
 * mode is on. The event holds the URL without its query, the return code, the elapsed
 * milliseconds, the body, the message and any params.
 */
package com.galmera.android.utils.net;

import android.content.Context;

import com.galmera.android.utils.StringUtil;
import com.galmera.ghomecore.util.GLogUtil;

import java.util.HashMap;

public class HttpUtil {
    private static boolean isSandbox;
    
    public static void reportTimeCost(Context context, String uri, String params, String returnCode, long startTime, int defaultCode, String content, String returnMsg) {
        if(isSandbox) return;

        if (uri == null || uri.length() == 0)
            return;
        // Strips the query string; for example, "/api/login?a=1" becomes "/api/login".
        int idx = uri.indexOf('?');
        if(idx >= 0 && idx < uri.length()) {
            uri = uri.substring(0, idx);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api_url", uri);

        // A null or empty returnCode is replaced by defaultCode, so transport failures still carry
        // a code.
        if (returnCode == null || "".equals(returnCode)) {
            returnCode = String.valueOf(defaultCode);
        }
        map.put("api_return_code", returnCode);
        // Elapsed milliseconds at report time; startTime 1000 with a current time of 1350 gives
        // "350".
        map.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
        map.put("api_return", content);
        map.put("api_return_msg", returnMsg);

        // Only non-empty params are added, after passing through StringUtil.getSubString with a
        // limit of 500.
        if(!"".equals(params)){
            params = StringUtil.getSubString(params, 500);
            map.put("api_params", params);
        }
        
        GLogUtil.gLogPost(context, "GHomeInternationalApiCall", map);
    }
    
    public static void setSandbox(boolean sandbox) { 
        isSandbox = sandbox; 
    }
}
