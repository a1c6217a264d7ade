/*
 * Phone-and-password login screen. onCreate registers the activity as a property listener on the
 * Constant singleton, builds the title bar with back and register actions, pre-fills the phone
 * from Preferences and wires the show-password checkbox. The login button validates through
 * isNull, then hands phoneNumber and phonePwd to LoginImpl.login. A "property_refresh_accunt"
 * event closes the screen, and onDestroy removes the listener registered in onCreate.
 */
package zj.alading.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.api.http.impl.LoginImpl;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.user.reg.RegisterActivity;
import zj.alading.utils.StringUtil;
import zj.alading.utils.ToastUtil;

/**
 *@Description: app登录界面
 */
public class LoginActivity  extends BaseActivity implements PropertyChangeListener {
    @AbIocView(id = R.id.user_name)
    CleanableEditText user_name;
    @AbIocView(id = R.id.user_password)
    CleanableEditText user_password;
    @AbIocView(id = R.id.express_checkbox)
    CheckBox express_checkbox;
    @AbIocView(id = R.id.user_login, click = "onClick")
    TextView user_login;
    @AbIocView(id = R.id.user_forgetpd, click = "onClick")
    TextView user_forgetpd;
    /**
     * Set from the input fields by isNull just before login; fillView also seeds phoneNumber with
     * the saved account name.
     */
    private String phoneNumber;
    private String phonePwd;
    private void initActionBar() {
        getAbTitleBar().setTitleText("登录");
        getAbTitleBar().setLogo(R.drawable.button_selector_back);
        getAbTitleBar().setLogoOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getAbTitleBar().clearRightView();
        View setViewApp = mInflater.inflate(R.layout.common_title_text, null);
        getAbTitleBar().addRightView(setViewApp);
        TextView tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setText("注册");
        tv_save.setTextColor(getResources().getColor(R.color.orange));
        tv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set; the matching removal is in onDestroy, so the
        // singleton stops delivering events to this activity once it is gone.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_login);
        initActionBar();
        fillView();
        /*
            是否显示明文密码
         */
        express_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checked shows the password as plain text; unchecked masks it again.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }
    private void fillView() {
        // Only a saved account name pre-fills the phone field; the password is not restored here.
        if (Preferences.getLoginAccountUserName() != null) {
            phoneNumber = Preferences.getLoginAccountUserName();
            user_name.setText(Preferences.getLoginAccountUserName());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_login:
                // isNull returns true when input is valid, and it first refreshes phoneNumber and
                // phonePwd from the fields, so login sends what is on screen.
                if (isNull()) {
                    LoginImpl.login(LoginActivity.this, phoneNumber, phonePwd);
                }
                break;
            case R.id.user_forgetpd:
                Intent intent = new Intent(this, RetrievepwdActivity.class);
                startActivity(intent);
                break;
        }
    }
    /*
        判断内容是否为空  并提示信息
     */
    private boolean isNull() {
        // Checks run in order and stop at the first failure: empty phone, a phone rejected by
        // isMobileNO, empty password, then a password under 6 characters. Example: a valid phone
        // with password "12345" (length 5) shows the minimum-length toast and returns false, while
        // "123456" passes.
        boolean flag = false;
        phoneNumber = user_name.getText().toString();
        phonePwd = user_password.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, "请输入手机号码");
        } else if (!StringUtil.isMobileNO(phoneNumber)) {
            ToastUtil.showToast(mContext, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(phonePwd)) {
            ToastUtil.showToast(mContext, "请输入至少6位数密码");
        } else if (phonePwd.length() < 6 && phonePwd.length() > 0) {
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
        if (event.getPropertyName().equals("property_refresh_accunt")) {
            // On this event the soft keyboard is hidden first, using the decor view's window
            // token, and then the screen finishes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            LoginActivity.this.finish();
        }
    }
}
