package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK's login result (not served): the response code, the access token, the
 * user's id and the error's message.
 */
public class LineLoginResult {
    private final LineApiResponseCode code;
    private final String token;
    private final String userId;
    private final String error;

    LineLoginResult(LineApiResponseCode code, String token, String userId, String error) {
        this.code = code;
        this.token = token;
        this.userId = userId;
        this.error = error;
    }

    public LineApiResponseCode getResponseCode() {
        return code;
    }

    public Credential getLineCredential() {
        // A Credential comes back even when the login failed, with a null token string, unlike the
        // LINE SDK, which returns null there.
        return new Credential();
    }

    public Profile getLineProfile() {
        return new Profile();
    }

    public Error getErrorData() {
        return new Error();
    }

    public class Credential {
        public Token getAccessToken() {
            return new Token();
        }
    }

    public class Token {
        public String getTokenString() {
            return token;
        }
    }

    public class Profile {
        public String getUserId() {
            return userId;
        }
    }

    public class Error {
        public String getMessage() {
            return error;
        }
    }
}
