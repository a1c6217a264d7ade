package zj.alading;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import zj.alading.ui.comment.ContentDetailsActivity;
import zj.alading.ui.comment.ImageViewDisplayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 web page screen (from the home ad slider) and J16 image viewer (from a post's image). */
public class ViewerTest extends AppTestCase {

    /** A finger swipe from right to left across the view. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300 - i * 28, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 20, 200, 0));
    }

    @Test
    public void adTapOpensWebPageWithTitleAndLink() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = HomeFeedTest.feed(main, 6);
        ViewGroup pager = (ViewGroup) ((ViewGroup) list.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
        View slide = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.slider_description);
            if ("春日穿搭大赏".equals(name.getText().toString())) {
                slide = pager.getChildAt(i);
            }
        }
        slide.performClick();

        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("小雨推荐", web.getTitleBar().getTitleTextButton().getText().toString());
        WebView page = (WebView) web.findViewById(R.id.web_view_content);
        assertEquals(System.getProperty("alading.server") + "h5/ad1.jsp", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void postImageOpensViewerThatPages() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = HomeFeedTest.feed(main, 6);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 旅行的四个瞬间, 4 images
        final ContentDetailsActivity detail = next(main, ContentDetailsActivity.class);
        final TextView total = (TextView) detail.findViewById(R.id.img_display_total);
        waitFor("detail", () -> "4".equals(total.getText().toString()));

        detail.findViewById(R.id.img_display).performClick();
        ImageViewDisplayActivity viewer = next(detail, ImageViewDisplayActivity.class);
        String base = System.getProperty("alading.server") + "img/";
        assertEquals(Arrays.asList(base + "s2.png", base + "s4.png", base + "s6.png", base + "s1.png"),
                viewer.getIntent().getStringArrayListExtra("imgViewArray"));
        TextView index = (TextView) viewer.findViewById(R.id.image_display_index);
        assertEquals("1/4", index.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_display_pager);
        swipeLeft(pager);
        assertEquals("2/4", index.getText().toString());
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
