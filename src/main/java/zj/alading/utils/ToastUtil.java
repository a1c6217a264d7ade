/*
 * Shows short toasts, either plain or with the whole text set to a given size.
 */
package zj.alading.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

/**
 * 短时间的提示。
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param textSize text size in pixels, for long messages
     */
    public static void showToast(Context context, String text, float textSize) {
        SpannableString sized = new SpannableString(text);
        // The span covers the whole text; the cast drops the fraction, so 15.7 px becomes 15 px.
        sized.setSpan(new AbsoluteSizeSpan((int) textSize), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast.makeText(context, sized, Toast.LENGTH_SHORT).show();
    }
}
