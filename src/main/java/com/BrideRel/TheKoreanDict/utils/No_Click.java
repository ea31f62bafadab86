/*
 * Process-wide static throttle for taps.
 */
package com.BrideRel.TheKoreanDict.utils;

public class No_Click {
    private static long lastClickTime = 0;

    //距上次有效点击不足500毫秒视为重复点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        // Only accepted taps move the clock: taps at t, t+300 and t+600 ms return false, true,
        // false.
        lastClickTime = time;
        return false;
    }
}
