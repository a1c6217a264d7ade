/*
 * Robolectric tests of login, registration and password recovery, driven through the real screens
 * against the app's server. Helpers open the login screen from the My tab, fill fields and capture
 * the toast that a tap produces. Each test walks a screen's checks in order, fixing one field at a
 * time so the next message appears, and ends by checking what Preferences stores or which screens
 * close.
 */
package zj.alading;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;
import zj.alading.ui.user.RetrieveSetpwdActivity;
import zj.alading.ui.user.RetrievepwdActivity;
import zj.alading.ui.user.reg.RegisterActivity;
import zj.alading.utils.Code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zj.alading.DetailTest.tap;

/** J4 login, J5 register, J6 password recovery. */
public class AccountTest extends AppTestCase {

    /** The My tab without a login opens the login screen. */
    private static LoginActivity openLogin() throws Exception {
        // Tab index 2 is My; while logged out it opens the login screen, which next waits for and
        // returns.
        MainActivity main = startApp();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        return next(main, LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast it leads to (at once or after the server answers). */
    private static String toastOf(Activity a, int id) throws Exception {
        // Clearing the last toast first keeps an earlier step's toast from satisfying the wait;
        // waitFor then covers toasts shown at once as well as those shown after a server reply.
        ShadowToast.reset();
        tap(a, id);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginStoresAccountAndCloses() throws Exception {
        LoginActivity login = openLogin();
        // The register link's text size must be within a quarter of the title's, e.g. 18 px ± 4.5
        // px.
        float title = login.getAbTitleBar().getTitleTextButton().getTextSize();
        assertEquals(title, ((TextView) login.findViewById(R.id.tv_save)).getTextSize(), title / 4);
        // Both links start their screens while the login screen itself stays open for the steps
        // below.
        tap(login, R.id.tv_save);
        next(login, RegisterActivity.class);
        tap(login, R.id.user_forgetpd);
        next(login, RetrievepwdActivity.class);

        EditText pwd = (EditText) login.findViewById(R.id.user_password);
        // The checkbox toggles the password between shown and hidden, one tap each way.
        tap(login, R.id.express_checkbox);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(login, R.id.express_checkbox);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.user_name, "13800000001");
        pwd.setText("123456");
        tap(login, R.id.user_login);
        // A successful login closes the screen; the stored account then holds the number, the
        // nickname from the server and a non-empty token.
        waitFor("login to close", login::isFinishing);
        assertEquals("13800000001", Preferences.getLoginAccountUserName());
        assertEquals("小鱼", Preferences.getLoginAccountNickName());
        assertTrue(Preferences.getLoginAccountToken().length() > 0);
    }

    @Test
    public void loginChecksInOrderAndShowsRefusal() throws Exception {
        LoginActivity login = openLogin();
        // With nothing typed, the phone check comes first; 1380000 is too short for a mobile
        // number.
        assertEquals("请输入手机号码", toastOf(login, R.id.user_login));
        type(login, R.id.user_name, "1380000");
        assertEquals("请输入正确的手机号码", toastOf(login, R.id.user_login));
        type(login, R.id.user_name, "13800000001");
        assertEquals("请输入至少6位数密码", toastOf(login, R.id.user_login));
        // Five digits still fail the six-digit minimum, so the message repeats.
        type(login, R.id.user_password, "12345");
        assertEquals("请输入至少6位数密码", toastOf(login, R.id.user_login));
        type(login, R.id.user_password, "654321");
        // A well-formed but wrong password reaches the server, whose refusal is shown while the
        // screen stays open and no token is stored.
        assertEquals("用户名或密码错误", toastOf(login, R.id.user_login));
        assertFalse(login.isFinishing());
        assertNull(Preferences.getLoginAccountToken());
    }

    @Test
    public void registerLogsInAndGoesHome() throws Exception {
        MainActivity main = startApp();
        MyPageTest.tab(main, 2);
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.tv_save);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // Tapping the code image draws a new code, so the stored text changes.
        String shown = Code.getInstance().getCode();
        tap(reg, R.id.reg_realCode);
        assertNotEquals(shown, Code.getInstance().getCode());

        // The terms page, then back: the code request below must still work from Register.
        tap(reg, R.id.reg_condition);
        WebViewActivity terms = next(reg, WebViewActivity.class);
        // The terms page receives its address in the "Url" extra.
        assertTrue(terms.getIntent().getStringExtra("Url").endsWith("h5/h5-serviceAgreement.jsp"));
        terms.finish();

        TextView send = (TextView) reg.findViewById(R.id.retive_codes);
        type(reg, R.id.reg_phone, "13900000009");
        // After a code is sent the button is disabled and greyed to 0xFF9E9E9E. One second later
        // it reads 59秒后重试, and after 60 seconds in all it is enabled, orange and labelled 获得验证码
        // again.
        assertEquals("验证码已发送", toastOf(reg, R.id.retive_codes));
        assertFalse(send.isEnabled());
        assertEquals(0xFF9E9E9E, ((GradientDrawable) send.getBackground().getCurrent()).getColor().getDefaultColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(send.isEnabled());
        assertEquals(reg.getResources().getColor(R.color.orange),
                ((GradientDrawable) send.getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals("获得验证码", send.getText().toString());

        // The picture code comes from the shared Code instance, and the SMS code from the server's
        // last message to this number.
        type(reg, R.id.check_code, Code.getInstance().getCode());
        type(reg, R.id.reg_code, server.lastCode("13900000009"));
        type(reg, R.id.reg_pwd, "pass1234");
        // Register stays disabled until the agreement box is checked.
        assertFalse(reg.findViewById(R.id.reg).isEnabled());
        tap(reg, R.id.register_checkbox);
        assertTrue(reg.findViewById(R.id.reg).isEnabled());
        tap(reg, R.id.reg);
        MainActivity home = next(reg, MainActivity.class);
        // My, opened while logged out, now shows the new user and the empty hint.
        MyPageTest.tab(main, 2);
        waitFor("My page", () -> main.findViewById(R.id.toast_ll).getVisibility() == View.VISIBLE);
        // The expected name, 用户0009, ends in the last four digits of 13900000009.
        assertEquals("用户0009", ((TextView) main.findViewById(R.id.accunt_name)).getText().toString());
        // Home is started with HOME_FLAG in its "flag" extra, and Register finishes.
        assertEquals(MainActivity.HOME_FLAG, home.getIntent().getIntExtra("flag", 0));
        assertTrue(reg.isFinishing());
        assertEquals("13900000009", Preferences.getLoginAccountUserName());
        assertTrue(Preferences.getLoginAccountToken().length() > 0);
    }

    @Test
    public void registerChecksInOrderAndNeedsAgreement() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_save);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // Checking the agreement first enables the register button so that its field checks can
        // run.
        tap(reg, R.id.register_checkbox);
        assertEquals("请输入手机号码", toastOf(reg, R.id.reg));
        // 12345678901 has eleven digits but starts with 12, and both buttons refuse it.
        type(reg, R.id.reg_phone, "12345678901");
        assertEquals("请输入正确的手机号码", toastOf(reg, R.id.reg));
        assertEquals("请输入正确的手机号码", toastOf(reg, R.id.retive_codes));
        type(reg, R.id.reg_phone, "13800000001");
        // 13800000001 is the account used for login above, so asking for a code for it is refused.
        assertEquals("该手机号已注册", toastOf(reg, R.id.retive_codes));
        type(reg, R.id.reg_phone, "13900000009");
        assertEquals("校验码输入为空", toastOf(reg, R.id.reg));
        type(reg, R.id.check_code, "0000"); // 0 is never drawn
        assertEquals("校验码错误", toastOf(reg, R.id.reg));
        // The upper-cased picture code is expected to pass, so case must not matter in the
        // comparison.
        type(reg, R.id.check_code, Code.getInstance().getCode().toUpperCase());
        assertEquals("验证码为空", toastOf(reg, R.id.reg));
        type(reg, R.id.reg_code, "123456");
        assertEquals("请输入至少6-20位数密码", toastOf(reg, R.id.reg));
        type(reg, R.id.reg_pwd, "12345");
        assertEquals("请输入至少6-20位数密码", toastOf(reg, R.id.reg));
        type(reg, R.id.reg_pwd, "pass1234");
        // With every field well formed, the SMS code 123456 reaches the server and is refused.
        assertEquals("验证码错误或已失效", toastOf(reg, R.id.reg));
        assertFalse(reg.isFinishing());

        // Unchecking the agreement disables the register button again.
        tap(reg, R.id.register_checkbox);
        assertFalse(reg.findViewById(R.id.reg).isEnabled());
    }

    @Test
    public void recoverySetsNewPassword() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.user_forgetpd);
        RetrievepwdActivity find = next(login, RetrievepwdActivity.class);
        type(find, R.id.retive_name, "13800000002");
        assertEquals("验证码已发送", toastOf(find, R.id.retive_code));
        String code = server.lastCode("13800000002");
        // Five of the six code characters keep Next disabled; the full code enables it.
        type(find, R.id.retive_code_input, code.substring(0, 5));
        assertFalse(find.findViewById(R.id.retive_next).isEnabled());
        type(find, R.id.retive_code_input, code);
        assertTrue(find.findViewById(R.id.retive_next).isEnabled());
        tap(find, R.id.retive_next);

        RetrieveSetpwdActivity set = next(find, RetrieveSetpwdActivity.class);
        type(set, R.id.set_new_pwd, "12345");
        assertEquals("请输入至少6位数密码", toastOf(set, R.id.set_new_pwd_ok));
        type(set, R.id.set_new_pwd, "newpass1");
        assertEquals("密码修改成功", toastOf(set, R.id.set_new_pwd_ok));
        // Saving the new password closes both recovery screens.
        assertTrue(set.isFinishing());
        assertTrue(find.isFinishing());

        // Logging in with the new password shows the server changed it, and the nickname shows
        // whose account it is.
        MyPageTest.logIn(login, "13800000002", "newpass1");
        assertEquals("阿丁", Preferences.getLoginAccountNickName());
    }

    @Test
    public void recoveryRefusesUnknownNumberAndWrongCode() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.user_forgetpd);
        RetrievepwdActivity find = next(login, RetrievepwdActivity.class);
        // The recovery screen words its phone errors differently from the login and register
        // screens.
        assertEquals("手机号码输入为空", toastOf(find, R.id.retive_code));
        type(find, R.id.retive_name, "1380000");
        assertEquals("手机号码输入不正确", toastOf(find, R.id.retive_code));
        type(find, R.id.retive_name, "13900000009");
        // 13900000009 is unregistered here because this test does not register it.
        assertEquals("该手机号未注册", toastOf(find, R.id.retive_code));
        type(find, R.id.retive_name, "13800000003");
        assertEquals("验证码已发送", toastOf(find, R.id.retive_code));
        String code = server.lastCode("13800000003");
        // Picks six digits that are sure to differ from the code actually sent.
        type(find, R.id.retive_code_input, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已失效", toastOf(find, R.id.retive_next));
        // The refused code starts no next screen.
        assertNull(shadowOf(find).getNextStartedActivity());
    }
}
