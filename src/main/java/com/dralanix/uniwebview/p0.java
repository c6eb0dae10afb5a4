package com.dralanix.uniwebview;

import android.webkit.CookieManager;

public abstract class p0 {
    /** Once a cookie change is done, writes the cookies to storage. */
    public static void b(CookieManager cookieManager, Boolean done) {
        cookieManager.flush();
    }
}
