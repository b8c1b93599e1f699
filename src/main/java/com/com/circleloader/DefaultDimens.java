/*
 * Converts fixed design sizes into pixels for the current screen. The display metrics are read
 * once, in the constructor. Text size scales with scaledDensity, so it follows the user's font
 * setting, while the arc radius and stroke width scale with density.
 */
package com.com.circleloader;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * CircleLoader 的默认尺寸（像素）：文字 14sp，转圈半径 20dp，圈线宽 3dp。
 */
public class DefaultDimens {
    private final DisplayMetrics metrics;

    public DefaultDimens(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public float getDefaultTextSize() {
        return 14 * metrics.scaledDensity;
    }

    public float getDefaultArcRadius() {
        return 20 * metrics.density;
    }

    public float getDefaultArcStrokeWidth() {
        return 3 * metrics.density;
    }
}
