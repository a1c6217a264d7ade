/*
 * Edits each profile item on PersonalDetailsActivity, checking the screen and then the server's
 * copy, and tests the input rules of the nickname, signature and area screens. The details field
 * holds the controller that MyPageTest.profile returns, and every helper works through it: open
 * taps a row and returns the screen it starts, save fills and submits an edit screen, area taps
 * through the province and city lists and hands the result back to the details controller, and
 * pick answers the image picker. Each test assigns details before calling any helper.
 */
package zj.alading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import zj.alading.global.Preferences;
import zj.alading.ui.user.info.ChangeAreaActivity;
import zj.alading.ui.user.info.ChangeNickNametionActivity;
import zj.alading.ui.user.info.ChangeSignatureActivity;
import zj.alading.ui.user.info.PersonalDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J13 profile: from the server, each item saved and shown; nickname, signature and area rules. */
public class ProfileTest extends AppTestCase {
    /**
     * Assigned by each test before the helpers run; every helper dereferences it.
     */
    private ActivityController<PersonalDetailsActivity> details;

    private String shown(int id) {
        return MyPageTest.text(details.get().findViewById(id));
    }

    private void tap(int row) {
        details.get().findViewById(row).performClick();
    }

    private Activity open(int row, Class<? extends Activity> type) throws Exception {
        tap(row);
        return next(details.get(), type);
    }

    private static void save(Activity edit, String value) {
        // Only two edit screens are used; anything but the nickname screen is treated as the
        // signature screen.
        int field = edit instanceof ChangeNickNametionActivity ? R.id.chang_nickname : R.id.chang_signature;
        ((TextView) edit.findViewById(field)).setText(value);
        edit.findViewById(R.id.tv_save).performClick();
    }

    /** Taps the named rows of the area list: a province, then a city unless the province has none. */
    private void area(String... names) throws Exception {
        Activity area = open(R.id.details_area_ll, ChangeAreaActivity.class);
        ListView list = (ListView) area.findViewById(R.id.father_list);
        for (String name : names) {
            // The list fills from an asynchronous load and its cities replace the provinces after
            // a tap, so each name is searched among laid-out rows until found; performItemClick
            // returns false when no listener handles the click, which keeps the wait going.
            waitFor(name, () -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (MyPageTest.text(list.getChildAt(i).findViewById(R.id.tv_loaction_father)).equals(name)) {
                        return list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
                return false;
            });
        }
        // The area screen starts the details screen again instead of returning a result; the
        // started intent is delivered to the existing instance through newIntent, as a singleTask
        // activity would receive it.
        details.newIntent(shadowOf(area).getNextStartedActivity()); // singleTask
    }

    /** Answers the image picker with a PNG file, or as a gallery does, with its media store Uri. */
    private void pick(int row, boolean gallery) throws Exception {
        File png = new File(details.get().getFilesDir(), "pick.png");
        // REPLACE_EXISTING lets pick run twice in one test with the same file name.
        Files.copy(new File("stubs/server/data/img/s2.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = Uri.fromFile(png);
        if (gallery) {
            ContentResolver resolver = details.get().getContentResolver();
            // In the gallery case the Uri is a media store content Uri, so the app has to read the
            // image through the content resolver rather than a file path.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(png.toPath(), out);
            }
        }
        tap(row);
        Intent picker = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picker was started for a result with ACTION_PICK; receiveResult delivers RESULT_OK
        // with the chosen Uri as its data.
        shadowOf(details.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void profileEditsAreSavedOnTheServerAndShown() throws Exception {
        MainActivity main = MyPageTest.myTab("13800000001", "123456").get();
        details = MyPageTest.profile(main, R.id.personal_details_rel);
        assertEquals("广东 广州", shown(R.id.details_area_tv)); // seed
        Activity nick = open(R.id.details_nickname_ll, ChangeNickNametionActivity.class);
        save(nick, "小鱼儿");
        waitFor("nickname", nick::isFinishing);
        tap(R.id.details_sex_ll);
        // Item 0 of the sex dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 男
        tap(R.id.details_birthday_ll);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months start at 0, so 0 is January and the date is shown as 2000-01-02.
        date.updateDate(2000, 0, 2);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        area("浙江", "杭州");
        // Read before picking so the wait can see the stored icon change.
        String icon = Preferences.getLoginAccountUserIcon();
        pick(R.id.details_avatar_ll, false);
        waitFor("avatar", () -> !icon.equals(Preferences.getLoginAccountUserIcon()));
        pick(R.id.details_bg_ll, true);
        // The seed background path ends in bg1.png, so another ending shows the new background was
        // saved.
        waitFor("saved", () -> !Preferences.getBackimgPath().endsWith("bg1.png") && shown(R.id.details_sex_tv).equals("男")
                && shown(R.id.details_birthday_tv).equals("2000-01-02") && shown(R.id.details_area_tv).equals("浙江 杭州"));
        // The new nickname also reaches the My tab's name.
        assertEquals("小鱼儿", MyPageTest.text(main.findViewById(R.id.accunt_name)));

        details.get().finish();
        // Finishing and reopening loads the profile from the server again, so the values below
        // come from saved data, not from the edited screen.
        details = MyPageTest.profile(main, R.id.personal_details_rel); // all from the server again
        assertEquals("小鱼儿 男 2000-01-02 浙江 杭州", String.join(" ", shown(R.id.details_nickname_tv),
                shown(R.id.details_sex_tv), shown(R.id.details_birthday_tv), shown(R.id.details_area_tv)));
    }

    @Test
    public void nicknameSignatureAndAreaRules() throws Exception {
        details = MyPageTest.profile(MyPageTest.myTab("13800000003", "888888").get(), R.id.personal_details_rel);
        String ten = "一二三四五六七八九十", twenty = ten + ten;
        Activity nick = open(R.id.details_nickname_ll, ChangeNickNametionActivity.class);
        // Pairs of input and expected toast: twenty characters plus a symbol, an empty name, and
        // twenty-one characters.
        String[] refused = {twenty + "!", "昵称包含特殊字符,请重新输入", "", "请输入昵称", twenty + "一", "请输入不超过20个字的昵称"};
        for (int i = 0; i < refused.length; i += 2) {
            save(nick, refused[i]);
            assertEquals(refused[i + 1], ShadowToast.getTextOfLatestToast());
        }
        // Exactly twenty characters are accepted, so the limit is inclusive.
        save(nick, twenty);
        waitFor("nickname", nick::isFinishing);
        assertEquals(twenty, shown(R.id.details_nickname_tv));
        Activity sign = open(R.id.details_sign_ll, ChangeSignatureActivity.class);
        // Fifty-one characters are refused and exactly fifty are accepted.
        save(sign, twenty + twenty + ten + "!");
        assertEquals("请输入不超过50个字的个人签名", ShadowToast.getTextOfLatestToast());
        save(sign, twenty + twenty + ten);
        waitFor("signature", sign::isFinishing);
        assertEquals(twenty + twenty + ten, shown(R.id.details_sign_tv));

        for (String name : new String[]{"台湾", "香港", "澳门"}) { // provinces without cities
            // With one name, area taps only the province, and the screen shows just that name.
            area(name);
            waitFor(name, () -> shown(R.id.details_area_tv).equals(name));
        }
    }
}
