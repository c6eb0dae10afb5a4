/*
 * Builds the app's form-style HTTP requests, sends them asynchronously through GLRequestExecutor,
 * and reports every outcome to a ResultHandler. Callers pass a parameter map: setCommonParams
 * writes device fields into it, and sortParamsMap copies the non-empty entries into a key-ordered
 * TreeMap. That tree is then sent in one of two ways: signed and 3DES-encrypted with
 * HttpConfig.RANDOM_KEY (Post, PostSecurity), or only URL-encoded (PostNoSign). Each request
 * carries fresh headers from getCommonHeader. PostSecurity, emailInit and getTicket do their work
 * inside an Init.handshake callback, so they read HttpConfig.RANDOM_KEY and HttpConfig.TOKEN only
 * after the handshake reports success; getWebTicket reads them at once.
 */
package com.galmera.ghomecore.util;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.android.utils.EncoderUtil;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.json.Converter;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.net.GLPostRequest;
import com.galmera.android.utils.net.GLRequest;
import com.galmera.android.utils.net.GLRequestExecutor;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.android.utils.security.DES;
import com.galmera.android.utils.security.SignHelper;
import com.galmera.ghomecore.api.GHCApi.ResultHandler;
import com.galmera.ghomecore.config.Config;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.contants.GlConstants;
import com.galmera.ghomecore.init.Init;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no instance state; the only shared state it reads is the static
 * fields of HttpConfig, Config and Environment, and their values at call time go into each
 * request.
 */
public  class  GHomeRequest {
    public static final String TAG = "GHome-GHCore-GHomeRequest";

    /**
     * Builds a new header map for this call and delegates; params must be a non-null, mutable map,
     * because setCommonParams writes four entries into the caller's own map.
     */
    public static void Post(final Context context, String url, Map<String, String> params, final ResultHandler handler, boolean isKeyToLower) {
        Map<String, String> header = getCommonHeader(context);
        Post(context, url, params, header, handler, isKeyToLower);
    }

    public static void Post(final Context context, final String url, final Map<String, String> params, final Map<String, String> header, final ResultHandler handler, final boolean isKeyToLower) {

        // setCommonParams has to run before sortParamsMap so that the ep* fields are part of both
        // the signature and the encrypted body. Because epOs is always the non-empty "android",
        // the tree is never null at this point and the null branch is not taken.
        setCommonParams(context, params);
        TreeMap<String, String> paramsTree = sortParamsMap(params,isKeyToLower);
        String sign = "";
        String httpStr = "";
        if (paramsTree != null) {
            // The signature and the body come from the same TreeMap and key, so they cover exactly
            // the same filtered, ordered fields; the sign3 result is upper-cased before it is
            // sent.
            sign = SignHelper.sign3(HttpConfig.RANDOM_KEY, paramsTree).toUpperCase();
            httpStr = getHttpPostStr(HttpConfig.RANDOM_KEY, paramsTree);
        }
        // doAsync returns straight away; the handler is called later from onFailure or onSuccess,
        // and never synchronously from Post.
        GLRequestExecutor.doAsync(new GLPostRequest(context, url, httpStr,sign, header, paramsTree) {
            @Override
            protected void onFailure(Map<?, ?> result) {
                // The network-unavailable code and its message are the default whenever the server
                // map is missing or has no message; otherwise both the code and the message come
                // from the server's "code" and "message" fields, and a non-numeric code makes
                // Integer.parseInt throw inside the callback.
                int errorCode = ErrorCode.ERROR_NETWORK_NOT_AVAILABLE;
                String errorMsg = ErrorCode.getErrMsg(errorCode);
                if (result != null && result.get("message") != null && !StringUtil.isEmpty(result.get("code").toString())) {
                    errorCode = Integer.parseInt(result.get("code").toString());
                    errorMsg = (String) result.get("message");
                }
                Log.debug(TAG, "code " + errorCode + "," + errorMsg);

                if (handler != null) {
                    // Failures always hand over an empty, non-null map, so handlers can read the
                    // result map without a null check.
                    handler.handleResult(errorCode, errorMsg, new HashMap<String, String>());
                }
            }

            @Override
            protected void onSuccess(Map<?, ?> data) {
                // The response's "data" value is passed on as received, with no decryption, unlike
                // in PostSecurity; a non-String value there would fail the cast.
                final HashMap<String, String> result = new HashMap<String, String>();
                result.put("data", (String) data.get("data"));
                if (handler != null) {
                    handler.handleResult(0, "", result);
                }
            }
        });
    }


