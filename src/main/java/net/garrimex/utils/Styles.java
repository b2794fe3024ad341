/*
 * Color parsing and small layout queries; getColor throws IllegalArgumentException for strings
 * Color.parseColor cannot read.
 */
package net.garrimex.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 颜色与布局方向
 */
public class Styles {
    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    public static int getColorWithAlpha(String color, float alpha) {
        int c = getColor(color);
        // alpha runs from 0 to 1 and replaces any alpha in the parsed color: 0.5 gives
        // round(127.5) = 128.
        return Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c));
    }

    public static boolean isLayoutRtl(View v) {
        return v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getScreenWidth(Context c) {
        // Width in pixels from the current display metrics, so it follows the current orientation.
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}
