/*
 * Stand-in for AndBase's AbViewUtil (AndBase is not served by any registry): text size in pixels.
 */
package com.ab.util;

import android.util.TypedValue;
import android.widget.TextView;

public class AbViewUtil {

    /** Sets the text size in px. */
    public static void setTextSize(TextView textView, float sizePx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }
}
