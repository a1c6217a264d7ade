package zj.alading;

import android.support.v4.app.FragmentTabHost;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;
import zj.alading.ui.user.set.AboutActivity;
import zj.alading.ui.user.set.PersonalSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zj.alading.MyPageTest.text;

/** J14 settings and J17 About. */
public class SettingsTest extends AppTestCase {

    private static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void settingsShowTheAccountClearTheCacheShareAndLogOut() throws Exception {
        MainActivity main = MyPageTest.myTab("13800000001", "123456").get();
        waitFor("小鱼's avatar", () -> DetailTest.iconOf(main, R.id.header_img) == -1); // a loaded bitmap, no resource
        File cache = ImageLoader.getInstance().getDiscCache().getDirectory();
        cache.mkdirs();
        Files.write(new File(cache, "cached").toPath(), new byte[1536 * 1024]);
        main.findViewById(R.id.accunt_set_img).performClick();
        PersonalSettingActivity set = next(main, PersonalSettingActivity.class);
        assertEquals("小鱼", text(set.findViewById(R.id.set_nickname)));
        assertTrue(text(set.findViewById(R.id.tv_cache)).startsWith("1.5")); // and a few small cached images
        set.findViewById(R.id.ll_cache).performClick();
        assertEquals("0.00 M", text(set.findViewById(R.id.tv_cache)));
        set.findViewById(R.id.tv_about).performClick();
        ActivityController<AboutActivity> about = MyPageTest.started(set, AboutActivity.class);
        assertEquals("版本 1.0", text(about.get().findViewById(R.id.about_version)));
        WeakReference<AboutActivity> closed = new WeakReference<>(about.get());
        about.pause().stop().destroy();
        about = null;
        waitFor("the closed About screen to be freed", () -> { System.gc(); return closed.get() == null; });
        set.findViewById(R.id.version_update).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.tv_share).performClick();
        tap(R.id.llWeChat);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.tv_signout).performClick();
        tap(R.id.cancel);
        assertFalse(set.isFinishing());
        set.findViewById(R.id.tv_signout).performClick();
        tap(R.id.delet);
        assertNull(Preferences.getLoginAccountToken());
        assertTrue(set.isFinishing());
        LoginActivity login = next(set, LoginActivity.class);
        main.onNewIntent(shadowOf(set).getNextStartedActivity()); // MainActivity is singleTask; flag 111
        assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

        MyPageTest.logIn(login, "13800000003", "888888"); // 米米 has no avatar
        MyPageTest.tab(main, 2);
        waitFor("米米", () -> text(main.findViewById(R.id.accunt_name)).equals("米米"));
        assertEquals(R.drawable.individual_header, DetailTest.iconOf(main, R.id.header_img));
    }
}
