package zj.alading.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import zj.alading.ui.view.util.BGARefreshViewHolder;

/**
 * 下拉刷新、上拉加载更多的布局。XML 中只放一个内容控件（RecyclerView），
 * 头部和尾部由 setRefreshViewHolder 传入的 BGARefreshViewHolder 提供。
 * 内容控件到顶时下拉拖出头部，拖过头部高度后松开即刷新；
 * 内容控件滚到底（滚动停止或继续上拉）时询问 delegate 是否加载更多。
 */
public class BGARefreshLayout extends LinearLayout {

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULL_DOWN = 1;
	private static final int STATUS_RELEASE_REFRESH = 2;
	private static final int STATUS_REFRESHING = 3;

	/** The header moves by the finger's distance divided by this. */
	private static final float PULL_DISTANCE_SCALE = 1.8f;

	private BGARefreshLayoutDelegate mDelegate;
	private BGARefreshViewHolder mRefreshViewHolder;

	/** Holds the holder's header; a negative top padding hides it. */
	private LinearLayout mWholeHeaderView;
	private int mHeaderHeight;
	private View mContentView;
	private View mFooterView;

	private int mStatus = STATUS_IDLE;
	private boolean mIsLoadingMore;

	private final int mTouchSlop;
	private float mDownY;
	/** The current gesture is pulling the header out. */
	private boolean mIsPulling;
	/** The current gesture (or the scroll it started) has already asked for load-more. */
	private boolean mLoadMoreAsked;

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(0);
		// The content takes the height left by the header and the footer.
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		params.height = 0;
		params.weight = 1;
		mContentView.setLayoutParams(params);
		if (mContentView instanceof RecyclerView) {
			((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Not again when the drag of this gesture already asked.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && !mLoadMoreAsked && isAtBottom(recyclerView)) {
						mLoadMoreAsked = true;
						beginLoadingMore();
					}
				}
			});
		}
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		mDelegate = delegate;
	}

	public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
		mRefreshViewHolder = refreshViewHolder;
		View header = refreshViewHolder.getRefreshHeaderView();
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = header.getMeasuredHeight();
		mWholeHeaderView = new LinearLayout(getContext());
		mWholeHeaderView.setOrientation(VERTICAL);
		mWholeHeaderView.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mWholeHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setHeaderOffset(0);

		if (refreshViewHolder.isLoadingMoreEnabled()) {
			mFooterView = refreshViewHolder.getLoadMoreFooterView();
			addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Ends a refresh begun by pulling; does nothing when not refreshing.
	 */
	public void endRefreshing() {
		if (mStatus != STATUS_REFRESHING) {
			return;
		}
		mRefreshViewHolder.changeToRefreshed();
		setHeaderOffset(0);
		mStatus = STATUS_IDLE;
		mRefreshViewHolder.onEndRefreshing();
	}

	/**
	 * Ends a load-more the delegate accepted; does nothing when not loading more.
	 */
	public void endLoadingMore() {
		if (!mIsLoadingMore) {
			return;
		}
		mIsLoadingMore = false;
		mRefreshViewHolder.onEndLoadingMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (onMove(ev.getY())) {
					// The content gets a cancel; the rest of the gesture comes to onTouchEvent.
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the down event.
				onDown(ev.getY());
				return true;
			case MotionEvent.ACTION_MOVE:
				onMove(ev.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsPulling) {
					mIsPulling = false;
					onRelease();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(float y) {
		mDownY = y;
		mIsPulling = false;
		mLoadMoreAsked = false;
	}

	/**
	 * @return true when this move pulls the header, i.e. the gesture belongs to this layout
	 */
	private boolean onMove(float y) {
		float distance = y - mDownY;
		if (!mIsPulling) {
			if (distance > mTouchSlop && canPull()) {
				mIsPulling = true;
			} else {
				if (distance < -mTouchSlop && !mLoadMoreAsked && !mContentView.canScrollVertically(1)) {
					mLoadMoreAsked = true;
					beginLoadingMore();
				}
				return false;
			}
		}
		pull(distance);
		return true;
	}

	private boolean canPull() {
		return mRefreshViewHolder != null && mStatus != STATUS_REFRESHING && !mIsLoadingMore
				&& !mContentView.canScrollVertically(-1);
	}

	private void pull(float distance) {
		int offset = Math.max(0, (int) (distance / PULL_DISTANCE_SCALE));
		setHeaderOffset(offset);
		mRefreshViewHolder.handleScale(mHeaderHeight == 0 ? 1f : Math.min(1f, offset / (float) mHeaderHeight), offset);
		if (offset >= mHeaderHeight) {
			if (mStatus != STATUS_RELEASE_REFRESH) {
				mStatus = STATUS_RELEASE_REFRESH;
				mRefreshViewHolder.changeToReleaseRefresh();
			}
		} else if (mStatus != STATUS_PULL_DOWN) {
			mStatus = STATUS_PULL_DOWN;
			mRefreshViewHolder.changeToPullDown();
		}
	}

	private void onRelease() {
		if (mStatus == STATUS_RELEASE_REFRESH) {
			mStatus = STATUS_REFRESHING;
			setHeaderOffset(mHeaderHeight);
			mRefreshViewHolder.changeToRefreshing();
			if (mDelegate != null) {
				mDelegate.onBGARefreshLayoutBeginRefreshing(this);
			}
		} else {
			mStatus = STATUS_IDLE;
			setHeaderOffset(0);
			mRefreshViewHolder.changeToIdle();
		}
	}

	/**
	 * Shows the bottom offset px of the header; 0 hides it.
	 */
	private void setHeaderOffset(int offset) {
		mWholeHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
	}

	private boolean isAtBottom(RecyclerView recyclerView) {
		if (!recyclerView.canScrollVertically(1)) {
			return true;
		}
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof StaggeredGridLayoutManager) {
			int last = manager.getItemCount() - 1;
			for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
				if (position == last) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks the delegate; shows the footer only when it takes the load-more.
	 */
	private void beginLoadingMore() {
		if (mIsLoadingMore || mStatus == STATUS_REFRESHING || mDelegate == null
				|| mRefreshViewHolder == null || !mRefreshViewHolder.isLoadingMoreEnabled()) {
			return;
		}
		if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			mIsLoadingMore = true;
			mRefreshViewHolder.changeToLoadingMore();
		}
	}

	public interface BGARefreshLayoutDelegate {
		/**
		 * The user pulled and released the header: start refreshing, then call endRefreshing().
		 */
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/**
		 * The content reached its end.
		 *
		 * @return true if more is being loaded (endLoadingMore() must follow), false if there is
		 * nothing more
		 */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}
}
