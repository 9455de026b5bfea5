/*
 * Converts dp to pixels and reports the display size in pixels.
 */
package com.dradator.sqseller.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DeviceUtil {

    /**
     * dp to px with the display density, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        // Uses the system resources, so no Context is needed; e.g. density 3 turns 10.2 dp into
        // (int)(30.6 + 0.5) = 31 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
