/*
 * Tests the My tab of MainActivity and holds helpers that ProfileTest and SettingsTest use. myTab
 * logs in on LauncherActivity before MainActivity is created and switches to tab 2; started keeps
 * the ActivityController so a test can later deliver intents to the activity or destroy it;
 * profile opens PersonalDetailsActivity and waits until the shared AlaWhisperProperty model object
 * is replaced. The tests cover logging in from the tab, paging through the user's posts, and
 * deleting the last post, then check that a destroyed page does not react to the next profile load
 * in the same process.
 */
package zj.alading;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.AlaWhisperImpl;
import zj.alading.api.http.model.MyInfoModel;
import zj.alading.ui.comment.ContentDetailsActivity;
import zj.alading.ui.user.LoginActivity;
import zj.alading.ui.user.info.PersonalDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7 My page (its helpers serve ProfileTest and SettingsTest too). */
public class MyPageTest extends AppTestCase {

    /** The app started with that user logged in, on the My tab. */
    static ActivityController<MainActivity> myTab(String mobile, String password) throws Exception {
        // Logging in before MainActivity starts means its first loads already carry the token.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        loginAs(launcher, mobile, password);
        ActivityController<MainActivity> main = started(launcher, MainActivity.class);
        // Index 2 is the My tab.
        tab(main.get(), 2);
        return main;
    }

    static void tab(MainActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        // Tab clicks only queue fragment transactions; executing them here makes the tab's views
        // findable at once.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** next(), keeping the controller. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent queued while polling; getNextStartedActivity removes it, so it is
        // called only once, after the intent exists.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume and returns the controller, where next() returns
        // only the activity.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the view that opens the profile and waits for the server's profile. */
    static ActivityController<PersonalDetailsActivity> profile(Activity from, int id) throws Exception {
        // The model is compared by identity: a new load replaces the object, so != sees it even
        // when the values are equal, and a load that kept the same object would time out.
        MyInfoModel before = AlaWhisperProperty.getInstance().getMyInfoModel();
        from.findViewById(id).performClick();
        ActivityController<PersonalDetailsActivity> details = started(from, PersonalDetailsActivity.class);
        waitFor("profile", () -> AlaWhisperProperty.getInstance().getMyInfoModel() != before);
        return details;
    }

    /** Logs in on the Login screen itself and waits for it to close. */
    static void logIn(LoginActivity login, String mobile, String password) throws Exception {
        ((TextView) login.findViewById(R.id.user_name)).setText(mobile);
        ((TextView) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.user_login).performClick();
        // The login screen finishes itself after a successful login, which marks the end of the
        // login.
        waitFor("login", login::isFinishing);
    }

    static String text(View v) {
        // Casts without a check, so v must be a TextView.
        return ((TextView) v).getText().toString();
    }

    /** A finger drag of dy pixels at the top (down) or the bottom (up) of the page. */
    private static void pull(MainActivity main, float dy) {
        ((View) main.findViewById(R.id.talk_list).getParent().getParent()).scrollTo(0, dy < 0 ? 99999 : 0);
        // Action 0 is ACTION_DOWN at y 200, then move and up at 200 + dy; a negative dy drags up
        // after the page is scrolled to its end (99999 is past any height), a positive dy drags
        // down at the top.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            main.findViewById(R.id.mPullRefreshView).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, 50, action == 0 ? 200 : 200 + dy, 0));
        }
    }

