/*
 * Gets a session token from the server by chaining two asynchronous POSTs. The first fetches a
 * public key. The second sends the RSA-encrypted random key and device id, then 3DES-decrypts the
 * reply with that same random key to read the token. The random key and token live in the static
 * fields HttpConfig.RANDOM_KEY and HttpConfig.TOKEN, so all callers share them. Most failure paths
 * call resetSecureKey, which empties TOKEN so the next handshake runs the full exchange again. The
 * handler gets code 0 with a "token" entry, or ERROR_SHAKEHAND_ERROR with an empty map.
 */
package com.galmera.ghomecore.init;

import android.content.Context;

import com.galmera.android.utils.EncoderUtil;
import com.galmera.android.utils.RandomUtil;
import com.galmera.android.utils.StringUtil;
import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.android.utils.log.Log;
import com.galmera.android.utils.net.GLPostRequest;
import com.galmera.android.utils.net.GLRequestExecutor;
import com.galmera.android.utils.net.GLRequestSingleExecutor;
import com.galmera.android.utils.net.HttpConfig;
import com.galmera.android.utils.security.DES;
import com.galmera.android.utils.security.RSA;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.ErrorCode;
import com.galmera.ghomecore.util.GHomeRequest;

import java.util.HashMap;
import java.util.Map;

public class Init {
    public static final String TAG = "GHome-Init";

    /**
     * Both arguments are required; the handler is called exactly once on each path below, either
     * at once from the cached token or later from a request callback.
     */
    public static void handshake(final Context context, final GHCApi.ResultHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // The exchange runs only when either shared value is missing as judged by
        // StringUtil.isNull; otherwise the else branch answers from the existing token without any
        // network call.
        if (StringUtil.isNull(HttpConfig.RANDOM_KEY, true) || StringUtil.isNull(HttpConfig.TOKEN, true)) {
            // A new random key is made before the first request, so the key sent to the server in
            // step two is the one later used to decrypt its reply.
            resetSecureKey();
            GLPostRequest getServerKey = new GLPostRequest(context, Domain.HOST+"/fh/basic/publickey", "", "", GHomeRequest.getCommonHeader(context), null) {
                @Override
                protected void onSuccess(Map<?, ?> result) {
                    // The code is matched against the string "0", so a reply whose code comes back
                    // as a number does not count as success.
                    if (result != null && (result.get("code") != null && "0".equals(result.get("code")))) {
                        String keyData = (String) result.get("data");
                        String key = JsonUtil.getValue(keyData, "key");

                        String rsaStr = "";
                        // Appending "" turns a null device id into the text "null" instead of
                        // passing null to the encoder.
                        String deviceKey = SystemInfo.getDeviceIdAndroidId(context) + "";

                        // The plaintext takes the form randkey=<encoded key>&deviceid=<encoded
                        // id>, with each value URL-style encoded by EncoderUtil.
                        String content = "randkey=" + EncoderUtil.encode(HttpConfig.RANDOM_KEY);
                        content += "&deviceid=" + EncoderUtil.encode(deviceKey);

                        // If encryption throws, rsaStr stays "" and the handshake request below is
                        // still built and sent with that empty body.
                        try {
                            rsaStr = RSA.encrypt(key, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        com.galmera.android.utils.log.Log.info("RSA", "keykey " + key);
                        com.galmera.android.utils.log.Log.info("RSA", "deviceid " + deviceKey);
                        com.galmera.android.utils.log.Log.info("RSA", "rsaStr " + rsaStr);
                        GLPostRequest glPostRequest = new GLPostRequest(context, Domain.HOST+"/fh/basic/handshake", rsaStr, "", GHomeRequest.getCommonHeader(context), null) {
                            @Override
                            protected void onSuccess(Map<?, ?> result) {
                                if (result != null && (result.get("code") != null && "0".equals(result.get("code")))) {
                                    String data = (String) result.get("data");
                                    try {
                                        // Decryption needs RANDOM_KEY to be unchanged since the
                                        // content above was built; a resetSecureKey in between
                                        // would make this key differ from the one the server
                                        // received.
                                        String decryptData = DES.des3Decrypt(data, HttpConfig.RANDOM_KEY);
                                        HttpConfig.TOKEN = JsonUtil.getValue(decryptData, "token");

                                        // callback
                                        Map<String, String> resultMap = new HashMap<String, String>();
                                        resultMap.put("token", HttpConfig.TOKEN);
                                        handler.handleResult(0, "", resultMap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                                    }
                                } else {
                                    resetSecureKey();
                                    handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                                }
                            }

                            @Override
                            protected void onFailure(Map<?, ?> result) {
                                resetSecureKey();
                                handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                            }
                        };

                        GLRequestSingleExecutor.doAsync(glPostRequest);
                    } else {
                        resetSecureKey();
                        handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                    }                }

                @Override
                protected void onFailure(Map<?, ?> result) {
                    resetSecureKey();
                    handler.handleResult(ErrorCode.ERROR_SHAKEHAND_ERROR, ErrorCode.getErrMsg(ErrorCode.ERROR_SHAKEHAND_ERROR), new HashMap<String, String>());
                }
            };

            GLRequestExecutor.doAsync(getServerKey);
        } else {
            // Cached path: the handler is called synchronously on the caller's thread with the
            // stored token.
            Map<String, String> resultMap = new HashMap<String, String>();
            resultMap.put("token", HttpConfig.TOKEN);
            handler.handleResult(0, "", resultMap);
        }
    }

    /**
     * Swaps in a fresh random key and clears the token; because TOKEN is then empty, the check at
     * the top of handshake forces a full exchange on the next call.
     */
    public static void resetSecureKey() {
        Log.debug(TAG, "resetSecureKey");
        HttpConfig.RANDOM_KEY = RandomUtil.getRandomKey();
        HttpConfig.TOKEN = "";
    }
}
