package com.dralanix.uniwebview;

import android.view.View;

public final class r2 implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // The returned value decides whether the long click is consumed.
        return w_2.f(view);
    }
}
