/*
 * Stand-in for xUtils 2's LogUtils (xUtils is not served by any registry): only the verbose
 * log call the app makes, written through android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /** Verbose log line. */
    public static void v(String content) {
        Log.v(TAG, content);
    }
}
