/*
 * Static holder for the flush step that CookieFlushCallback reaches after a cookie change.
 */
package com.dralanix.uniwebview;

import android.webkit.CookieManager;

public abstract class Cookies {
    /** Once a cookie change is done, writes the cookies to storage. */
    public static void flush(CookieManager cookieManager, Boolean done) {
        cookieManager.flush();
    }
}
