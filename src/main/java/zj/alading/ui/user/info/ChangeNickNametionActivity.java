/*
 * Edits the user's nickname. The current value arrives as the "nickname" extra, and the title-bar
 * save button validates the text and sends it as the "nickName" field through
 * MyImpl.toUpdateInfoRadio. The screen closes when the shared notifier later reports
 * "property_refresh_info" with return code 1. The listener is registered in onCreate and removed
 * in onDestroy.
 */
package zj.alading.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.MyImpl;
import zj.alading.api.http.model.MyInfoModel;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.utils.StringUtil;
import zj.alading.utils.ToastUtil;

public class ChangeNickNametionActivity extends BaseActivity implements PropertyChangeListener {


    private MyInfoModel infoModel = new MyInfoModel();
    private String mNickname;

    @AbIocView(id = R.id.chang_nickname, click = "onClick")
    CleanableEditText chang_nickname;


    private void initActionBar() {

        getAbTitleBar().setTitleText("修改昵称");
        getAbTitleBar().setLogo(R.drawable.button_selector_finish);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Clears any right-side views before adding the save button, so the button appears only
        // once.
        getAbTitleBar().clearRightView();

        View setViewApp = mInflater.inflate(R.layout.common_title_text, null);
        getAbTitleBar().addRightView(setViewApp);
        TextView tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNickname = chang_nickname.getText().toString();
                // A true result from isStringFilter counts as a rejection and leads to the
                // special-character toast in the else branch.
                if (!StringUtil.isStringFilter(mNickname)) {
                    if (TextUtils.isEmpty(mNickname)) {
                        ToastUtil.showToast(mContext, "请输入昵称");
                    } else if (mNickname.length() > 20) {
                        ToastUtil.showToast(mContext, "请输入不超过20个字的昵称");
                    } else {
                        // The reply is handled later in propertyChange rather than here.
                        MyImpl.toUpdateInfoRadio(ChangeNickNametionActivity.this, "nickName", mNickname);
                    }
                } else {
                    ToastUtil.showToast(mContext, "昵称包含特殊字符,请重新输入");
                }

            }
        });
        getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before any save can be sent, so the update result is received.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_chang_nickname);
        initActionBar();
        // Runs after setAbContentView, so the edit field's layout is in place when the text is
        // filled in.
        chang_nickname.setText(this.getIntent().getStringExtra("nickname"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        MyInfoModel infoModel = AlaWhisperProperty.getInstance().getMyInfoModel();
        if (evt.getPropertyName().equals("property_refresh_info")) {
            // Any other return code leaves the screen open so the user can try again.
            if (infoModel.getReturnCode() == 1) {
                finish();
            }
        }
    }
}
