/*
 * Draws an ImageView's content clipped to a circle: each onDraw rebuilds a circle path centered in
 * the view with radius half the shorter side, clips the canvas to it, lets ImageView draw, then
 * restores the canvas. For a 200×100 view the circle is centered at (100, 50) with radius 50.
 */
package zj.alading.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 scaleType 绘制，只显示中间的圆形部分。背景不裁剪。
 */
public class CircleImageView extends ImageView {

    /**
     * Reused by every draw and reset first, so onDraw allocates no new path.
     */
    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hardware canvases clip to paths only from API 18.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mCircle.reset();
        mCircle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        // Restoring to the saved count drops the clip, so anything drawn after the content is not
        // cut to the circle.
        canvas.restoreToCount(saveCount);
    }
}
