/*
 * Drives the publishing screens against the back-end replacement: the photo picker, the post
 * editor and the linked-product form, each reached by tapping through from the one before. The
 * chain is login, centre tab, picker, picker's save to the editor, and the editor's relation tile
 * to the product form. The product form stores its name, price and link in Preferences; the editor
 * reads them back when resumed and publishes them with the post. Publishing or abandoning the post
 * clears them again. Helpers idle the main looper after each tap so posted work has run before a
 * check.
 */
package zj.alading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zj.alading.global.Preferences;
import zj.alading.ui.comment.ContentDetailsActivity;
import zj.alading.ui.release.CamerafilmActivity;
import zj.alading.ui.release.CamerafilmtwoActivity;
import zj.alading.ui.release.EditDetailsActivity;
import zj.alading.ui.release.MyRelatedCommodityActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zj.alading.DetailTest.text;
import static zj.alading.MyPageTest.tab;

/** J11 publish and J12 linked product. */
public class PublishTest extends AppTestCase {

    /** n small photos in the device's media store. */
    private static void addPhotos(int n) throws Exception {
        // Inserts a row with only a display name, then reads back the DATA path the media store
        // gave it and writes a real PNG there, so the picker finds a file behind each row; each
        // photo gets its own colour, e.g. i = 1 adds 0x301000 to 0xFF204080 for 0xFF505080.
        Context c = RuntimeEnvironment.getApplication();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            Uri uri = c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            Cursor row = c.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            writePng(new File(row.getString(0)), 0xFF204080 + i * 0x301000);
            row.close();
        }
    }

    /**
     * Creates missing folders first, since the store's path may point into a folder that does not
     * exist yet; the image is a 60×40 block of one colour, and try-with-resources closes the
     * stream even if compress fails.
     */
    private static void writePng(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Idling after the click runs whatever the click posted to the main thread, such as toasts,
     * dialogs or started screens, before the caller checks them.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the drawable resource the ImageView's image was created from, so a test can compare it
     * with an R.drawable id.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps grid cells (a picker's grid is the fragment's view in image_grid). */
    private static AdapterView<?> tapItems(Activity a, int id, int... positions) {
        // For image_grid the found view is a container and the clickable grid is its first child;
        // any other id is taken to be the grid itself.
        View grid = a.findViewById(id);
        AdapterView<?> cells = (AdapterView<?>) (id == R.id.image_grid ? ((ViewGroup) grid).getChildAt(0) : grid);
        for (int p : positions) {
            // A null view is passed, and the id equals the position; the grids here act on
            // position.
            cells.performItemClick(null, p, p);
        }
        return cells;
    }

    /** Fills name, price, link as given, confirms, returns the toast. */
    private static String confirm(Activity product, String... fields) {
        // Only as many fields as given are set, in the order name, price, link; a shorter call
        // leaves the rest unchanged, so a missing field keeps whatever it already held.
        int[] ids = {R.id.price_name, R.id.price, R.id.price_http};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) product.findViewById(ids[i])).setText(fields[i]);
        }
        // Cleared first so the toast returned belongs to this save only; a save that shows no
        // toast returns null.
        ShadowToast.reset();
        tap(product, R.id.tv_save);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as 小鱼 and opens the centre tab's picker. */
    private static CamerafilmActivity openPicker(MainActivity main) throws Exception {
        // Login comes before the tab tap, since the centre tab is expected to open the picker for
        // a logged-in user.
        loginAs(main, "13800000001", "123456");
        tab(main, 1);
        return next(main, CamerafilmActivity.class);
    }

    /** The editor, reached with no photo picked. */
    private static EditDetailsActivity openEditor() throws Exception {
        // Saving with nothing picked still opens the editor, which lets the empty-post checks be
        // reached.
        CamerafilmActivity picker = openPicker(startApp());
        tap(picker, R.id.tv_save);
        return next(picker, EditDetailsActivity.class);
    }

    private static MyRelatedCommodityActivity openProduct(EditDetailsActivity editor) throws Exception {
        tap(editor, R.id.tv_relation);
        return next(editor, MyRelatedCommodityActivity.class);
    }

    /**
     * Clicks the button given by its DialogInterface constant on the newest alert.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 小鱼 starts with two posts on My page and the feed with six rows; a published post should add
     * one to each.
     */
    @Test
    public void publishTwoPhotosWithProduct() throws Exception {
        addPhotos(3);
        MainActivity main = startApp();
        loginAs(main, "13800000001", "123456");
        tab(main, 2);
        final ListView mine = (ListView) main.findViewById(R.id.talk_list);
        waitFor("my two posts", () -> mine.getAdapter().getCount() == 2);
        CamerafilmActivity picker = openPicker(main);
        // Cell 0 is the camera tile, so cells 1 and 2 are the first two photos.
        tapItems(picker, R.id.image_grid, 1, 2);
        assertEquals("保存(2/5)", text(picker, R.id.tv_save));
        tap(picker, R.id.tv_save);
        EditDetailsActivity editor = next(picker, EditDetailsActivity.class);
        // The editor's grid holds the two photos plus one add tile.
        assertEquals(3, tapItems(editor, R.id.noScrollgridview).getCount());
        ((EditText) editor.findViewById(R.id.talk_about)).setText("新买的帆布包");

        MyRelatedCommodityActivity product = openProduct(editor);
        confirm(product, "帆布包", "59.9", "https://item.jd.com/2.html");
        assertEquals(R.drawable.ic_dindong, icon(product, R.id.brand_img));
        assertTrue(product.isFinishing());
        // The product form has finished on its own, but the editor must be resumed by hand to pick
        // the stored price back up.
        getInstrumentation().callActivityOnResume(editor);
        assertEquals("¥ 59.9", text(editor, R.id.price_price));

        tap(editor, R.id.tv_save);
        waitFor("editor to close", editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful publish clears the stored product, so the next post starts without one.
        assertNull(Preferences.getCommodityName());
        waitFor("My page to reload", () -> mine.getAdapter().getCount() == 3);

        // Opened again, Home shows the new post first; its detail comes from the server.
        MainActivity home = startApp();
        final RecyclerView feed = (RecyclerView) home.findViewById(R.id.mListView);
        // Seven rows: the slider header, the new post and the six earlier ones.
        waitFor("feed", () -> feed.getAdapter().getItemCount() == 7);
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        final ContentDetailsActivity detail = next(home, ContentDetailsActivity.class);
        waitFor("detail", () -> text(detail, R.id.content_content).equals("新买的帆布包"));
        assertEquals("2", text(detail, R.id.img_display_total));
        assertEquals("帆布包", text(detail, R.id.conten_commodity_name));
        assertEquals("¥ 59.9", text(detail, R.id.content_commodity_price));
    }

    /**
     * The picker stops at five: of six taps only five take, and a second tap on a picked cell
     * unpicks it.
     */
    @Test
    public void pickerTakesFiveAndCameraShotAndEditorGridEdits() throws Exception {
        addPhotos(6);
        CamerafilmActivity picker = openPicker(startApp());
        tapItems(picker, R.id.image_grid, 1, 2, 3, 4, 5, 6);
        assertEquals("保存(5/5)", text(picker, R.id.tv_save));
        tapItems(picker, R.id.image_grid, 1);
        assertEquals("保存(4/5)", text(picker, R.id.tv_save));

        // The camera app writes its photo where it is asked to.
        ResolveInfo camera = new ResolveInfo();
        // Giving ACTION_IMAGE_CAPTURE a resolving activity lets the camera tile start it for a
        // result instead of finding no camera.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(picker.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tapItems(picker, R.id.image_grid, 0);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera app: it writes the file at the EXTRA_OUTPUT path and returns
        // RESULT_OK, after which the picker goes straight on to the editor.
        writePng(new File(out.getPath()), 0xFFCC3333);
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        EditDetailsActivity editor = next(picker, EditDetailsActivity.class);
        AdapterView<?> grid = tapItems(editor, R.id.noScrollgridview, 0);
        // Six cells: four picked photos, the camera shot and the add tile; tapping a photo opens a
        // dialog whose delete removes it.
        assertEquals(6, grid.getCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delet).performClick();
        assertEquals(5, grid.getCount());
        // The add tile opens the second picker with the four kept; turned, it still holds one picker.
        tapItems(editor, R.id.noScrollgridview, 4);
        ActivityController<CamerafilmtwoActivity> two = MyPageTest.started(editor, CamerafilmtwoActivity.class);
        assertEquals("保存(4/5)", text(two.get(), R.id.tv_save));
        two.recreate();
        // After recreate the container still holds a single child, and the count of kept photos
        // survives.
        assertEquals(1, ((ViewGroup) two.get().findViewById(R.id.image_grid)).getChildCount());
        assertEquals("保存(4/5)", text(two.get(), R.id.tv_save));
    }

    @Test
    public void publishNeedsAPhotoAndBackAsksToAbandon() throws Exception {
        // Publishing with no photo is refused before anything else, while the product form still
        // accepts input.
        EditDetailsActivity editor = openEditor();
        tap(editor, R.id.tv_save);
        assertEquals("请至少发布一张图片", ShadowToast.getTextOfLatestToast());
        confirm(openProduct(editor), "帆布包", "59", "https://item.jd.com/2.html");
        assertEquals("帆布包", Preferences.getCommodityName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        editor.dispatchKeyEvent(back);
        assertEquals("确定要放弃发布吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative answer keeps the editor open; the positive one finishes it and clears the
        // stored product.
        answer(BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.dispatchKeyEvent(back);
        answer(BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertNull(Preferences.getCommodityName());
    }

    @Test
    public void productChecksInOrderThenPasteFillsAndConfirmStores() throws Exception {
        MyRelatedCommodityActivity product = openProduct(openEditor());
        // The checks run in the order name, price, price format, link, link format, and each save
        // reports only the first failure.
        assertEquals("商品名输入为空", confirm(product));
        assertEquals("商品价格输入为空", confirm(product, "帆布包"));
        assertEquals("请输入正确的商品价格(最多8位数)", confirm(product, "帆布包", "12a"));
        assertEquals("商品链接输入为空", confirm(product, "帆布包", "59"));
        // An address without http or https is refused, yet the brand icon is already chosen from
        // the link's host.
        assertEquals("网址链接输入有误", confirm(product, "帆布包", "59", "www.91ala.com/g/1"));
        assertEquals(R.drawable.ic_91ala, icon(product, R.id.brand_img));
        assertNull(Preferences.getCommodityName());

        ((ClipboardManager) product.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "【陶瓷马克杯 大容量 橙色】http://mashort.cn/h.Mug01 点击链接，再选择浏览器打开"));
        // Pasting splits the clipboard text: the part inside the brackets fills the name, and the
        // rest fills the link field as it stands.
        tap(product, R.id.mission_failed);
        assertEquals("陶瓷马克杯 大容量 橙色", text(product, R.id.price_name));
        assertEquals("http://mashort.cn/h.Mug01 点击链接，再选择浏览器打开", text(product, R.id.price_http));
        assertEquals(R.drawable.ic_taobao, icon(product, R.id.brand_img));
        // A try after a refusal still cuts the link out of the pasted text.
        assertEquals("商品价格输入为空", confirm(product, "陶瓷马克杯 大容量 橙色", ""));
        confirm(product, "陶瓷马克杯 大容量 橙色", "129");
        assertTrue(product.isFinishing());
        // The stored link keeps only the part a link can hold; the Chinese text and the spaces
        // after it are dropped.
        assertEquals("http://mashort.cn/h.Mug01", Preferences.getCommodityHttp());
    }
}
