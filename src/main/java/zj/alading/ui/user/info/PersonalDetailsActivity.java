/*
 * Shows the signed-in user's profile and sends edits to the server through MyImpl. onCreate
 * registers with Constant for change events, draws the values it already has, and then requests
 * the profile. Each row starts one kind of edit: a field update for sex, birthday and area, an
 * upload for avatar and background, and a separate screen for nickname and signature. Any
 * "property_refresh_info" event redraws the screen from the shared MyInfoModel and the stored
 * image paths. The listener stays registered from onCreate until onDestroy.
 */
package zj.alading.ui.user.info;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import zj.alading.R;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.MyImpl;
import zj.alading.api.http.model.MyInfoModel;
import zj.alading.custom.CircleImageView;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.utils.LoadingImg;
import zj.alading.utils.ToastUtil;

/**
 * 个人资料: loads the profile from the server on open and edits it row by row. Avatar and
 * background are picked from the device and uploaded; nickname, signature and area open their
 * own screens; sex and birthday are chosen in dialogs. Every saved change comes back as
 * "property_refresh_info" and redraws the screen.
 * launchMode singleTask: ChangeAreaActivity starts it again with "areaID"/"areaName", which then
 * arrive in onNewIntent.
 */
public class PersonalDetailsActivity extends BaseActivity implements PropertyChangeListener {

    /**
     * These request codes tell the two image picks apart in onActivityResult, and they also name
     * the cache copy, as "picked_1.jpg" or "picked_2.jpg".
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_BACKGROUND = 2;

    /**
     * Each row is bound by its id, and its click is routed by name to the public onClick below.
     * Renaming that method breaks every row.
     */
    @AbIocView(id = R.id.details_avatar_ll, click = "onClick")
    LinearLayout details_avatar_ll;
    @AbIocView(id = R.id.details_bg_ll, click = "onClick")
    LinearLayout details_bg_ll;
    @AbIocView(id = R.id.details_nickname_ll, click = "onClick")
    LinearLayout details_nickname_ll;
    @AbIocView(id = R.id.details_sign_ll, click = "onClick")
    LinearLayout details_sign_ll;
    @AbIocView(id = R.id.details_sex_ll, click = "onClick")
    LinearLayout details_sex_ll;
    @AbIocView(id = R.id.details_birthday_ll, click = "onClick")
    LinearLayout details_birthday_ll;
    @AbIocView(id = R.id.details_area_ll, click = "onClick")
    LinearLayout details_area_ll;

    /**
     * These display fields are written only by refreshInfo.
     */
    @AbIocView(id = R.id.details_avatar_img)
    CircleImageView details_avatar_img;
    @AbIocView(id = R.id.details_bg_img)
    ImageView details_bg_img;
    @AbIocView(id = R.id.details_nickname_tv)
    TextView details_nickname_tv;
    @AbIocView(id = R.id.details_sign_tv)
    TextView details_sign_tv;
    @AbIocView(id = R.id.details_sex_tv)
    TextView details_sex_tv;
    @AbIocView(id = R.id.details_birthday_tv)
    TextView details_birthday_tv;
    @AbIocView(id = R.id.details_area_tv)
    TextView details_area_tv;

    private void initActionBar() {
        getAbTitleBar().setTitleText("个人资料");
        getAbTitleBar().setLogo(R.drawable.button_selector_back);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
        // refreshInfo writes to the annotated view fields, so it runs only after the content view
        // is set and the title bar is ready.
        setAbContentView(R.layout.activity_personal_details);
        initActionBar();
        // This draws at once from preferences while the profile request runs, because getInfoData
        // may still be null at this point.
        refreshInfo();
        // The nickname, signature and other updates write into the model this request loads.
        MyImpl.getInfo(this);
    }

    /**
     * ChangeAreaActivity hands the chosen area back here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the area id is sent. The area name shown on screen comes from the reloaded model,
        // not from the "areaName" extra.
        String areaID = intent.getStringExtra("areaID");
        // A restart of this singleTask screen without "areaID" sends nothing.
        if (areaID != null) {
            MyImpl.toUpdateInfoRadio(this, "areaId", areaID);
        }
    }

    private MyInfoModel.ObjectData getInfoData() {
        // This stays null until the profile has loaded, and every caller then falls back to the
        // values stored at login.
        MyInfoModel infoModel = AlaWhisperProperty.getInstance().getMyInfoModel();
        return infoModel == null ? null : infoModel.getData();
    }

    /**
     * Redraws from the loaded profile and the stored image paths (the uploads update those).
     */
    private void refreshInfo() {
        String userIcon = Preferences.getLoginAccountUserIcon();
        // Null or empty paths show the bundled placeholder images instead.
        if (!TextUtils.isEmpty(userIcon)) {
            LoadingImg.loadSquarePhoto(userIcon, details_avatar_img);
        } else {
            details_avatar_img.setImageResource(R.drawable.individual_header_gray);
        }
        String backImg = Preferences.getBackimgPath();
        if (!TextUtils.isEmpty(backImg)) {
            LoadingImg.loadRectanglePhoto(backImg, details_bg_img);
        } else {
            details_bg_img.setImageResource(R.drawable.individual_bg);
        }

        MyInfoModel.ObjectData data = getInfoData();
        // Before loading, only nickname and signature are filled; sex, birthday and area keep
        // whatever the layout shows.
        if (data == null) {
            // Not loaded yet: what the login stored.
            details_nickname_tv.setText(showValue(Preferences.getLoginAccountNickName()));
            details_sign_tv.setText(showValue(Preferences.getLoginAccountPersonSign()));
            return;
        }
        details_nickname_tv.setText(showValue(data.getNickName()));
        details_sign_tv.setText(showValue(data.getPersonSign()));
        // Sex codes: 1 shows 男 and 2 shows 女. Any other value, including 0, shows the not-set
        // text.
        if (data.getSex() == 1) {
            details_sex_tv.setText("男");
        } else if (data.getSex() == 2) {
            details_sex_tv.setText("女");
        } else {
            details_sex_tv.setText(R.string.details_not_set);
        }
        details_birthday_tv.setText(showValue(data.getBirthday()));
        details_area_tv.setText(showValue(data.getAreaName()));
    }

