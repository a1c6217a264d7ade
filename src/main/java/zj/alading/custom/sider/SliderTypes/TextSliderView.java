package zj.alading.custom.sider.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zj.alading.R;

/**
 * A slide showing its image with the description and the time on a bar at the bottom.
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.slider_text, null);
		((TextView) view.findViewById(R.id.slider_description)).setText(getDescription());
		((TextView) view.findViewById(R.id.slider_create_time)).setText(getCreateTime());
		bindEventAndShow(view, (ImageView) view.findViewById(R.id.slider_image));
		return view;
	}
}
