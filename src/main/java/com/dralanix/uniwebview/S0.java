/*
 * Immutable record that UniWebView builds for JavaScript results: a holds the identifier, b the
 * code, c the value and d the extra map, which UniWebView passes as null.
 */
package com.dralanix.uniwebview;

import java.util.Map;

/**
 * A payload reported to the game: identifier, result code, data and extra user info.
 */
public final class S0 {
    public final String a;
    public final String b;
    public final String c;
    public final Map d;

    public S0(String identifier, String code, String description, Map userInfo) {
        this.a = identifier;
        this.b = code;
        this.c = description;
        this.d = userInfo;
    }
}
