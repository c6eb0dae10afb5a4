/*
 * Returns the renderer priority the WebView render process had when it exited.
 */
package com.dralanix.uniwebview;

import android.webkit.RenderProcessGoneDetail;

public abstract class L_2 {
    public static int a(RenderProcessGoneDetail detail) {
        return detail.rendererPriorityAtExit();
    }
}
