/*
 * Adapts a list of bitmaps to a grid: each position yields a square, center-cropped ImageView
 * showing the bitmap at that index, and the position doubles as the item id. The adapter keeps the
 * caller's list itself rather than a copy, so additions or removals reach the grid once the caller
 * calls notifyDataSetChanged, and recycled cells only get their bitmap swapped.
 */
package zj.alading.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of the editor's images: one square cell per bitmap, in list order (the add tile is the
 * caller's last bitmap).
 */
public class ImageShowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read live by getCount and getView; the same list object the caller passed in.
     */
    private List<Bitmap> mBitmaps;

    public ImageShowAdapter(Context context, List<Bitmap> bitmaps) {
        mContext = context;
        mBitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view was made by an earlier call here, so the cast holds; scaling is set
        // once, only when a new cell is created.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new SquareImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(mBitmaps.get(position));
        return imageView;
    }

    /**
     * An ImageView as tall as the column is wide.
     */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec gives a height equal to the width, e.g. a
            // 120px-wide column yields a 120px-tall cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
