package zj.alading.custom.sider.Transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the slider's page transformers. Every page is first reset (no rotation or scale, full
 * alpha, and held in place unless paging is enabled), then handed to onTransform.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	public BaseTransformer() {
	}

	/**
	 * @param view     the page
	 * @param position the page's offset from the centre, in page widths: 0 centred, -1 one page
	 *                 to the left, 1 one page to the right
	 */
	protected abstract void onTransform(View view, float position);

	/**
	 * true lets the pages slide as the pager moves them; false (the default) holds every page in
	 * place, so onTransform alone decides how pages move.
	 */
	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		onPreTransform(view, position);
		onTransform(view, position);
	}

	private void onPreTransform(View view, float position) {
		final float width = view.getWidth();

		ViewHelper.setAlpha(view, 1f);
		ViewHelper.setRotation(view, 0f);
		ViewHelper.setRotationX(view, 0f);
		ViewHelper.setRotationY(view, 0f);
		ViewHelper.setScaleX(view, 1f);
		ViewHelper.setScaleY(view, 1f);
		ViewHelper.setPivotX(view, width * 0.5f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setTranslationY(view, 0f);
		// Cancels the pager's own scrolling, so a page at position 1 stays over the centre.
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -width * position);
	}
}
