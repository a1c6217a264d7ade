/*
 * Rotates a page view about its vertical center axis, 180 degrees per unit of position.
 */
package zj.alading.custom.sider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends  BaseTransformer {

	@Override protected void onTransform(View view, float position) {
		final float rotation = 180 * position;

		// Hidden once turned past 90 degrees: position 0.6 gives 108 degrees and alpha 0.
		ViewHelper.setAlpha(view, rotation > 90.0f || rotation < -90.0f ? 0.0f : 1.0f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setRotationY(view, rotation);
	}
}
