/*
 * Callback contract for a proxy activity: it is handed the UniWebViewProxyActivity, activity
 * results with their request and result codes, and new intents.
 */
package com.dralanix.uniwebview;

import android.content.Intent;

public interface C2 {
    public static final z2 a = z2.a;

    void a();

    void b();

    void b(UniWebViewProxyActivity activity);

    void c(UniWebViewProxyActivity src, int requestCode, int resultCode, Intent data);

    void d(Intent intent);
}
