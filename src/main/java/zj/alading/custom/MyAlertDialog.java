/*
 * A Dialog showing a caller's view with a caller's theme, placed at the bottom of its window and
 * sized to full width and content height.
 */
package zj.alading.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的对话框，内容为传入的布局，宽度铺满屏幕。
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context, int themeResId, View view) {
        super(context, themeResId);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
