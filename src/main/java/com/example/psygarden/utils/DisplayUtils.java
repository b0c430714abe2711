package com.example.psygarden.utils;

import android.content.Context;

/**
 * Size conversions for the circle screens.
 */
public class DisplayUtils {

    /**
     * Turns a text size read from TextView.getTextSize() (pixels) into the unit that
     * TextView.setTextSize(float) takes (sp), so the size set back equals the size read.
     */
    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale. For example, 42 px at scaledDensity 3
        // gives 14 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
