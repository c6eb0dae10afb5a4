/*
 * Rejects a click that comes within one second of the last accepted one, measured with the wall
 * clock.
 */
package com.w3l.flora_internation_core.utils;

public class FastClickChecker {

    private static final long FAST_CLICK_INTERVAL = 1000L;
    private long lastClickTime;

    /**
     * 判断点击是否为快速点击
     *
     * @return 是否为快速点击
     */
    public boolean isFastClick() {
        boolean flag;
        // 当前系统时间毫秒数
        long currentClickTime = System.currentTimeMillis();
        // 比较前后两次点击时间差值
        long timeInterval = currentClickTime - lastClickTime;
        // Only accepted clicks move lastClickTime, so the window runs from the last accepted
        // click. The first click is accepted because lastClickTime starts at 0. With clicks at t,
        // t+500 and t+1200 ms, the second is rejected and the third accepted. A negative gap, from
        // the clock going back, counts as accepted.
        if (0 <= timeInterval && timeInterval <= FAST_CLICK_INTERVAL) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
