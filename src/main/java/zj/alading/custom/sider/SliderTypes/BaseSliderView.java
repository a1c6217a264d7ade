package zj.alading.custom.sider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zj.alading.utils.LoadingImg;

/**
 * One slide of a SliderLayout. The setters return the slide itself, so they can be chained.
 * getBundle() carries whatever the caller wants back in onSliderClick.
 */
public abstract class BaseSliderView {

	protected Context mContext;

	private final Bundle mBundle = new Bundle();

	private String mDescription;
	private String mCreateTime;
	private String mUrl;

	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView createTime(String createTime) {
		mCreateTime = createTime;
		return this;
	}

	/**
	 * @param url full URL of the slide's image
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	protected String getDescription() {
		return mDescription;
	}

	protected String getCreateTime() {
		return mCreateTime;
	}

	/**
	 * Loads the image into target and reports a tap anywhere on the slide to the listener.
	 */
	protected void bindEventAndShow(View view, ImageView target) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		LoadingImg.loadRectanglePhoto(mUrl, target);
	}

	/**
	 * A new view of this slide, called each time the slider shows it.
	 */
	public abstract View getView();

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
