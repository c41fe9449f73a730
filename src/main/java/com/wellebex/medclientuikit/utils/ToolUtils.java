/*
 * A single process-wide timestamp, shared by every caller, decides whether a tap is a repeat.
 */
package com.wellebex.medclientuikit.utils;

import android.os.SystemClock;

public class ToolUtils {
    private static long lastClickTime;

    /** True when this call comes within 500 ms after the last one, so that a double tap acts once. */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long sinceLast = time - lastClickTime;
        // A repeat does not move lastClickTime, so the window counts from the last accepted tap. A
        // zero or negative gap counts as a new tap.
        if (0 < sinceLast && sinceLast < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
