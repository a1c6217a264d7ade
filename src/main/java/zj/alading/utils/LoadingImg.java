package zj.alading.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import zj.alading.R;

/**
 * 网络图片加载（universal-image-loader，内存和磁盘缓存）。
 */
public class LoadingImg {
    private static final DisplayImageOptions SQUARE = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.square_bg)
            .showImageForEmptyUri(R.drawable.square_bg)
            .showImageOnFail(R.drawable.square_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private static final DisplayImageOptions RECTANGLE = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Shows the square placeholder until the image has come (and if it fails).
     */
    public static void loadSquarePhoto(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, SQUARE);
    }

    /**
     * For wide images (backgrounds, slides, the viewer): the view keeps what it shows until the
     * image has come.
     */
    public static void loadRectanglePhoto(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, RECTANGLE);
    }
}
