/*
 * Stand-in for AndBase's AbPullToRefreshView (AndBase is not served by any registry): a vertical
 * container around one list or scroll view; pulling down at its top shows a header and asks the
 * header listener to refresh, pulling up at its bottom shows a footer and asks the footer listener
 * to load more.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Declared in XML with exactly one child (an AdapterView or a ScrollView). A drag of more than
 * {@link #PULL_DISTANCE} px starts a refresh or a load; the owner ends it with
 * {@link #onHeaderRefreshFinish()} / {@link #onFooterLoadFinish()}.
 */
public class AbPullToRefreshView extends LinearLayout {
    private static final int PULL_DISTANCE = 60;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private AbListViewHeader mHeaderView;
    private AbListViewFooter mFooterView;
    private View mTarget;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterLoadListener mFooterListener;
    private boolean mLoadMoreEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private final int mTouchSlop;
    private float mDownY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new AbListViewHeader(context, "正在刷新...");
        mFooterView = new AbListViewFooter(context, "正在加载...");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        if (mTarget != null && mTarget.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Leaves room for the header and the footer.
            LayoutParams params = (LayoutParams) mTarget.getLayoutParams();
            params.height = 0;
            params.weight = 1f;
        }
        addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mFooterListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public AbListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public AbListViewFooter getFooterView() {
        return mFooterView;
    }

    public void onHeaderRefreshFinish() {
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        mLoading = false;
        mFooterView.setVisibility(GONE);
    }

    /** Takes the gesture from the child once it is a pull the child cannot scroll. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return (dy > mTouchSlop && canPullDown()) || (-dy > mTouchSlop && canPullUp());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy > PULL_DISTANCE && canPullDown()) {
                    mRefreshing = true;
                    mHeaderView.setVisibility(VISIBLE);
                    mHeaderListener.onHeaderRefresh(this);
                } else if (-dy > PULL_DISTANCE && canPullUp()) {
                    mLoading = true;
                    mFooterView.setVisibility(VISIBLE);
                    mFooterListener.onFooterLoad(this);
                }
                return true;
            // A move is taken but nothing follows the finger in this stub: the header or footer
            // only appears at release, once the drag passed PULL_DISTANCE. AndBase's view instead
            // pulls the header or footer out with the finger during the move.
            default:
                return true;
        }
    }

    private boolean canPullDown() {
        return !mRefreshing && !mLoading && mHeaderListener != null && isTargetAtTop();
    }

    private boolean canPullUp() {
        return !mRefreshing && !mLoading && mLoadMoreEnable && mFooterListener != null
                && isTargetAtBottom();
    }

    /** An empty or unmeasured child counts as being at its top and at its bottom. */
    private boolean isTargetAtTop() {
        if (mTarget instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mTarget;
            return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return mTarget == null || mTarget.getScrollY() <= 0;
    }

    private boolean isTargetAtBottom() {
        if (mTarget instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mTarget;
            int count = list.getChildCount();
            return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom()
                    <= list.getHeight() - list.getPaddingBottom());
        }
        if (mTarget instanceof ScrollView) {
            ScrollView scroll = (ScrollView) mTarget;
            View content = scroll.getChildAt(0);
            return content == null || scroll.getScrollY() + scroll.getHeight()
                    - scroll.getPaddingTop() - scroll.getPaddingBottom() >= content.getHeight();
        }
        return true;
    }

    /** Spinner and text in a centred row; hidden until a pull. */
    private static class LoadingRow extends LinearLayout {
        final ProgressBar progressBar;

        LoadingRow(Context context, String text) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setText(text);
            label.setPadding(pad, 0, 0, 0);
            addView(label);
            setVisibility(GONE);
        }
    }

    /** The header shown while refreshing. */
    public static class AbListViewHeader extends LoadingRow {
        AbListViewHeader(Context context, String text) {
            super(context, text);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /** The footer shown while loading more. */
    public static class AbListViewFooter extends LoadingRow {
        AbListViewFooter(Context context, String text) {
            super(context, text);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }
}
