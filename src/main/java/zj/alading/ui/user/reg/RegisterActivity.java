/*
 * Registers a new account by phone number. The screen shows a locally drawn image code from the
 * Code singleton and requests an SMS code through LoginImpl.sendMobileCode. Once isNull accepts
 * every field, it submits the number, SMS code and password through LoginImpl.regist. Results come
 * back as events on the shared Constant notifier. "property_send_code" starts a 60-second
 * countdown on the send button, driven by handler and runnable. "property_refresh_reg" opens
 * MainActivity on its home tab and closes this screen.
 */
package zj.alading.ui.user.reg;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.MainActivity;
import zj.alading.R;
import zj.alading.WebViewActivity;
import zj.alading.api.Http_Url;
import zj.alading.api.http.impl.LoginImpl;
import zj.alading.custom.CleanableEditText;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.utils.Code;
import zj.alading.utils.StringUtil;
import zj.alading.utils.ToastUtil;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements PropertyChangeListener {


    @AbIocView(id = R.id.reg_phone)
    CleanableEditText reg_phone;

    @AbIocView(id = R.id.reg_code)
    CleanableEditText reg_code;

    @AbIocView(id = R.id.check_code)
    CleanableEditText check_code;

    @AbIocView(id = R.id.reg_realCode, click = "onClick")
    ImageView reg_realCode;

    @AbIocView(id = R.id.reg_pwd)
    CleanableEditText reg_pwd;

    @AbIocView(id = R.id.reg_express_checkbox)
    CheckBox reg_express_checkbox;

    @AbIocView(click = "onClick", id = R.id.retive_codes)
    TextView retive_codes;

    @AbIocView(click = "onClick", id = R.id.reg)
    TextView reg;

    @AbIocView(click = "onClick", id = R.id.reg_condition)
    TextView reg_condition;

    @AbIocView(id = R.id.register_checkbox)
    CheckBox register_checkbox;

    /**
     * Expected text of the image code currently shown; it is replaced each time a new bitmap is
     * drawn.
     */
    private String chekcode;
    private String verificationCode;
    private String phonenumber, phonepwd;
    /**
     * Seconds left in the resend countdown; set to 60 when a send is confirmed.
     */
    private int sendCount = 0;
    private String chekcode_input;



    private void initActionBar() {

        getAbTitleBar().setTitleText("注册");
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
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_register);
        initActionBar();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // getCode is read after createBitmap, so chekcode matches the image on screen.
        reg_realCode.setImageBitmap(Code.getInstance().createBitmap());
        chekcode = Code.getInstance().getCode();


        reg_condition.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reg_condition.getPaint().setAntiAlias(true);


        // Checked shows the password as plain text; unchecked masks it again.
        reg_express_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reg_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    reg_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });



       // Enables the register button only while the agreement box is checked, and switches its
       // background to match.
       register_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
               if(isChecked){
                   reg.setEnabled(true);
                   reg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_orange_oval));
               }else{
                   reg.setEnabled(false);
                   reg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_grary_oval));
               }
           }
       });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_realCode:
                // Tapping the image draws a new code, so the previous one no longer validates.
                reg_realCode.setImageBitmap(Code.getInstance().createBitmap());
                chekcode = Code.getInstance().getCode();
                break;
            case R.id.retive_codes:
                // The phone number is checked locally before any SMS request is sent.
                if (TextUtils.isEmpty(reg_phone.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入手机号码");
                } else if (!StringUtil.isMobileNO(reg_phone.getText().toString())) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码");
                } else {

                    LoginImpl.sendMobileCode(mContext, "reg", reg_phone.getText().toString());
                }
                break;
            case R.id.reg:
                // isNull returns true only when every field passes, and it also copies the field
                // values that regist uses.
                if (isNull()) {
                    LoginImpl.regist(this, verificationCode, phonenumber, phonepwd);
                }
                break;
            case R.id.reg_condition:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the service agreement page, built from the base URL constant, in an in-app
                // web view.
                intent.putExtra("Url", Http_Url.Test_Url +"h5/h5-serviceAgreement.jsp" );
                intent.putExtra("Title",  "啊啦服务条例");
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. For example, a
     * matching image code with an empty SMS code stops at "验证码为空" and returns false.
     */
    private boolean isNull() {
        boolean result = false;
        phonenumber = reg_phone.getText().toString();
        chekcode_input = check_code.getText().toString();
        verificationCode = reg_code.getText().toString();
        phonepwd = reg_pwd.getText().toString();
        if (TextUtils.isEmpty(phonenumber)) {
            ToastUtil.showToast(mContext, "请输入手机号码");
        } else if (!StringUtil.isMobileNO(phonenumber)) {
            ToastUtil.showToast(mContext, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(chekcode_input)) {
            ToastUtil.showToast(mContext, "校验码输入为空");
        } else if (!chekcode.equalsIgnoreCase(chekcode_input)) {
            ToastUtil.showToast(RegisterActivity.this, "校验码错误");
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(mContext, "验证码为空");
        } else if (TextUtils.isEmpty(phonepwd)) {
            ToastUtil.showToast(mContext, "请输入至少6-20位数密码");
        } else if (phonepwd.length() < 6 || phonepwd.length() > 20) {
            ToastUtil.showToast(mContext, "请输入至少6-20位数密码");
        } else {
            result = true;
        }
        return result;
    }



    /**
     * Created during activity construction on the main thread, so the posted ticks run there and
     * may update views.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops a running countdown so no tick touches views after the screen is gone.
            handler.removeCallbacks(runnable);
        }
        Constant.getInstance().removePropertyChangeListener(this);
    }

    /**
     * One countdown tick per second, re-queued by itself until the count reaches zero.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Reposts first so the next tick is queued; the removeCallbacks below cancels that
                // repost once the count hits zero.
                handler.postDelayed(this, 1000);
                // Pre-decrement: the first tick after a count of 60 shows 59. The 60th tick
                // reaches 0, where the text is immediately replaced and the button is re-enabled.
                retive_codes.setText(String.format("%s秒后重试", Integer.toString(--sendCount)));
                if (sendCount == 0 && handler != null) {
                    retive_codes.setEnabled(true);
                    retive_codes.setText("获得验证码");
                    handler.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("property_refresh_reg")) {
            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            // Tells MainActivity to show its home tab.
            intent.putExtra("flag", MainActivity.HOME_FLAG);
            startActivity(intent);
            finish();
        } else if (evt.getPropertyName().equals("property_send_code")) {
            retive_codes.setEnabled(false);
            // sendCount is set right after posting, but the first tick runs a second later on the
            // same thread, so it already sees 60.
            handler.postDelayed(runnable, 1000);
            sendCount = 60;
        }
    }


}
