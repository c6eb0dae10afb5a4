/*
 * Gives an async event listener a way to answer the SDK; its behaviour is fixed by the event type
 * passed when it is created. acknowledge parses the listener's JSON. For LOG_UPLOAD it posts the
 * payload to the log upload endpoint, and for ENTERPRISE_AUTH it passes the "token" value to
 * AuthTokenHelper. Other event types are ignored.
 */
package net.garrimex.event;

import android.text.TextUtils;
import android.util.Log;

import net.garrimex.common.ApiConfig;
import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.auth.AuthTokenHelper;

import org.json.JSONObject;

public class AckCallbackImpl implements Acknowledgment {

    private final EventType eventType;

    public AckCallbackImpl(EventType eventType) {
        this.eventType = eventType;
    }

    private void onEnterpriseTokenAcknowledged(JSONObject ackPayload) {
        // optString's result is passed on even if "token" is absent.
        String token = JsonHelper.optString(ackPayload, "token");
        AuthTokenHelper.getInstance().onAuthReady(token);
    }

    private void onLogUploadAcknowledged(JSONObject ackPayload) {
        String originalContent = JsonHelper.optString(ackPayload, "content");
        // Empty content logs an error and sends nothing.
        if (TextUtils.isEmpty(originalContent)) {
            Log.e("GarriMex", String.format("Acknowledge data for log uploading requires a `content` property with its length no more than %s.", AppConfig.maxLogContentLength));
            return;
        }
        int originalContentLength = originalContent.length();
        // Overlong content is cut in place on the caller's object and still sent: with a limit of
        // 1000, a 1500-character content keeps its first 1000 characters.
        if (originalContentLength > AppConfig.maxLogContentLength) {
            Log.e("GarriMex", String.format("Acknowledge data for log uploading requires a `content` property with its length no more than %s.", AppConfig.maxLogContentLength));
            originalContent = originalContent.substring(0, AppConfig.maxLogContentLength);
            JsonHelper.put(ackPayload, "content", originalContent);
        }
        // The whole acknowledgement object is posted, not just its content.
        GarriMexRequest.getInstance().requestPostByJson(ApiConfig.logUploadUrl, ackPayload, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                super.onReqSuccess(data);
            }
        });
    }

    @Override
    public void acknowledge(String data) {
        JSONObject jsonObject = JsonHelper.getJsonObject(data);
        // A payload that yields no keys is rejected with an error log, whatever the event type.
        if (jsonObject.length() > 0) {
            switch (eventType) {
                case LOG_UPLOAD:
                    onLogUploadAcknowledged(jsonObject);
                    break;
                case ENTERPRISE_AUTH:
                    onEnterpriseTokenAcknowledged(jsonObject);
                    break;
                default:
                    break;
            }
        } else {
            Log.e("GarriMex", "Error: The provided acknowledgement data is not in a valid JSON format.");
        }
    }
}
