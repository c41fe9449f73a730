/*
 * Converts a length in a TypedValue unit to pixels using the system display metrics;
 * dip.valueOf(16) gives 16 times the screen density, e.g. 32 at density 2.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.TypedValue;

/** A length in a unit, turned into pixels of this screen. */
public enum PixValue {
    dip(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    PixValue(int unit) {
        this.unit = unit;
    }

    public float valueOf(float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
