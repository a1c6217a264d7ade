/*
 * Takes a list of image URLs from the launching intent and shows them as swipeable pages in a
 * ViewPager, with a label showing the current position. An inner adapter builds one ImageView for
 * each page when the pager asks for it. A page-change listener keeps the label in step. The
 * adapter and the label read the same list, which is only assigned in onCreate, so the page count
 * and the label's total agree.
 */
package zj.alading.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zj.alading.R;
import zj.alading.utils.LoadingImg;

/**
 * 图片浏览: pages through the full image URLs of the "imgViewArray" extra with a "1/3" position
 * label; a tap on an image closes the screen.
 * A plain Activity (no title bar).
 */
public class ImageViewDisplayActivity extends Activity {

    private ViewPager image_display_pager;
    private TextView image_display_index;
    private ArrayList<String> imgViewArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after content
        // has been added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_display);

        imgViewArray = getIntent().getStringArrayListExtra("imgViewArray");
        // A missing extra becomes an empty list, so getCount and showIndex never see null; with
        // zero pages the label stays blank.
        if (imgViewArray == null) {
            imgViewArray = new ArrayList<String>();
        }

        image_display_pager = (ViewPager) findViewById(R.id.image_display_pager);
        image_display_index = (TextView) findViewById(R.id.image_display_index);

        image_display_pager.setAdapter(new ImagePagerAdapter());
        // onPageSelected fires only when the page changes, not for the first page, which is why
        // showIndex(0) is called by hand below.
        image_display_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With three URLs the label starts at "1/3"; swiping to index 2 then shows "3/3".
        showIndex(0);
    }

    /**
     * Shows "position+1/total"; nothing when there are no images.
     */
    private void showIndex(int position) {
        if (imgViewArray.isEmpty()) {
            image_display_index.setText("");
        } else {
            // The position is zero-based, hence the +1 before the slash.
            image_display_index.setText((position + 1) + "/" + imgViewArray.size());
        }
    }

    /**
     * One ImageView per URL, made when the pager asks for the page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgViewArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's own ImageView as its key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the pager has destroyed is rebuilt here when it comes back into range, and
            // its image is requested again.
            ImageView imageView = new ImageView(ImageViewDisplayActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            LoadingImg.loadRectanglePhoto(imgViewArray.get(position), imageView);
            // The pager expects instantiateItem to add the page to the container itself, before
            // returning its key.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removes the same object that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }
}
