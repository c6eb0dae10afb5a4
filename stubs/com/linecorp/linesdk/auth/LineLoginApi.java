package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK's login (not served). The login intent names LINE's login screen,
 * which no app on this device answers. The result is read from what that screen puts in the
 * returned intent ("access_token", "user_id", or "error"); no intent means the player backed out.
 */
public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // A null intent reads as CANCEL here, whereas the LINE SDK answers it with an
        // INTERNAL_ERROR result.
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, "cancelled");
        }
        String token = data.getStringExtra("access_token");
        if (token == null) {
            String error = data.getStringExtra("error");
            return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, null,
                    error == null ? "no login result" : error);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, token, data.getStringExtra("user_id"), "");
    }
}
