/*
 * Reports whether the WebView render process crashed, as opposed to being killed by the system.
 */
package com.dralanix.uniwebview;

import android.webkit.RenderProcessGoneDetail;

public abstract class K_2 {
    public static boolean a(RenderProcessGoneDetail detail) {
        return detail.didCrash();
    }
}
