/*
 * Stand-in for AndBase's AbTitleBar (AndBase is not served by any registry): the bar AbActivity puts
 * above its content, built in code — a logo image on the left, the title as a Button, and a
 * right-hand area for the screen's own views.
 */
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Title bar, 48dp high. The title spans the bar between side margins, so centre gravity centres it
 * on the whole bar.
 */
public class AbTitleBar extends FrameLayout {
    private final ImageView mLogo;
    private final Button mTitleButton;
    private final LinearLayout mRightLayout;

    public AbTitleBar(Context context) {
        super(context);
        int bar = dp(48);
        setMinimumHeight(bar);
        setBackgroundColor(0xFF3A3A3A);

        mTitleButton = new Button(context);
        mTitleButton.setBackgroundColor(Color.TRANSPARENT);
        mTitleButton.setTextColor(Color.WHITE);
        mTitleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleButton.setSingleLine(true);
        mTitleButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar);
        titleParams.leftMargin = bar;
        titleParams.rightMargin = bar;
        addView(mTitleButton, titleParams);

        mLogo = new ImageView(context);
        mLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLogo.setPadding(dp(10), dp(10), dp(10), dp(10));
        mLogo.setVisibility(View.GONE);
        addView(mLogo, new LayoutParams(bar, bar, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mRightLayout.setPadding(0, 0, dp(10), 0);
        addView(mRightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bar,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Button getTitleTextButton() {
        return mTitleButton;
    }

    public void setTitleText(String text) {
        mTitleButton.setText(text);
    }

    public void setTitleBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Gravity of the title text within the bar and of the views in the right-hand area. */
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        mTitleButton.setGravity(titleGravity);
        mRightLayout.setGravity(rightGravity);
    }

    public void setLogo(int resId) {
        mLogo.setImageResource(resId);
        mLogo.setVisibility(View.VISIBLE);
    }

    public void setLogoOnClickListener(View.OnClickListener listener) {
        mLogo.setOnClickListener(listener);
    }

    public void addRightView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mRightLayout.addView(view, params);
    }

    public void clearRightView() {
        mRightLayout.removeAllViews();
    }
}
