/*
 * Stand-in for AndBase's AbDialogUtil (AndBase is not served by any registry): a progress dialog over
 * an activity, removed again per activity, and a two-button alert.
 */
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ab.fragment.AbAlertDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class AbDialogUtil {
    private static final String TAG = "AbDialogUtil";
    /** The progress dialog shown over each activity; removeDialog takes it out again. */
    private static final Map<Context, ProgressDialog> PROGRESS = new HashMap<Context, ProgressDialog>();

    /**
     * Shows a progress dialog over the activity (replacing one already shown there). Nothing is
     * shown when the context is not a live activity.
     *
     * @param indeterminateDrawable drawable of the spinner, 0 for the default
     */
    public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
        if (!isLive(context)) {
            return;
        }
        removeDialog(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        if (indeterminateDrawable != 0) {
            dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
        }
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        PROGRESS.put(context, dialog);
    }

    /** Dismisses the progress dialog shown over this context, if any. */
    public static void removeDialog(Context context) {
        ProgressDialog dialog = PROGRESS.remove(context);
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
            Log.w(TAG, "removeDialog: " + e);
        }
    }

    /** An alert with icon, title, message and the buttons 确认 / 取消. */
    public static void showAlertDialog(Context context, int icon, String title, String message,
                                       final AbAlertDialogFragment.AbDialogOnClickListener listener) {
        if (!isLive(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                })
                .show();
    }

    private static boolean isLive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
