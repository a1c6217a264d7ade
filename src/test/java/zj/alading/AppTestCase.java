package zj.alading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import miyu.server.MiyuServer;
import zj.alading.api.http.impl.LoginImpl;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against a fresh back-end replacement (stubs/server) on the port that
 * the pom points Http_Url at, so every test starts from the server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MiyuServer server;

    @Before
    public void startServer() throws Exception {
        server = new MiyuServer(Integer.getInteger("alading.port"));
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // Replies still on their way belong to this test: they arrive here, not in the next test.
        waitFor("replies in flight", new Callable<Boolean>() {
            public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().equals("AbHttpUtil") && t.getState() == Thread.State.RUNNABLE) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The change bus is static: listeners of this test's screens must not hear the next test.
        for (PropertyChangeListener l : Constant.getInstance().getPropertyChangeListeners()) {
            Constant.getInstance().removePropertyChangeListener(l);
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the screen that {@code from} starts next, checks its class and creates it. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The app's start: LauncherActivity as Android launches it, on to MainActivity. */
    public static MainActivity startApp() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return next(launcher, MainActivity.class);
    }

    /** Logs in through the app's own LoginImpl (seed users: stubs/server/data/seed.json). */
    public static void loginAs(Activity activity, String mobile, String password) throws Exception {
        LoginImpl.login(activity, mobile, password);
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return Preferences.getLoginAccountToken() != null;
            }
        });
    }
}
