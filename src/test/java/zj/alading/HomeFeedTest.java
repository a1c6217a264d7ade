package zj.alading;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zj.alading.ui.comment.ContentDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J3 home feed: posts, load-more to the empty page, pull to refresh, reload after a delete. */
public class HomeFeedTest extends AppTestCase {
    private static final String NO_MORE = "已经没有更多数据了...";

    /** Waits until the feed (slider header + posts) holds this many rows. */
    static RecyclerView feed(MainActivity main, int rows) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.mListView);
        waitFor(rows + " feed rows", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The text of the post card at this feed row (row 0 is the slider). */
    static String brief(RecyclerView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        View card = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) card.findViewById(R.id.details_brief)).getText().toString();
    }

    /** A finger drag from y by dy, in ten moves. */
    private static void drag(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToasts(int count) throws Exception {
        waitFor(count + " toasts", () -> ShadowToast.shownToastCount() == count);
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedShowsPostsNewestFirstAndOpensDetail() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = feed(main, 6);
        assertEquals("旅行的四个瞬间", brief(list, 1));
        assertEquals("早餐打卡", brief(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ContentDetailsActivity detail = next(main, ContentDetailsActivity.class);
        assertEquals(4, detail.getIntent().getIntExtra("showId", 0));
    }

    @Test
    public void loadMoreStopsAtEmptyPageUntilPullRefresh() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = feed(main, 6);
        ViewGroup layout = (ViewGroup) main.findViewById(R.id.rl_recyclerview_refresh);
        View footer = layout.getChildAt(layout.getChildCount() - 1);

        drag(layout, 300, -3000); // to the end and on: page 2 is empty
        waitForToasts(1);
        assertEquals(6, list.getAdapter().getItemCount());

        drag(layout, 300, -3000); // the end is known: no request, no footer
        assertEquals(View.GONE, footer.getVisibility());

        drag(layout, 10, 3000); // back to the top,
        drag(layout, 10, 300); // then pull the header out
        waitFor("refresh end", () -> layout.getChildAt(0).getPaddingTop() < 0);
        assertEquals(6, list.getAdapter().getItemCount());

        drag(layout, 300, -3000); // the refresh allows load-more again
        waitForToasts(2);
    }

    @Test
    public void deletingOwnPostReloadsFeed() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        loginAs(launcher, "13800000001", "123456");
        MainActivity main = next(launcher, MainActivity.class);
        RecyclerView list = feed(main, 6);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // 早餐打卡, 小鱼's
        final ContentDetailsActivity detail = next(main, ContentDetailsActivity.class);
        waitFor("delete icon", () -> detail.findViewById(R.id.title_img) != null);

        detail.findViewById(R.id.title_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delet).performClick();
        waitFor("detail to close", detail::isFinishing);
        feed(main, 5);
        assertEquals("今天的晚霞", brief(list, 2));
    }
}
