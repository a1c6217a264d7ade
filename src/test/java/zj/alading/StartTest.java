package zj.alading;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabWidget;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import zj.alading.global.Preferences;
import zj.alading.ui.HomeFragment;
import zj.alading.ui.MyFragment;
import zj.alading.ui.release.CamerafilmActivity;
import zj.alading.ui.user.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start and J2 main tabs. */
public class StartTest extends AppTestCase {

    @After
    public void noUpdate() {
        System.clearProperty("umeng.update.status");
    }

    @Test
    public void startOpensMainWithHomeTab() throws Exception {
        MainActivity main = startApp();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(3, ((TabWidget) main.findViewById(android.R.id.tabs)).getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("啊啦") instanceof HomeFragment);
    }

    @Test
    public void updateDialogIgnoreSkipsLaterChecks() throws Exception {
        System.setProperty("umeng.update.status", "0");
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 忽略该版 = 7
        next(launcher, MainActivity.class);
        assertTrue(Preferences.getIgnore());
        assertTrue(Preferences.getIsUpdate());

        // With the ignore flag stored, no update dialog is asked for any more.
        ShadowAlertDialog.reset();
        next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), MainActivity.class);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tabsNeedLoginAndBackTwiceExits() throws Exception {
        MainActivity main = startApp();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);

        widget.getChildTabViewAt(2).performClick();
        assertEquals(0, tabs.getCurrentTab());
        next(main, LoginActivity.class);
        widget.getChildTabViewAt(1).performClick();
        assertEquals(0, tabs.getCurrentTab());
        next(main, LoginActivity.class);

        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInTabsOpenAndFlagReturnsHome() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        loginAs(launcher.get(), "13800000001", "123456");
        MainActivity main = next(launcher.get(), MainActivity.class);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);

        widget.getChildTabViewAt(1).performClick();
        assertEquals(0, tabs.getCurrentTab());
        next(main, CamerafilmActivity.class);

        widget.getChildTabViewAt(2).performClick();
        assertEquals(2, tabs.getCurrentTab());
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("我的") instanceof MyFragment);

        // MainActivity is singleTask: a later start with the flag arrives in onNewIntent.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", MainActivity.HOME_FLAG));
        assertEquals(0, tabs.getCurrentTab());
    }
}
