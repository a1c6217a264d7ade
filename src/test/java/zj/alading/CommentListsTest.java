package zj.alading;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.*;
import java.util.Scanner;

import zj.alading.adapter.ContentDetailCommenListAdapter;
import zj.alading.api.Http_Url;
import zj.alading.api.http.model.ContentDetailModel.ObjectData.CommentList;
import zj.alading.ui.comment.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zj.alading.DetailTest.*;

/** J9 comment list and J10 likes list, both reached from post 3's detail. */
public class CommentListsTest extends AppTestCase {

    /** Drags dy px on the pull view: down at the list's top refreshes, up at its end loads more. */
    static void pull(Activity a, int dy) {
        ViewGroup view = (ViewGroup) a.findViewById(R.id.mPullRefreshView);
        ListView list = (ListView) view.getChildAt(1);
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, 300 + i * dy / 2, 0));
        }
    }

    /** Types and sends a comment on the list screen; waits until it tops the list. */
    static void send(ShowCommentListActivity c, ListView list, String content) throws Exception {
        shadowOf(c).setCurrentFocus(c.findViewById(R.id.publish_reply_edit)); // the field a person taps
        type(c, content);
        tap(c, R.id.publish_good_text);
        waitFor(content, () -> comments(list).startsWith(content + "|"));
    }

    @Test
    public void commentListJob() throws Exception {
        MainActivity main = startApp();
        loginAs(main, "13800000001", "123456");
        ContentDetailsActivity d = openPost(main, 3); // post 3: four comments, three in the preview
        assertEquals(3, ((ListView) d.findViewById(R.id.mlist_comment)).getCount());
        tap(d, R.id.rel_more_replys);
        ShowCommentListActivity c = next(d, ShowCommentListActivity.class);
        ListView list = (ListView) c.findViewById(R.id.mlistView_comment);
        waitFor("comments", () -> list.getCount() == 4);
        tap(c, R.id.publish_good_text);
        assertEquals("不能发布空评论", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 2, 2); // 阿丁's comment: reply to 阿丁
        send(c, list, "江边哪里");
        assertEquals("阿丁", ((CommentList) list.getItemAtPosition(0)).getpNickName());
        for (int i = 1; i <= 6; i++) {
            send(c, list, "第" + i + "条");
        }
        assertEquals(10, list.getCount());
        pull(c, -200);
        waitFor("page 2", () -> list.getCount() == 11);
        assertTrue(comments(list).endsWith("|好美|")); // the oldest
        send(c, list, "第7条"); // after paging, page 1 replaces the list again
        assertEquals(10, list.getCount());

        list.performItemClick(null, 0, 0); // own comment: delete
        tapInDialog(R.id.delet);
        waitFor("deleted", () -> list.getCount() == 9);
        pull(c, 200);
        waitFor("refreshed", () -> comments(list).startsWith("第6条|") && list.getCount() == 10);
    }

    /** A form POST to the back end, as another person's phone sends it. */
    static JSONObject call(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void likesListJob() throws Exception {
        // Nine people register and like post 3: eleven likers, 小鱼 (the first) on page 2.
        for (int i = 0; i < 9; i++) {
            String mobile = "1390000000" + i;
            call(Http_Url.MYSENDMOBILECODE, "flag=reg&mobile=" + mobile);
            String token = call(Http_Url.MYREGIST, "password=x&userName=" + mobile + "&code=" + server.lastCode(mobile))
                    .getJSONObject("data").getString("token");
            call(Http_Url.MYTOUPVOTE, "showId=3&token=" + token);
        }
        MainActivity main = startApp();
        loginAs(main, "13800000001", "123456");
        ContentDetailsActivity d = openPost(main, 3);
        ViewGroup likers = (ViewGroup) d.findViewById(R.id.saleList);
        likers.getChildAt(likers.getChildCount() - 1).findViewById(R.id.ic_header).performClick(); // "more" tile
        ShowCommentListUpvoteActivity u = next(d, ShowCommentListUpvoteActivity.class);
        ListView list = (ListView) u.findViewById(R.id.mlistView_comment_upvote);
        waitFor("likers", () -> list.getCount() == 10);
        pull(u, -200);
        waitFor("page 2", () -> list.getCount() == 11);
        assertEquals(1, ((ContentDetailCommenListAdapter) list.getAdapter())._CommentGoodsList.get(10).getUserId());

        list.performItemClick(null, 10, 10); // own like: 取消点赞
        tapInDialog(R.id.delet);
        waitFor("like cancelled", () -> list.getCount() == 10);
        waitFor("detail redrawn", () -> text(d, R.id.content_goods).equals("(10)"));
    }
}
