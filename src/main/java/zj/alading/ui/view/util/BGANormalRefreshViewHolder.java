/*
 * Pull-to-refresh header for the BGARefreshViewHolder base class, made of a status label, an arrow
 * that flips with rotate animations and a frame-by-frame spinner. getRefreshHeaderView inflates
 * the header once and caches its child views, which every changeTo* method and onEndRefreshing
 * use, so it must be called before any state change. The base class drives the states in turn:
 * pull down, release to refresh, refreshing, refreshed, and then onEndRefreshing restores the
 * pull-down look. Each status text gets the last refresh time appended when one is available.
 */
package zj.alading.ui.view.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zj.alading.R;
import zj.alading.utils.TimeUtil;

/**
 * 普通样式的下拉刷新头部
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

	private TextView mHeaderStatusTv;
	private ImageView mHeaderArrowIv;
	private AnimationDrawable mHeaderChrysanthemumAd;
	private ImageView mHeaderChrysanthemumIv;
	/**
	 * Both rotations pivot on the arrow's centre and keep their end angle, so after mUpAnim the
	 * arrow stays at -180 degrees until mDownAnim turns it back to 0.
	 */
	private RotateAnimation mUpAnim;
	private RotateAnimation mDownAnim;

	private FrameLayout arrowLayout;

	private String mPullDownRefreshText;
	private String mReleaseRefreshText;
	private String mRefreshingText;
	private String mRefreshedText;

	public BGANormalRefreshViewHolder(Context context, String refreshCacheKey, boolean isLoadingMoreEnabled) {
		super(context, refreshCacheKey, isLoadingMoreEnabled);
		mPullDownRefreshText = "下拉可以刷新";
		mReleaseRefreshText = "松开立即刷新";
		mRefreshingText = "啊啦蜜雨正在帮你刷新...";
		mRefreshedText = "刷新完成";


		initAnimation();
	}

	private void initAnimation() {
		mUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mUpAnim.setDuration(150);
		mUpAnim.setFillAfter(true);
		mDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mDownAnim.setFillAfter(true);
	}

	public void setPullDownRefreshText(String pullDownRefreshText) {
		mPullDownRefreshText = pullDownRefreshText;
	}

	public void setReleaseRefreshText(String releaseRefreshText) {
		mReleaseRefreshText = releaseRefreshText;
	}


	public void setRefreshingText(String refreshingText) {
		mRefreshingText = refreshingText;
	}

	public View getRefreshHeaderView() {
		if (mRefreshHeaderView == null) {
			// Inflated only on the first call, when the pull-down text is applied; later text
			// setters take effect only at the next state change.
			mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_normal, null);
			mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
			// -1 marks an unset resource; when both are set, the drawable wins because it is
			// applied last, over the colour.
			if (mRefreshViewBackgroundColorRes != -1) {
				mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
			}
			if (mRefreshViewBackgroundDrawableRes != -1) {
				mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
			}

			mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
			mHeaderArrowIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_arrow);


			mHeaderChrysanthemumIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);
			// The cast requires the spinner image's drawable in the layout to be an
			// AnimationDrawable; start and stop below depend on it.
			mHeaderChrysanthemumAd = (AnimationDrawable)mHeaderChrysanthemumIv.getDrawable();

			mHeaderStatusTv.setText(mPullDownRefreshText);
		}
		return mRefreshHeaderView;
	}


	@Override
	public void handleScale(float scale, int moveYDistance) {

	}

	@Override
	public void changeToIdle() {

	}

	@Override
	public void changeToPullDown() {
		setText(mHeaderStatusTv, mPullDownRefreshText);
		mHeaderChrysanthemumIv.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd.stop();
		mHeaderArrowIv.setVisibility(View.VISIBLE);
		// The duration is set again here because mDownAnim is shared with onEndRefreshing, which
		// sets it to 0.
		mDownAnim.setDuration(150);
		mHeaderArrowIv.startAnimation(mDownAnim);
	}

	@Override
	public void changeToReleaseRefresh() {
		setText(mHeaderStatusTv, mReleaseRefreshText);
		mHeaderChrysanthemumIv.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd.stop();
		mHeaderArrowIv.setVisibility(View.VISIBLE);
		mHeaderArrowIv.startAnimation(mUpAnim);
	}

	@Override
	public void changeToRefreshing() {
		setText(mHeaderStatusTv, mRefreshingText);
		// clearAnimation drops the arrow's kept rotation before it is hidden and the spinner takes
		// its place.
		mHeaderArrowIv.clearAnimation();
		mHeaderArrowIv.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();

	}

	/**
	 * 设置文字，有上次刷新时间就同时显示
	 *
	 * @param textView 文本控件
	 * @param text     前缀文字
	 */
	private void setText(TextView textView, String text) {
		// When TimeUtil returns null the label shows only the text; otherwise it becomes, for
		// example, the pull-down prompt, a newline, then the formatted time.
		String time = TimeUtil.getPullRefreshTime(getLastRefreshTime());
		if (time == null) {
			textView.setText(text);
		} else {
			textView.setText(text + "\n" + time);
		}
	}

	@Override
	public void changeToRefreshed() {
		// saveRefreshTime runs before setText, which reads getLastRefreshTime for the appended
		// time line.
		saveRefreshTime();
		setText(mHeaderStatusTv, mRefreshedText);

		mHeaderChrysanthemumIv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onEndRefreshing() {
		setText(mHeaderStatusTv, mPullDownRefreshText);

		mHeaderChrysanthemumIv.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd.stop();
		mHeaderArrowIv.setVisibility(View.VISIBLE);
		// Zero duration returns the arrow to 0 degrees at once instead of over 150 ms.
		mDownAnim.setDuration(0);
		mHeaderArrowIv.startAnimation(mDownAnim);
	}

}