    /**
     * The same convenience overload as Post, but it leads to the unsigned, unencrypted request
     * path.
     */
    public static void PostNoSign(Context context, final String url, final Map<String, String> params, final ResultHandler handler, boolean isKeyToLower) {
        Map<String, String> header = getCommonHeader(context);
        PostNoSign(context, url, params, header, handler, isKeyToLower);
    }

    /**
     * Follows the same order as the signed Post: common params, then sort, then body. It passes
     * null as the sign and sends a plain URL-encoded body that is not encrypted.
     */
    public static void PostNoSign(final Context context, final String url, final Map<String, String> params, final Map<String, String> header, final ResultHandler handler, final boolean isKeyToLower) {

        setCommonParams(context, params);
        TreeMap<String, String> paramsTree = sortParamsMap(params,isKeyToLower);
        String httpStr = "";
        if (paramsTree != null) {
            httpStr = getHttpPostStrNo3ds(paramsTree);
        }
        GLRequestExecutor.doAsync(new GLPostRequest(context, url, httpStr,null, header, paramsTree) {
            @Override
            protected void onFailure(Map<?, ?> result) {
                int errorCode = ErrorCode.ERROR_NETWORK_NOT_AVAILABLE;
                String errorMsg = ErrorCode.getErrMsg(errorCode);
                // Two server error shapes are accepted, code/message and resultCode/resultMsg; if
                // both are present the code/message pair wins, and if neither is, the
                // network-unavailable default stays.
                if (result != null && result.get("message") != null){
                    errorCode = Integer.parseInt(result.get("code").toString());
                    errorMsg = (String) result.get("message");
                } else if (result != null && result.get("resultMsg") != null){
                    errorCode = Integer.parseInt(result.get("resultCode").toString());
                    errorMsg = (String) result.get("resultMsg");
                }
                Log.debug(TAG, "code " + errorCode + "," + errorMsg);

                if (handler != null) {
                    handler.handleResult(errorCode, errorMsg, new HashMap<String, String>());
                }
            }

            @Override
            protected void onSuccess(Map<?, ?> data) {
                final HashMap<String, String> result = new HashMap<String, String>();
                result.put("data", (String) data.get("data"));
                if (handler != null) {
                    handler.handleResult(0, "", result);
                }
            }
        });
    }




