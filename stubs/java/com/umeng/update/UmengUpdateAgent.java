/*
 * Plain stand-in for the Umeng update service (com.umeng.update, not served by any registry).
 * There is no update server: the answer is "no update" (status 1) unless the system property
 * umeng.update.status names another status (0 update available, 2 no Wi-Fi, 3 time out).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UmengUpdateAgent {
    /** System property holding the status the stand-in answers with. */
    public static final String STATUS_PROPERTY = "umeng.update.status";

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    private UmengUpdateAgent() {
    }

    private static int status() {
        return Integer.getInteger(STATUS_PROPERTY, 1);
    }

    /**
     * Checks for an update. The answer reaches the listener of setUpdateListener on the main
     * thread after this call has returned (the listener may be set after calling). For status 0
     * an update dialog is then shown on the given context.
     */
    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int status = status();
                if (updateListener != null) {
                    updateListener.onUpdateReturned(status, new UpdateResponse());
                }
                if (status == 0) {
                    showDialog(context);
                }
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Checks on the user's request and tells the result in a toast. */
    public static void forceUpdate(Context context) {
        Toast.makeText(context, status() == 0 ? "发现新版本" : "已是最新版本", Toast.LENGTH_SHORT).show();
    }

    /** Update dialog: 立即更新 → 5, 以后再说 (or back) → 6, 忽略该版 → 7. */
    private static void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否现在更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(5);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(6);
                    }
                })
                .setNeutralButton("忽略该版", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(7);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(6);
                    }
                })
                .show();
    }

    private static void answer(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }
}
