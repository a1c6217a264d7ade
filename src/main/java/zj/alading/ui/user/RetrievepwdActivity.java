/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * and types it in. Both buttons first pass isNull's phone checks. Events from the Constant
 * singleton drive the rest. "property_send_code" starts a 60-second resend countdown run by
 * handler and runnable. "my_refresh_checkCode" opens RetrieveSetpwdActivity with the phone and
 * code, and "property_refresh_chang_accunt" closes this screen. The Next button is enabled only
 * while the code field holds exactly 6 characters.
 */
package zj.alading.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.api.http.impl.LoginImpl;
import zj.alading.api.http.impl.MyImpl;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.utils.StringUtil;
import zj.alading.utils.ToastUtil;

public class RetrievepwdActivity extends BaseActivity implements PropertyChangeListener {
    @AbIocView(id = R.id.retive_name)
    CleanableEditText retive_name;
    @AbIocView(id = R.id.retive_code_input)
    CleanableEditText retive_code_input;
    @AbIocView(id = R.id.retive_code, click = "onClick")
    TextView retive_code;
    @AbIocView(id = R.id.retive_next, click = "onClick")
    TextView retive_next;
    /**
     * Seconds left on the resend countdown; set to 60 when a send is confirmed, and decremented
     * once per runnable tick.
     */
    private int sendCount = 0;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        // Each tick reposts itself one second later, then decrements and shows the remaining
        // count. At zero it re-enables the code button, restores its label and removes the pending
        // repost, which ends the loop. Example: starting at 60, the first tick shows 59 and the
        // sixtieth tick reaches 0 and stops.
        public void run() {
            handler.postDelayed(this, 1000L);
            retive_code.setText(String.format("%s秒后重试", Integer.toString(--sendCount)));
            if (sendCount == 0 && handler != null) {
                retive_code.setEnabled(true);
                retive_code.setText("获得验证码");
                handler.removeCallbacks(runnable);
            }
        }
    };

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
        setAbContentView(R.layout.activity_retrive);
        initActionBar();
        retive_code_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length on every change; only a length of exactly 6
                // enables Next and turns it orange, and any other length disables it and turns it
                // grey.
                if (retive_code_input.getText().length() == 6) {
                    retive_next.setEnabled(true);
                    retive_next.setBackground(mContext.getResources().getDrawable(R.drawable.shape_orange_oval));
                } else {
                    retive_next.setEnabled(false);
                    retive_next.setBackground(mContext.getResources().getDrawable(R.drawable.shape_grary_oval));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retive_code:
                if (isNull())
                    LoginImpl.sendMobileCode(this, "forget", retive_name.getText().toString());
                break;
            case R.id.retive_next:
                if (isNull()) {
                    // The phone is validated first, and the code must then be non-empty before it
                    // is checked through MyImpl.getCheckcode.
                    if (TextUtils.isEmpty(retive_code_input.getText().toString())) {
                        ToastUtil.showToast(mContext, "验证码输入为空");
                    } else {
                        MyImpl.getCheckcode(this, retive_code_input.getText().toString(), retive_name.getText().toString());
                    }
                }
                break;
        }
    }

    private boolean isNull() {
        boolean flag = false;
        if (TextUtils.isEmpty(retive_name.getText().toString())) {
            ToastUtil.showToast(mContext, "手机号码输入为空");
        } else if (!StringUtil.isMobileNO(retive_name.getText().toString())) {
            ToastUtil.showToast(mContext, "手机号码输入不正确");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the countdown from touching the views of a destroyed
        // activity.
        if (handler != null) {
            //确保清除回调函数
            handler.removeCallbacks(runnable);
        }
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("property_refresh_chang_accunt")) {
            RetrievepwdActivity.this.finish();
        } else if (event.getPropertyName().equals("my_refresh_checkCode")) {
            Intent intent = new Intent(this, RetrieveSetpwdActivity.class);
            // Phone and code are read from the fields when the event arrives and passed as the
            // extras RetrieveSetpwdActivity expects; this screen stays open underneath.
            intent.putExtra("phone", retive_name.getText().toString());
            intent.putExtra("code", retive_code_input.getText().toString());
            startActivity(intent);
        } else if (event.getPropertyName().equals("property_send_code")) {
            retive_code.setEnabled(false);
            // The first tick runs a second after posting, on the same thread, so sendCount is
            // already 60 by then even though it is set after the post.
            handler.postDelayed(runnable, 1000L);
            sendCount = 60;
        }
    }
}
