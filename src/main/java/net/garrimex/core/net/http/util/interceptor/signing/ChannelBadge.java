/*
 * Normalises a query string for signing by sorting its parameters.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Puts a query in the form the signature covers: its parameters sorted, "" for none.
 */
public final class ChannelBadge {

    private ChannelBadge() {
    }

    public static String normalizeQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }
        String[] params = query.split("&");
        // Sorts whole key=value strings, so b=2&a=1 becomes a=1&b=2 and repeated keys are ordered
        // by value; nothing is decoded.
        Arrays.sort(params);
        return TextUtils.join("&", params);
    }
}
