package com.dralanix.uniwebview;

import java.util.HashMap;
import java.util.Map;

public abstract class Q0 {
    // Builds an error payload; the failing URL goes into the user info when present.
    public static S0 a(String failingUrl, int errorCode, String description) {
        Map userInfo = null;
        if (failingUrl != null) {
            // The map is created only for a non-null URL; otherwise the user info stays null.
            userInfo = new HashMap();
            userInfo.put("failingURL", failingUrl);
        }
        // Null description is replaced so S0 never receives null there.
        if (description == null) {
            description = "";
        }
        // Example: a("u", 404, null) gives code "404" with failingURL "u".
        return new S0("", String.valueOf(errorCode), description, userInfo);
    }
}
