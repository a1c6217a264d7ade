/*
 * A RelativeLayout holding a ViewPager and a row of plain dot views. addAllSlider feeds slides to
 * the pager's adapter and rebuilds one dot per slide; page selection repaints the dots. A Handler
 * runs mCycleRunnable, which advances the pager and reposts itself; startCycle first cancels any
 * pending post, so at most one is queued, and posts only while attached and with a positive
 * duration. Detaching cancels the cycle and attaching restarts it.
 */
package zj.alading.custom.sider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import zj.alading.custom.sider.SliderTypes.BaseSliderView;
import zj.alading.custom.sider.Transformers.BaseTransformer;
import zj.alading.custom.sider.Transformers.FadeTransformer;
import zj.alading.custom.sider.Transformers.FlipHorizontalTransformer;
import zj.alading.custom.sider.Transformers.RotateUpTransformer;
import zj.alading.custom.sider.Transformers.StackTransformer;
import zj.alading.custom.sider.Transformers.ZoomInTransformer;

/**
 * 轮播图：一个 ViewPager 显示各个 BaseSliderView，底部一排圆点指示当前页。
 * setDuration 之后每隔 duration 毫秒自动翻到下一页（最后一页之后回到第一页），
 * 只在显示在窗口上时翻页。
 */
public class SliderLayout extends RelativeLayout {

	/** The page transformers of the Transformers package. */
	public enum Transformer {
		Stack, Fade, FlipHorizontal, RotateUp, ZoomIn
	}

	/** Where the dot indicator sits. */
	public enum PresetIndicators {
		Center_Bottom
	}

	private final ViewPager mViewPager;
	private final LinearLayout mIndicator;
	/**
	 * Slides in page order; the adapter reads this list directly, and addAllSlider keeps the dots
	 * in step with it.
	 */
	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final SliderAdapter mAdapter = new SliderAdapter();

	/** Auto-advance period in ms; 0 = no auto-advance. */
	private long mDuration;
	private final Handler mHandler = new Handler();
	/**
	 * With 3 slides on page 2, (2 + 1) % 3 = 0 wraps to the first page; with 0 or 1 slide the page
	 * stays but the runnable still reposts.
	 */
	private final Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mAdapter.getCount();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		// Added after the pager, so the dots are drawn on top of it.
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Reads the params addView just set, so it must run after addView.
		setPresetIndicator(PresetIndicators.Center_Bottom);
	}

	public void setPresetTransformer(Transformer transformer) {
		BaseTransformer t;
		switch (transformer) {
			case Fade:
				t = new FadeTransformer();
				break;
			case FlipHorizontal:
				t = new FlipHorizontalTransformer();
				break;
			case RotateUp:
				t = new RotateUpTransformer();
				break;
			case ZoomIn:
				t = new ZoomInTransformer();
				break;
			// Covers Stack, the one value not listed above.
			default:
				t = new StackTransformer();
				break;
		}
		// true makes the pager draw its pages from last to first.
		setPagerTransformer(true, t);
	}

	public void setPagerTransformer(boolean reverseDrawingOrder, BaseTransformer transformer) {
		mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
		switch (presetIndicator) {
			case Center_Bottom:
				params.addRule(CENTER_HORIZONTAL);
				params.addRule(ALIGN_PARENT_BOTTOM);
				// Just above the text bar of a TextSliderView.
				params.bottomMargin = dp(34);
				break;
		}
		mIndicator.setLayoutParams(params);
	}

	/**
	 * Starts (or restarts) turning to the next slide every duration ms.
	 */
	public void setDuration(long duration) {
		mDuration = duration;
		startCycle();
	}

	/**
	 * Drops every slide without redrawing; addAllSlider must follow before the pager lays out again.
	 */
	public void removeAllSlidersNoUpdate() {
		mSliders.clear();
	}

	public void addAllSlider(List<? extends BaseSliderView> sliders) {
		// Appends: unless removeAllSlidersNoUpdate ran first, new slides follow the old ones; the
		// dots are rebuilt from the full count.
		mSliders.addAll(sliders);
		mAdapter.notifyDataSetChanged();
		int count = mSliders.size();
		mIndicator.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mIndicator.addView(dot, params);
		}
		// A single slide needs no indicator.
		mIndicator.setVisibility(count > 1 ? VISIBLE : GONE);
		// No page-selected event fires for the new dots, so they are painted for the current page
		// here.
		updateIndicator(mViewPager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			// A new drawable per dot, so no two dots share one drawable's state.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startCycle() {
		mHandler.removeCallbacks(mCycleRunnable);
		// setDuration before the view is attached only records the duration; onAttachedToWindow
		// then posts the first turn.
		if (mDuration > 0 && ViewCompat.isAttachedToWindow(this)) {
			mHandler.postDelayed(mCycleRunnable, mDuration);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the cycle when the view leaves the window, so the Handler keeps no post for it.
		mHandler.removeCallbacks(mCycleRunnable);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 7dp at density 1.5 gives 7 × 1.5 + 0.5 = 11.0 → 11px, at
		// density 2 gives 14.5 → 14px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One page per slide; every page is rebuilt from its slide's getView() when the slides change.
	 */
	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The slide's view is added to the pager as is and also serves as the page key checked
			// by isViewFromObject.
			View view = mSliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so
			// replaced slides always show their new views.
			return POSITION_NONE;
		}
	}
}
