/*
 * Drives the post detail screen in Robolectric against the test server. openPost walks from the
 * home feed into ContentDetailsActivity and returns only once the post has loaded, and the small
 * static helpers read text, tap views, type into the reply field, read adapter contents and tap
 * dialog views; CommentListsTest reuses them through a static import. The tests cover a logged-in
 * user's like, comment, delete and navigation flow, the redirect to login for a guest, and the
 * answers of the share dialog. Counts such as two likes and two comments hold only because
 * AppTestCase restarts the server with its seed data before each test.
 */
package zj.alading;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zj.alading.adapter.ContentCommenListAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.model.ContentDetailModel.ObjectData.CommentList;
import zj.alading.ui.comment.*;
import zj.alading.ui.user.LoginActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8 post detail from the home feed; like/comment need login; share answers. */
public class DetailTest extends AppTestCase {

    /** Taps the feed item at this position (0 is the ad header, 1 the newest post). */
    static ContentDetailsActivity openPost(MainActivity main, int position) throws Exception {
        // The feed is filled from the server after the screen is created, so the row count is
        // awaited first; the scroll is needed because a RecyclerView only binds holders for
        // laid-out rows, and findViewHolderForAdapterPosition returns null for the others.
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.mListView);
        waitFor("feed", () -> feed.getAdapter().getItemCount() > position);
        feed.scrollToPosition(position);
        waitFor("item", () -> feed.findViewHolderForAdapterPosition(position) != null);
        feed.findViewHolderForAdapterPosition(position).itemView.performClick();
        ContentDetailsActivity d = next(main, ContentDetailsActivity.class);
        // Detail data arrives by HTTP after the activity is set up, so waiting for text in
        // content_content keeps callers from asserting on an empty layout.
        waitFor("detail", () -> text(d, R.id.content_content).length() > 0);
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, String s) {
        ((TextView) a.findViewById(R.id.publish_reply_edit)).setText(s);
    }

    /** The comments a list holds: "a|b|". */
    static String comments(ListView list) {
        StringBuilder s = new StringBuilder();
        // Reads the adapter's backing list rather than the ListView's children, so rows that are
        // not laid out count too; each entry ends in '|', so a check such as startsWith("x|")
        // matches a whole comment and an empty list gives "".
        for (CommentList c : ((ContentCommenListAdapter) list.getAdapter())._CommentList) {
            s.append(c.getCmtContent()).append('|');
        }
        return s.toString();
    }

    /** Taps a view of the dialog shown last. */
    static void tapInDialog(int id) {
        // Only the newest dialog is searched, so an older one still showing is never tapped.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps the i-th title bar icon (the publisher has delete, then share). */
    static void tapTitleIcon(ContentDetailsActivity d, int i) {
        ((ViewGroup) d.getTitleBar().getChildAt(2)).getChildAt(i).findViewById(R.id.title_img).performClick();
    }

    static int iconOf(Activity a, int id) {
        // Compares the resource id that Robolectric records for the drawable, so icons are checked
        // by R.drawable id rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void postDetailJob() throws Exception {
        MainActivity main = startApp();
        loginAs(main, "13800000001", "123456");
        // Position 4 counts the ad header at 0. One joined string checks image count, text,
        // publisher, product name, price and comment count together.
        ContentDetailsActivity d = openPost(main, 4); // post 2: 小鱼's, three images, a JD product
        assertEquals("3 新入手的双肩包，容量很大，通勤刚好 小鱼 帆布双肩包 ¥ 129.00 (2)", text(d, R.id.img_display_total)
                + " " + text(d, R.id.content_content) + " " + text(d, R.id.conten_me) + " " + text(d, R.id.conten_commodity_name)
                + " " + text(d, R.id.content_commodity_price) + " " + text(d, R.id.content_replys));
        // Only the shape of the time is checked, because seed times are relative to the current
        // clock.
        assertTrue(text(d, R.id.content_me_time_tv).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(R.drawable.ic_dindong, iconOf(d, R.id.content_commodity_img));

        tap(d, R.id.publish_good_img);
        // The seed has two likes, so the server's answer to the tap raises the count to three.
        waitFor("liked", () -> text(d, R.id.content_goods).equals("(3)"));
        type(d, "真好看");
        tap(d, R.id.publish_good_text);
        ListView preview = (ListView) d.findViewById(R.id.mlist_comment);
        // Both the preview's top row and the comment count are awaited together, so neither is
        // read before the reply has been applied.
        waitFor("commented", () -> comments(preview).startsWith("真好看|") && text(d, R.id.content_replys).equals("(3)"));
        preview.performItemClick(null, 0, 0); // own comment: delete
        tapInDialog(R.id.delet);
        waitFor("comment deleted", () -> text(d, R.id.content_replys).equals("(2)"));
        // Unlike redraws from the shared model: the deleted comment must stay gone (issue 6 item 2).
        tap(d, R.id.publish_good_img);
        waitFor("unliked", () -> text(d, R.id.content_goods).equals("(2)"));
        assertFalse(comments(preview).contains("真好看"));

        tap(d, R.id.img_display);
        // The image viewer receives every image of the post through the imgViewArray extra: three
        // here.
        assertEquals(3, next(d, ImageViewDisplayActivity.class).getIntent().getStringArrayListExtra("imgViewArray").size());
        tap(d, R.id.conten_gopricae);
        assertEquals("https://item.jd.com/100000001.html", next(d, WebViewActivity.class).getIntent().getStringExtra("Url"));

        // For the publisher the first title icon is delete; once the dialog is confirmed the
        // detail finishes and the feed drops from six rows to five, header included.
        tapTitleIcon(d, 0);
        tapInDialog(R.id.delet);
        waitFor("closed", d::isFinishing);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.mListView);
        waitFor("feed without the post", () -> feed.getAdapter().getItemCount() == 5);
    }

    @Test
    public void likeAndCommentNeedLoginAndEmptyCommentIsRefused() throws Exception {
        ContentDetailsActivity d = openPost(startApp(), 1); // post 5: 阿丁's, liked by 米米
        // As a guest, like and comment each open LoginActivity instead of reaching the server.
        tap(d, R.id.publish_good_img);
        next(d, LoginActivity.class);
        type(d, "好");
        tap(d, R.id.publish_good_text);
        next(d, LoginActivity.class);
        loginAs(d, "13800000003", "888888"); // the detail reloads with 米米's like
        // The logged-in user already likes this post, so the reloaded detail shows the pressed
        // like icon.
        waitFor("own like", () -> iconOf(d, R.id.publish_good_img) == R.drawable.dianzhan_pressed);
        type(d, "");
        // An empty comment is refused on the phone with a toast.
        tap(d, R.id.publish_good_text);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAnswersAndCopiesLink() throws Exception {
        ContentDetailsActivity d = openPost(startApp(), 1); // not the publisher: share only
        tapTitleIcon(d, 0);
        tapInDialog(R.id.llSina);
        waitFor("Weibo's answer", () -> d.getString(R.string.errcode_success).equals(ShadowToast.getTextOfLatestToast()));
        // The property makes the share report a cancel, as the expected toast shows; it is cleared
        // right after so later taps and tests see success again.
        System.setProperty("weibo.share.errcode", "1"); // cancelled
        tapTitleIcon(d, 0);
        tapInDialog(R.id.llSina);
        waitFor("Weibo's cancel", () -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        System.clearProperty("weibo.share.errcode");
        tapTitleIcon(d, 0);
        tapInDialog(R.id.llWeChat);
        // No such client is installed under Robolectric, so this share target answers with a
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        tapTitleIcon(d, 0);
        tapInDialog(R.id.llQQ);
        // This target copies the post's h5 link to the clipboard; showId=5 is the post at feed
        // position 1.
        assertEquals(Http_Url.Test_Url + "h5/show.jsp?showId=5", ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }
}
