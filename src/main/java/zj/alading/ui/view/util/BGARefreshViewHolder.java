package zj.alading.ui.view.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import zj.alading.R;

/**
 * 下拉刷新头部和上拉加载更多尾部的控制器，由 BGARefreshLayout 在各状态下调用。
 * 头部由子类提供；尾部（进度圈 + "加载中..."）由本类提供。
 * 上次刷新时间保存在默认 SharedPreferences 中 refreshCacheKey 下。
 */
public abstract class BGARefreshViewHolder {

	protected Context mContext;
	/** Created by getRefreshHeaderView() of the subclass. */
	protected View mRefreshHeaderView;
	/** Background of the header: a color or drawable resource, -1 = none. */
	protected int mRefreshViewBackgroundColorRes = -1;
	protected int mRefreshViewBackgroundDrawableRes = -1;

	private View mLoadMoreFooterView;
	private String mRefreshCacheKey;
	private boolean mIsLoadingMoreEnabled;

	public BGARefreshViewHolder(Context context, String refreshCacheKey, boolean isLoadingMoreEnabled) {
		mContext = context;
		mRefreshCacheKey = refreshCacheKey;
		mIsLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	public boolean isLoadingMoreEnabled() {
		return mIsLoadingMoreEnabled;
	}

	/**
	 * @return time of the last finished refresh in ms, 0 = never
	 */
	public long getLastRefreshTime() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(mRefreshCacheKey, 0);
	}

	/**
	 * Remembers now as the time of the last refresh.
	 */
	public void saveRefreshTime() {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putLong(mRefreshCacheKey, System.currentTimeMillis()).apply();
	}

	/**
	 * The footer shown while loading more, hidden until changeToLoadingMore().
	 */
	public View getLoadMoreFooterView() {
		if (mLoadMoreFooterView == null) {
			mLoadMoreFooterView = View.inflate(mContext, R.layout.view_normal_refresh_footer, null);
			mLoadMoreFooterView.setVisibility(View.GONE);
		}
		return mLoadMoreFooterView;
	}

	public void changeToLoadingMore() {
		getLoadMoreFooterView().setVisibility(View.VISIBLE);
	}

	public void onEndLoadingMore() {
		getLoadMoreFooterView().setVisibility(View.GONE);
	}

	/**
	 * The header view; called before any of the state methods below.
	 */
	public abstract View getRefreshHeaderView();

	/**
	 * @param scale         how much of the header is pulled out, 0 to 1
	 * @param moveYDistance how far the header is pulled out, in px
	 */
	public abstract void handleScale(float scale, int moveYDistance);

	/** The header went back without refreshing. */
	public abstract void changeToIdle();

	/** Pulled, but not far enough to refresh on release. */
	public abstract void changeToPullDown();

	/** Pulled far enough: releasing now refreshes. */
	public abstract void changeToReleaseRefresh();

	public abstract void changeToRefreshing();

	/** The refresh finished; onEndRefreshing follows. */
	public abstract void changeToRefreshed();

	/** The header was hidden after a refresh. */
	public abstract void onEndRefreshing();
}
