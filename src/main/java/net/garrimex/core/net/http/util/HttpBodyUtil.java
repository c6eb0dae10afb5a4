/*
 * Helpers that read OkHttp request and response bodies for signing, validation and decryption,
 * copying them rather than consuming them so the real call can still read them.
 */
package net.garrimex.core.net.http.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.json.JsonHelper;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Reads request and response bodies without consuming them. A body is encrypted when its message
 * carries the X-EV header.
 */
public final class HttpBodyUtil {

    private HttpBodyUtil() {
    }

    /**
     * Only the presence of X-EV counts, not its value.
     */
    public static boolean isRequestEncrypted(Request request) {
        return request.header("X-EV") != null;
    }

    public static boolean isResponseEncrypted(Response response) {
        return response.header("X-EV") != null;
    }

    /** A 2xx answer whose body is the envelope {"code":0,...}. */
    public static boolean isResponseValid(Response response) {
        // Parses a peeked copy, so the body stays readable; a missing code counts as -1 and fails.
        return response.isSuccessful()
                && JsonHelper.getJsonObject(getResponseBodyString(response)).optInt("code", -1) == 0;
    }

    public static byte[] getRequestBodyBytes(Request request) {
        Buffer buffer = new Buffer();
        try {
            if (request.body() != null) {
                // Writing into a separate buffer leaves the request body in place; a null body or
                // a write failure both give an empty array.
                request.body().writeTo(buffer);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return buffer.readByteArray();
    }

    /** The body as sent, read as UTF-8 text. */
    public static String getRequestBodyForSign(Request request) {
        return new String(getRequestBodyBytes(request), StandardCharsets.UTF_8);
    }

    /** The response text, decrypted when encrypted; "" when it can't be read. */
    public static String getResponseBodyString(Response response) {
        try {
            // peekBody with no limit copies the whole body into memory and leaves the original for
            // the caller to read and close.
            byte[] bytes = response.peekBody(Long.MAX_VALUE).bytes();
            return isResponseEncrypted(response) ? CipherUtil.decrypt(bytes) : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
