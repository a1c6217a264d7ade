/*
 * Edits the personal signature. The current value comes in as the "personsign" extra. The
 * title-bar save button sends the text as the "personSign" field through MyImpl.toUpdateInfoRadio.
 * propertyChange closes the screen once "property_refresh_info" carries return code 1.
 */
package zj.alading.ui.user.info;

import android.os.Bundle;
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
import zj.alading.utils.ToastUtil;

public class ChangeSignatureActivity extends BaseActivity implements PropertyChangeListener {

    @AbIocView(id = R.id.chang_signature, click = "onClick")
    CleanableEditText chang_signature;

    private void initActionBar() {

        getAbTitleBar().setTitleText("修改签名");
        getAbTitleBar().setLogo(R.drawable.button_selector_finish);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Removes earlier right-side views so only one save button is shown.
        getAbTitleBar().clearRightView();
        View setViewApp = mInflater.inflate(R.layout.common_title_text, null);
        getAbTitleBar().addRightView(setViewApp);
        TextView tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is the 50-char limit, so empty text passes and is sent, which
                // lets a signature be cleared.
                if (chang_signature.getText().toString().length() > 50){
                    ToastUtil.showToast(mContext, "请输入不超过50个字的个人签名");
                }else{
                    // The reply comes back asynchronously through propertyChange.
                    MyImpl.toUpdateInfoRadio(ChangeSignatureActivity.this, "personSign", chang_signature.getText().toString());
                }
            }
        });
        getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed before a save can be triggered; it is removed in onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_chang_signature);
        initActionBar();
        // Fills the field after the layout has been set, so the user edits the existing signature.
        chang_signature.setText(this.getIntent().getStringExtra("personsign"));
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
            // Other return codes keep the screen open for another attempt.
            if (infoModel.getReturnCode() == 1) {
                finish();
            }
        }
    }

}
