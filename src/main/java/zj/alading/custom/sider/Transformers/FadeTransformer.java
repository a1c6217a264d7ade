/*
 * Fades a page view by its position: opaque at 0, linearly transparent toward -1 and 1, and 0.6
 * beyond that range.
 */
package zj.alading.custom.sider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		if (position < -1 || position > 1) {
			ViewHelper.setAlpha(view, 0.6F);
		} else if (position <= 0 || position <= 1) {

			// Alpha is 1 - |position|, so position -0.25 gives 0.75.
			final float alpha;
			if (position <= 0) {
				alpha = 1 + position;
			} else {
				alpha = 1 - position;
			}
			ViewHelper.setAlpha(view, alpha);

		} else if (position == 0) {
			ViewHelper.setAlpha(view, 1F);
		}
	}
}