    @Test
    public void loginFillsMyPageAndARowOpensItsDetail() throws Exception {
        MainActivity main = startApp();
        tab(main, 2);
        // For a guest the My tab opens LoginActivity; after logging in there, the tab is tapped
        // again to load the user's page.
        logIn(next(main, LoginActivity.class), "13800000001", "123456");
        tab(main, 2);
        ListView list = (ListView) main.findViewById(R.id.talk_list);
        // Counts laid-out rows, which are all the user's seed posts here: two.
        waitFor("posts", () -> list.getChildCount() == 2);
        assertEquals("小鱼", text(main.findViewById(R.id.accunt_name)));
        View row = list.getChildAt(1); // post 2: 4400 minutes old, 3 images, 2 comments
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_three).getVisibility());
        assertEquals("2", text(row.findViewById(R.id.reply_number)));
        // %td gives the two-digit day of the month, so the row must show the day the post was
        // made, 4400 minutes (about three days) ago.
        assertEquals(String.format("%td", System.currentTimeMillis() - 4400 * 60000L), text(row.findViewById(R.id.time_number)));
        list.performItemClick(row, 1, 1);
        assertEquals(2, next(main, ContentDetailsActivity.class).getIntent().getIntExtra("showId", 0));
    }

    @Test
    public void publishedPostsComeFirstAndLoadMoreStopsAtTheEnd() throws Exception {
        MainActivity main = myTab("13800000003", "888888").get();
        ListView list = (ListView) main.findViewById(R.id.talk_list);
        File png = new File(main.getFilesDir(), "p.png");
        Files.copy(new File("stubs/server/data/img/s1.png").toPath(), png.toPath());
        for (int i = 1; i <= 10; i++) {
            String content = "第" + i + "条";
            // Each post sends the copied PNG as its only image; awaiting its text at row 0 before
            // the next publish keeps the ten posts in order.
            AlaWhisperImpl.publish(main, content, Collections.singletonList(png.getPath()), false, null, null, null, null);
            waitFor(content, () -> list.getChildCount() > 0 && text(list.getChildAt(0).findViewById(R.id.content)).equals(content));
        }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.time_number_current).getVisibility());

        // A fresh MainActivity sees eleven posts, ten new and one seeded, so page 1 holds ten and
        // page 2 one.
        MainActivity again = startApp();
        tab(again, 2); // its page 1 is on its way: a pull-up meanwhile must not count as page 2
        pull(again, -200);
        ListView list2 = (ListView) again.findViewById(R.id.talk_list);
        waitFor("page 1", () -> list2.getChildCount() == 10);
        pull(again, -200);
        waitFor("page 2", () -> list2.getChildCount() == 11);
        // The seed post is the oldest, so it ends page 2.
        assertEquals("今天的晚霞", text(list2.getChildAt(10).findViewById(R.id.content)));
        pull(again, -200);
        waitFor("the end", () -> "已经没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The third pull loads nothing, so the list keeps eleven rows.
        assertEquals(11, list2.getChildCount());
    }

    @Test
    public void deletingTheLastPostLeavesTheEmptyHintAndTheClosedPageHearsNoMore() throws Exception {
        ActivityController<MainActivity> first = myTab("13800000003", "888888"); // no icon, no background
        MainActivity main = first.get();
        ListView list = (ListView) main.findViewById(R.id.talk_list);
        // This user has one seed post.
        waitFor("post", () -> list.getChildCount() == 1);
        tab(main, 0);
        tab(main, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ContentDetailsActivity detail = next(main, ContentDetailsActivity.class);
        waitFor("detail", () -> detail.findViewById(R.id.title_img) != null);
        detail.findViewById(R.id.title_img).performClick(); // the first title icon: delete
        ShadowDialog.getLatestDialog().findViewById(R.id.delet).performClick();
        waitFor("deleted", detail::isFinishing);
        // The list is emptied as soon as the detail closes, before any refresh.
        assertEquals(0, list.getCount());
        pull(main, 200);
        waitFor("empty hint", () -> main.findViewById(R.id.toast_ll).getVisibility() == View.VISIBLE);

        main.onBackPressed();
        main.onBackPressed();
        // Backing out and destroying the first controller ends that MainActivity, so any listener
        // it left on the shared bus would still fire in the next step.
        first.pause().stop().destroy();
        MainActivity again = startApp(); // in the same process: the closed page must not hear the profile
        tab(again, 2);
        profile(again, R.id.personal_details_rel);
    }
}
