/*
 * Converts a dp value to whole pixels with the screen density, rounding to the nearest pixel.
 */
package com.jallaren.adapters;

import android.content.Context;

public class PixelUtil {

    public static int dipToPx(int dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
