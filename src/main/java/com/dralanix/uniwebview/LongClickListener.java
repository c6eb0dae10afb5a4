/*
 * Long-click handler that lets UniWebView.consumesLongClick decide, from the web view's hit test,
 * whether to consume the press.
 */
package com.dralanix.uniwebview;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // The returned value decides whether the long click is consumed.
        return UniWebView.consumesLongClick(view);
    }
}
