/*
 * Base click listener that passes a tap to onNoFastClick only when its own FastClickChecker
 * accepts it, dropping repeats within a second.
 */
package com.w3l.flora_internation_core.utils;

import android.view.View;

public abstract class NoFastClickListener implements View.OnClickListener {

    /**
     * One checker per listener, so each listener keeps its own timing.
     */
    private FastClickChecker checker = new FastClickChecker();

    /**
     * 执行非重复点击的点击事件
     *
     * @param v 点击的view
     */
    public abstract void onNoFastClick(View v);

    @Override
    public void onClick(View v) {
        // 如果不是重复点击对象，才执行点击事件回调
        if (!checker.isFastClick()) {
            // 执行点击回调
            onNoFastClick(v);
        }
    }
}