    /**
     * Adds the common params before the handshake but signs and builds the body only inside its
     * callback, using sign2 rather than sign3. The successful response is 3DES-decrypted with the
     * same key and, if given, parsed into response.
     */
    public static void PostSecurity(final Context context, final String uri, final Map<String, String> params,final Object response, final ResultHandler handler,final boolean isKeyToLower) {

        setCommonParams(context, params);
        // params may carry credentials, so only the url is logged
        Log.debug(TAG, "url = " + uri);
        Init.handshake(context, new ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> result) {
                // Success needs both code 0 and a non-null result map; anything else is reported
                // as the handshake error code with an empty map, and no request is sent.
                if (code==0&&result!=null){
                    TreeMap<String, String> paramsTree = sortParamsMap(params,isKeyToLower);
                    String httpStr = "";
                    String sign = "";
                    if (paramsTree != null){
                        sign = SignHelper.sign2(HttpConfig.RANDOM_KEY,paramsTree).toUpperCase();
                        httpStr = getHttpPostStr(HttpConfig.RANDOM_KEY,paramsTree);
                    }
                    // The headers are built after the handshake, so X-TOKEN carries whatever
                    // HttpConfig.TOKEN holds at that moment.
                    Map<String, String> header = getCommonHeader(context);
                    // Only when Config.SDK_ENGINE equals "mycard" does the same sign2 value also
                    // go out as a lower-case X-SIGNATURE header; the sign passed with the body
                    // stays upper-case.
                    if ("mycard".equals(Config.SDK_ENGINE)){
                        header.put("X-SIGNATURE", SignHelper.sign2(HttpConfig.RANDOM_KEY, paramsTree).toLowerCase());
                    }
                    GLRequestExecutor.doAsync(new GLPostRequest(context,uri,httpStr,sign,header,paramsTree) {
                        @Override
                        protected void onFailure(Map<?, ?> result) {
                            int errorCode = ErrorCode.ERROR_NETWORK_NOT_AVAILABLE;
                            String errorMsg = ErrorCode.getErrMsg(errorCode);
                            Log.debug(TAG, result == null ? "map is null" : result.toString());
                            if (result != null && result.get("message") != null){
                                errorCode = Integer.parseInt(result.get("code").toString());
                                errorMsg = (String) result.get("message");
                            }
                            Log.debug(TAG, "code " + errorCode + "," + errorMsg);
                            if (handler != null) {
                                handler.handleResult(errorCode, errorMsg, new HashMap<String, String>());
                            }
                        }

                        @Override
                        protected void onSuccess(Map<?, ?> result) {
                            final HashMap<String, String> map = new HashMap<String, String>();
                            String data = (String) result.get("data");
                            // If decryption throws, decryptStr stays empty, success (code 0) is
                            // still reported with an empty "data" value, and Converter receives
                            // the empty string.
                            String decryptStr = "";
                            try {
                                decryptStr = DES.des3Decrypt(data,HttpConfig.RANDOM_KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The response object is filled in place, so the caller reads it
                            // through its own reference after the handler fires.
                            if (response != null){
                                Converter.jsonToObject(decryptStr,response);
                            }
                            map.put("data", decryptStr);
                            if (handler != null) {
                                handler.handleResult(0, "", map);
                            }
                        }
                    });
                } else {
                    if (handler != null) {
                        handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                    }
                }
            }
        });
    }


