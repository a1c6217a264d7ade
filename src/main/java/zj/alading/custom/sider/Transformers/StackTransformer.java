/*
 * Shifts pages at positive positions left by width times position (1080 at 0.5 gives -540), while
 * negative positions stay put.
 */
package zj.alading.custom.sider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

	@Override protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
	}
}
