/*
 * Reads display size from the activity it holds, so the height follows the current orientation.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.app.Activity;

public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    /** The screen's height in pixels. */
    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
