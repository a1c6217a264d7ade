/*
 * Stand-in for AndBase's AbViewUtil (AndBase is not served by any registry): text size given on a
 * design screen, scaled to this one.
 */
package com.ab.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class AbViewUtil {

    /** Width in px of the design screen that the callers' sizes are given for. */
    private static final float DESIGN_WIDTH = 720f;

    /** Sets the text size, in px of a 720 px wide design screen, scaled to this screen's width. */
    public static void setTextSize(TextView textView, float sizePx) {
        DisplayMetrics dm = textView.getResources().getDisplayMetrics();
        float scale = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx * scale);
    }
}