    /**
     * 邮箱初始化
     */
    public static void emailInit(final Context context, final String url, final Map<String, String> params, final ResultHandler handler) {
        // The null checks throw synchronously, before any network work starts; params is passed on
        // as it is.
        if (context == null || handler == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Only after a successful handshake does this send the request through the unsigned
        // PostNoSign path with keys kept as given; on failure the handshake's own code, message
        // and map are forwarded unchanged.
        Init.handshake(context, new ResultHandler() {
            @Override
            public void handleResult(int resultCode, String resultMsg, Map<String, String> opt) {
                if (resultCode == 0) {
                    PostNoSign(context,url,params,handler,false);
                } else {
                    handler.handleResult(resultCode, resultMsg, opt);
                }
            }
        });
    }



    /**
     * 获取公共请求头.
     */
    public static Map<String, String> getCommonHeader(Context context) {
        // A new map is returned on every call, so a caller such as PostSecurity can add entries
        // like X-SIGNATURE without affecting other requests. Missing Environment values become
        // empty strings, X-PLATFORM is always "0", and GPOP_GUID is passed through
        // StringUtil.getSubString with 300.
        Map<String, String> header = new HashMap<String, String>();

        header.put("X-APP-ID", Environment.getValue(GlConstants.CONFIG_APPID, ""));
        header.put("X-APP-VERSION", Environment.getValue(GlConstants.CONFIG_APPVERSION, ""));
        header.put("X-CHANNEL", Config.SDK_ENGINE);
        header.put("X-TOKEN", HttpConfig.TOKEN);
        header.put("X-SDK-VERSION", Config.SDK_VERSION);
        header.put("X-HTTP-ENGINE", Config.GAME_ENGINE);
        header.put("X-LANGUAGE", SystemInfo.getSysLang(context));
        header.put("X-PLATFORM", "0");
        header.put("X-PACKAGE-NAME", SystemInfo.getPackageName(context));
        header.put("X-GPOP-GUID", StringUtil.getSubString(Config.GPOP_GUID,300));
        header.put("X-AREA", Environment.getValue("Environment_GameAreaId", ""));
        header.put("X-AD-TRACEID", Config.ADTRACEID);
        return header;
    }

    /**
     * Walks the TreeMap in ascending key order, skips null or empty values, URL-encodes the values
     * but not the keys, and joins the pairs with "&". The joined string is then 3DES-encrypted
     * with key. Example: {a="1", b="", c="x"} gives "a=1&c=x" before encryption. If the encryption
     * throws, an empty string is returned.
     */
    public static String getHttpPostStr(String key, TreeMap<String, String> map) {
        String httpStr = "";
        StringBuilder resultStr = new StringBuilder();

        Iterator<?> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            String Key = (String) entry.getKey();
            String Value = (String) entry.getValue() == null ? "" : (String) entry.getValue();

            if (!TextUtils.isEmpty(Value)) {
                resultStr.append(Key).append("=").append(EncoderUtil.encode(Value)).append("&");
            }
        }

        httpStr = resultStr.toString();
        // Removes the final "&" that the loop always adds; an empty builder is left as the empty
        // string, so no index goes negative.
        httpStr = (httpStr.length() > 0) ? httpStr.substring(0, httpStr.length() - 1) : httpStr;

        String desResult = "";
        try {
            desResult = DES.des3Encrypt(httpStr,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpStr = desResult;

        return httpStr;
    }

    /**
     * Does the same filtering, ordering and encoding as getHttpPostStr but returns the plaintext,
     * so signed and unsigned requests serialize the same fields the same way.
     */
    public static String getHttpPostStrNo3ds(TreeMap<String, String> map) {
        String httpStr = "";
        StringBuilder resultStr = new StringBuilder();

        Iterator<?> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            String Key = (String) entry.getKey();
            String Value = (String) entry.getValue() == null ? "" : (String) entry.getValue();

            if (!TextUtils.isEmpty(Value)) {
                resultStr.append(Key).append("=").append(EncoderUtil.encode(Value)).append("&");
            }
        }

        httpStr = resultStr.toString();
        httpStr = (httpStr.length() > 0) ? httpStr.substring(0, httpStr.length() - 1) : httpStr;

        return httpStr;
    }


    /**
     * 获取Ticket。
     *
     * @param context Context
     * @param appId   appId
     * @param handler ResultHandler
     */
    public static void getTicket(final Context context, final String appId, final String areaId, final ResultHandler handler) {
        // The null checks throw synchronously. The device id and seq are captured before the
        // handshake; seq is whole Unix seconds, so 12345678 ms gives 12345.
        if (context == null || handler == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String deviceid = SystemInfo.getDeviceIdAndroidId(context);
        final String simid = "";
        final long seq = (System.currentTimeMillis() / 1000);
        Init.handshake(context, new ResultHandler() {
            @Override
            public void handleResult(int code, String message, Map<String, String> result) {
                if (code==0&&result!=null){

                    //appid、areaid、deviceid、seq、simid、token
                    String clearStr = "appid=" + appId + "&areaid=" + areaId + "&deviceid=" + deviceid + "&seq=" + seq + "&simid=" + simid + "&token=" + HttpConfig.TOKEN;
                    // The signature covers the raw, unencoded values in the fixed order appid,
                    // areaid, deviceid, seq, simid, token, while the encrypted string below uses
                    // URL-encoded values, so the two differ whenever a value holds reserved
                    // characters; the token is left unencoded in both.
                    String sign = SignHelper.sign4(HttpConfig.RANDOM_KEY, clearStr);

                    String clearStrParam = "appid=" + EncoderUtil.encode(appId) + "&areaid=" + EncoderUtil.encode(areaId) +"&deviceid=" + EncoderUtil.encode(deviceid) + "&seq=" + seq + "&simid=" + EncoderUtil.encode(simid) + "&token=" + HttpConfig.TOKEN;

                    String chiperStr = "";
                    try {
                        chiperStr = DES.des3Encrypt(clearStrParam, HttpConfig.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.debug(TAG, "chiperStr: " + chiperStr);
                    // The ciphertext is URL-encoded again for the query string; token and sign are
                    // added as they are.
                    String url = Domain.HOST + "/fh/open/getticket?cipher=" + EncoderUtil.encode(chiperStr) + "&token=" + HttpConfig.TOKEN + "&sign=" + sign;

                    // This uses GLRequest with no body, so everything the server needs travels in
                    // the URL and the common headers.
                    GLRequestExecutor.doAsync(new GLRequest(context, url, getCommonHeader(context)) {
                        @Override
                        protected void onFailure(Map<?, ?> result) {
                            int errorCode = ErrorCode.ERROR_NETWORK_NOT_AVAILABLE;
                            String errorMsg = ErrorCode.getErrMsg(errorCode);
                            Log.debug(TAG, result == null ? "map is null" : result.toString());
                            if (result != null && result.get("message") != null){
                                errorCode = Integer.parseInt(result.get("code").toString());
                                errorMsg = (String) result.get("message");
                            }
                            Log.debug(TAG, "code " + errorCode + "," + errorMsg);
                            handler.handleResult(errorCode, errorMsg, new HashMap<String, String>());
                        }

                        @Override
                        protected void onSuccess(Map<?, ?> result) {
                            final HashMap<String, String> map = new HashMap<String, String>();

                            // Success needs a "code" that equals the String "0"; a non-zero code
                            // is parsed and passed on with the ticket-failure message, and a
                            // missing code is reported as a handshake error.
                            if (result != null && result.get("code") != null){
                                if ("0".equals(result.get("code"))){
                                    String data = (String) result.get("data");
                                    String decryptStr = "";
                                    try {
                                        decryptStr = DES.des3Decrypt(data,HttpConfig.RANDOM_KEY);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject jsonObject = null;
                                    try {
                                        // If decryption failed, decryptStr is empty and this
                                        // constructor throws JSONException, which leads to the -2
                                        // result.
                                        jsonObject = new JSONObject(decryptStr);
                                        // Re-parsing the outer "data" through toString works
                                        // whether the server sent a nested object or a
                                        // JSON-encoded string.
                                        JSONObject jsonData = new JSONObject(jsonObject.get("data").toString());
                                        map.put("ticket",String.valueOf(jsonData.get("ticket").toString()));
                                        handler.handleResult(0, "", map);
                                    } catch (JSONException e) {
                                        handler.handleResult(-2, "获取票据失败", map);
                                        e.printStackTrace();
                                    }
                                } else {
                                    handler.handleResult(Integer.parseInt(result.get("code").toString()), "获取票据失败", map);
                                }
                            } else {
                                handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), map);
                            }
                        }
                    });
                }else {
                    handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                }
            }
        });
    }

    /**
     * 获取WebTicket。
     *
     * @param context Context
     * @param appId   appId
     * @param handler ResultHandler
     */
    public static void getWebTicket(final Context context, final String appId, final ResultHandler handler) {
        // The null checks throw synchronously. Unlike getTicket, this does no handshake and signs
        // with whatever RANDOM_KEY and TOKEN currently hold; the signed fields leave out areaid.
        if (context == null || handler == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String deviceIdAndroidID = SystemInfo.getDeviceIdAndroidId(context);
        final String simid = "";
        final long seq = (System.currentTimeMillis() / 1000);
        //appid、deviceid、seq、simid、token
        String clearStr_ = "appid=" + appId + "&deviceid=" + deviceIdAndroidID + "&seq=" + seq + "&simid=" + simid + "&token=" + HttpConfig.TOKEN;
        String sign_ = SignHelper.sign4(HttpConfig.RANDOM_KEY, clearStr_);

        String clearStrParam = "appid=" + EncoderUtil.encode(appId)  +"&deviceid=" + EncoderUtil.encode(deviceIdAndroidID) + "&seq=" + seq + "&simid=" + EncoderUtil.encode(simid) + "&token=" + HttpConfig.TOKEN;

        String chiperStr = "";
        try {
            chiperStr = DES.des3Encrypt(clearStrParam, HttpConfig.RANDOM_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.debug(TAG, "chiperStr: " + chiperStr);
        // Besides the cipher, token and sign, the query string also carries appid, deviceid and
        // the system language, added unencoded.
        String url = Domain.HOST + "/fh/open/getsdk2webticket?cipher=" + EncoderUtil.encode(chiperStr)  + "&token=" + HttpConfig.TOKEN + "&sign=" + sign_ + "&appid=" + appId + "&deviceid=" + deviceIdAndroidID + "&language=" + SystemInfo.getSysLang(context);

        GLRequestExecutor.doAsync(new GLRequest(context, url, getCommonHeader(context)) {
            @Override
            protected void onFailure(Map<?, ?> result) {
                int errorCode = ErrorCode.ERROR_NETWORK_NOT_AVAILABLE;
                String errorMsg = ErrorCode.getErrMsg(errorCode);
                Log.debug(TAG, result == null ? "map is null" : result.toString());
                if (result != null && result.get("message") != null){
                    errorCode = Integer.parseInt(result.get("code").toString());
                    errorMsg = (String) result.get("message");
                }
                Log.debug(TAG, "code " + errorCode + "," + errorMsg);
                handler.handleResult(errorCode, errorMsg, new HashMap<String, String>());
            }

            @Override
            protected void onSuccess(Map<?, ?> result) {
                final HashMap<String, String> map = new HashMap<String, String>();

                if (result != null && result.get("code") != null){
                    // The success check, the double JSON parse and the error codes are the same as
                    // in getTicket; only the failure message differs.
                    if ("0".equals(result.get("code"))){
                        String data = (String) result.get("data");
                        String decryptStr = "";
                        try {
                            decryptStr = DES.des3Decrypt(data,HttpConfig.RANDOM_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(decryptStr);
                            JSONObject jsonData = new JSONObject(jsonObject.get("data").toString());
                            map.put("ticket",String.valueOf(jsonData.get("ticket").toString()));
                            handler.handleResult(0, "", map);
                        } catch (JSONException e) {
                            handler.handleResult(-2, "获取Web票据失败", map);
                            e.printStackTrace();
                        }
                    } else {
                        handler.handleResult(Integer.parseInt(result.get("code").toString()), "获取Web票据失败", map);
                    }
                } else {
                    handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), map);
                }
            }
        });
    }

    /**
     * Writes into the caller's map, so params must be non-null and modifiable, and any existing
     * entries with these four keys are overwritten.
     */
    private static void setCommonParams(Context context, Map<String, String> params) {
        params.put("epOs", "android");
        params.put("epMode", "native");
        params.put("epVersion", Environment.getValue(GlConstants.CONFIG_APPVERSION, ""));
        params.put("epDeviceId", SystemInfo.getDeviceIdAndroidId(context));
    }


    /**
     * Returns null for a null or empty map; otherwise it returns a TreeMap in case-sensitive
     * natural order, where upper-case keys sort before lower-case ones, and entries with null or
     * empty values are dropped. With isKeyToLower, keys that differ only in case collapse:
     * {"Sign"="a", "sign"="b"} keeps one of them, depending on the source map's iteration order.
     */
    public static TreeMap<String, String> sortParamsMap(Map<String, String> map, boolean isKeyToLower) {
        TreeMap<String, String> paramsTree = null;
        if (null != map && map.size() != 0) {
            paramsTree = new TreeMap<String, String>();
            Iterator<?> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

                String keyTmp = (String) entry.getKey();
                String valueTmp = (String) entry.getValue();

                if (!TextUtils.isEmpty(valueTmp)) {
                    if (isKeyToLower){
                        keyTmp = keyTmp.toLowerCase();
                    }
                    paramsTree.put(keyTmp, valueTmp);
                }
            }
        }

        return paramsTree;
    }
}
