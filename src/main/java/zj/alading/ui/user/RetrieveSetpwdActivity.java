/*
 * Final step of password recovery. The phone number and verification code arrive as "phone" and
 * "code" intent extras, and the user enters a new password, with a checkbox to show or hide it. On
 * confirm, isNull validates the password before LoginImpl.forgetPwd is called with the code, phone
 * and new password. The activity listens on the Constant singleton from onCreate to onDestroy and
 * finishes when a "property_refresh_chang_accunt" event arrives.
 */
package zj.alading.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.api.http.impl.LoginImpl;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.utils.ToastUtil;

public class RetrieveSetpwdActivity extends BaseActivity implements PropertyChangeListener {
    @AbIocView(id = R.id.set_new_pwd)
    CleanableEditText set_new_pwd;
    @AbIocView(id = R.id.set_express_checkbox)
    CheckBox set_express_checkbox;
    @AbIocView(id = R.id.set_new_pwd_ok, click = "onClick")
    TextView set_new_pwd_ok;
    private String new_pwd;
    /**
     * Both come from the intent that opened this screen, which RetrievepwdActivity fills after the
     * code-check event; getStringExtra gives null when an extra is absent.
     */
    private String phoneNum;
    private String code;
    private void initActionBar() {
        getAbTitleBar().setTitleText("找回密码");
        getAbTitleBar().setLogo(R.drawable.button_selector_back);
        getAbTitleBar().setLogoOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_retrive_set);
        phoneNum=getIntent().getStringExtra("phone");
        code=getIntent().getStringExtra("code");
        initActionBar();
        set_express_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    set_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    set_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_new_pwd_ok:
                // isNull returns true when the password is valid, and it also stores the password
                // in new_pwd, which forgetPwd then sends.
                if(isNull()){
                    LoginImpl.forgetPwd(mContext, code,phoneNum, new_pwd);
                }
                break;
        }
    }

    private boolean isNull() {
        // Empty text and text shorter than 6 characters both fail with the same toast; for example
        // "abc" fails and "abcdef" passes.
        boolean flag = false;
        new_pwd = set_new_pwd.getText().toString();
        if (TextUtils.isEmpty(new_pwd)) {
            ToastUtil.showToast(mContext, "请输入至少6位数密码");
        } else if (new_pwd.length() < 6&&new_pwd.length()>0) {
            ToastUtil.showToast(mContext, "请输入至少6位数密码");
        } else {
            flag = true;
        }
        return flag;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // RetrievepwdActivity finishes on the same event name, so one event closes both recovery
        // screens.
        if (event.getPropertyName().equals("property_refresh_chang_accunt")) {
            RetrieveSetpwdActivity.this.finish();
        }
    }
}
