/*
 * Tilts a page view around its top-center point by -15 degrees per unit of position, with no
 * horizontal translation.
 */
package zj.alading.custom.sider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends  BaseTransformer {

    private static final float ROT_MOD = -15f;

    public RotateUpTransformer() {
        super();
    }

    /**
     * Reports true to the base class's paging check.
     */
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        // Position 1 gives -15 degrees, and position -0.5 gives 7.5.
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0.0f);
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setRotation(view, rotation);
    }
}
