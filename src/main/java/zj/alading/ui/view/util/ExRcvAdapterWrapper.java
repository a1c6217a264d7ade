/*
 * Adds one header row in front of a RecyclerView adapter: position 0 is the header view, and every
 * other position p is served by the wrapped adapter at p - 1. An observer registered in the
 * constructor shifts each change the wrapped adapter reports up by one, so the outer RecyclerView
 * stays in step. setHeaderView must be called before the header row is first created, since
 * onCreateViewHolder wraps the stored view.
 */
package zj.alading.ui.view.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给 RecyclerView.Adapter 加一个头部：位置 0 是头部（瀑布流中占满整行），
 * 其余位置减一后交给被包装的 adapter。被包装的 adapter 的变更通知会加一后转发。
 */
public class ExRcvAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** View type of the header; the wrapped adapter's own types are passed through unchanged. */
	private static final int TYPE_HEADER = Integer.MIN_VALUE;

	private final RecyclerView.Adapter mAdapter;
	private final RecyclerView.LayoutManager mLayoutManager;
	private View mHeaderView;

	public ExRcvAdapterWrapper(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
		mAdapter = adapter;
		mLayoutManager = layoutManager;
		// Without this observer, changes in the wrapped list would not reach the RecyclerView; the
		// +1 maps, for example, an insert at inner position 3 to outer position 4.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + 1, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + 1, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + 1, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				// RecyclerView only reports single-item moves.
				notifyItemMoved(fromPosition + 1, toPosition + 1);
			}
		});
	}

	/**
	 * Stores the header view and asks for a full redraw of every row.
	 */
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// The count is one more than the wrapped adapter's even when no header view is set, so 10
		// items give 11 rows.
		return mAdapter.getItemCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : mAdapter.getItemViewType(position - 1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != TYPE_HEADER) {
			return mAdapter.onCreateViewHolder(parent, viewType);
		}
		RecyclerView.LayoutParams params;
		// In a staggered grid the header gets full-span params so it takes the whole width across
		// all columns; other layout managers get plain match-parent params.
		if (mLayoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager.LayoutParams fullSpan = new StaggeredGridLayoutManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fullSpan.setFullSpan(true);
			params = fullSpan;
		} else {
			params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mHeaderView.setLayoutParams(params);
		return new RecyclerView.ViewHolder(mHeaderView) {
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header row binds nothing; position 5 binds the wrapped adapter's item 4.
		if (position != 0) {
			mAdapter.onBindViewHolder(holder, position - 1);
		}
	}
}