    private String showValue(String value) {
        // Both null and "" show the not-set string.
        return TextUtils.isEmpty(value) ? getString(R.string.details_not_set) : value;
    }

    public void onClick(View v) {
        // This is read once per click and may be null if the profile has not arrived yet; each
        // branch below then falls back.
        MyInfoModel.ObjectData data = getInfoData();
        switch (v.getId()) {
            case R.id.details_avatar_ll:
                pickImage(REQUEST_AVATAR);
                break;
            case R.id.details_bg_ll:
                pickImage(REQUEST_BACKGROUND);
                break;
            case R.id.details_nickname_ll: {
                Intent intent = new Intent(this, ChangeNickNametionActivity.class);
                intent.putExtra("nickname", data == null ? Preferences.getLoginAccountNickName() : data.getNickName());
                startActivity(intent);
                break;
            }
            case R.id.details_sign_ll: {
                Intent intent = new Intent(this, ChangeSignatureActivity.class);
                intent.putExtra("personsign", data == null ? Preferences.getLoginAccountPersonSign() : data.getPersonSign());
                startActivity(intent);
                break;
            }
            case R.id.details_sex_ll:
                // Unknown sex is passed as 0, so the dialog gets checked item -1 and no choice is
                // preselected.
                showSexDialog(data == null ? 0 : data.getSex());
                break;
            case R.id.details_birthday_ll:
                showBirthdayDialog(data == null ? null : data.getBirthday());
                break;
            case R.id.details_area_ll:
                startActivity(new Intent(this, ChangeAreaActivity.class));
                break;
            default:
                break;
        }
    }

    private void showSexDialog(int sex) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.details_sex)
                .setSingleChoiceItems(new String[]{"男", "女"}, sex - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on the first tap. Adding one maps the index back to
                        // the code, so tapping 女 (which = 1) sends "2".
                        dialog.dismiss();
                        // 1 = 男, 2 = 女
                        MyImpl.toUpdateInfoRadio(PersonalDetailsActivity.this, "sex", String.valueOf(which + 1));
                    }
                })
                .show();
    }

    /**
     * Starts at the stored birthday ("yyyy-MM-dd"), or today when none is set.
     */
    private void showBirthdayDialog(String birthday) {
        // The picker defaults to today's date in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only an exact yyyy-MM-dd string is parsed; anything else keeps today. For "1990-07-05"
        // the result is year 1990, month 6 (Calendar months start at 0) and day 5.
        if (birthday != null && birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            year = Integer.parseInt(birthday.substring(0, 4));
            month = Integer.parseInt(birthday.substring(5, 7)) - 1;
            day = Integer.parseInt(birthday.substring(8, 10));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based. Locale.US keeps the digits ASCII, so 1990, 6, 5
                // becomes "1990-07-05".
                String value = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                MyImpl.toUpdateInfoRadio(PersonalDetailsActivity.this, "birthday", value);
            }
        }, year, month, day).show();
    }

    private void pickImage(int requestCode) {
        // This asks a gallery app for one image from external storage; its content URI comes back
        // in onActivityResult under the same request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, returns silently.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content URI is copied into a real file first, because the upload methods take
        // a File.
        File file = getPickedFile(data.getData(), requestCode);
        if (file == null) {
            ToastUtil.showToast(this, "无法读取所选图片");
            return;
        }
        // A request code other than these two is ignored.
        if (requestCode == REQUEST_AVATAR) {
            MyImpl.uploadAvatar(this, file);
        } else if (requestCode == REQUEST_BACKGROUND) {
            MyImpl.uploadbg(this, file);
        }
    }

    /**
     * The picked image copied into the cache folder, as a file to upload.
     */
    private File getPickedFile(Uri uri, int requestCode) {
        // The name depends on the request code, so avatar and background copies don't overwrite
        // each other; a later pick of the same kind replaces the earlier copy.
        File file = new File(getCacheDir(), "picked_" + requestCode + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // ContentResolver can return null here, and that case is reported as an unreadable
            // image.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // The image is copied in 8 KB chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The finally block still runs before the caller receives the file, closing both
            // streams.
            return file;
        } catch (IOException e) {
            // A read or write failure becomes a null result, which the caller turns into a toast.
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so the finished screen no longer receives
        // refresh events.
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events with any other property name are ignored.
        if (evt.getPropertyName().equals("property_refresh_info")) {
            refreshInfo();
        }
    }
}
