/*
 * Sends the login, registration, verification-code and password-reset requests as asynchronous
 * AbHttpUtil POSTs, each built from AbRequestParams and an Http_Url constant. Every request shows
 * a progress dialog in onStart and removes it in onSuccess or onFailure, so the passed context
 * must be able to host a dialog. Response bodies are parsed with the shared Gson into AccountModel
 * or LoginDataModel. Results go into the AlaWhisperProperty singleton, and accounts also go into
 * Preferences. Each call then fires a named property change on Constant, which is how the calling
 * screen learns that it finished.
 */
package zj.alading.api.http.impl;

import android.content.Context;
import android.os.Build;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;

import zj.alading.AppApplication;
import zj.alading.api.Http_Url;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.model.AccountModel;
import zj.alading.api.http.model.LoginDataModel;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.utils.DesUtil;
import zj.alading.utils.ToastUtil;

public class LoginImpl {

    /**
     * Single Gson instance shared by all four methods; it only maps response bodies onto model
     * classes.
     */
    protected static Gson basegson = new Gson();

    /**
     * The method returns as soon as the request is queued, and the outcome is delivered later
     * through the listener below. The password goes through DesUtil.encryptDES before it is put
     * into the form.
     */
    public static void login(final Context context, String userName, String pwd) {
        String url = Http_Url.MYLOGIN;
        AbRequestParams params = new AbRequestParams();
        params.put("device", "android");
        params.put("deviceNo", AppApplication.getDevice().getDeviceId());
        params.put("password", DesUtil.encryptDES(pwd));
        String brand = Build.BRAND;// 手机品牌
        String model = Build.MODEL;//手机型号
        // sysName is the brand and the model joined by one space, e.g. brand "X" and model "Y1"
        // give "X Y1". regist sends the device software version in this field instead.
        params.put("sysName", brand + " " + model);
        params.put("userName", userName);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Removing the dialog before parsing makes it disappear whether the server accepts
                // or rejects the login.
                AbDialogUtil.removeDialog(context);
                AccountModel account = basegson.fromJson(content, AccountModel.class);
                // Login counts as successful only for returnCode 1; any other code, not just -1,
                // shows the server's returnMsg.
                if (account.getReturnCode() == 1) {
                    // The account is saved and placed in AlaWhisperProperty before the event
                    // fires, so listeners of property_refresh_accunt can read it at once. The
                    // event name must match the listener's string exactly.
                    Preferences.saveLoginAccount(account);
                    AlaWhisperProperty.getInstance().setAccountModel(account);
                    Constant.getInstance().firePropertyChange("property_refresh_accunt", null, null);
                } else {
                    ToastUtil.showToast(context, account.getReturnMsg());
                }
            }

            @Override
            public void onStart() {
                // Runs before the request is sent; both onSuccess and onFailure remove this
                // dialog, while onFinish does nothing.
                AbDialogUtil.showProgressDialog(context, 0, "加载中...");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
                // Network or HTTP failures show the throwable's message; statusCode and content
                // are ignored.
                ToastUtil.showToast(context, error.getMessage());
            }
        });
    }


    /**
     *  注册接口
     * @param context
     * @param code 验证码
     * @param mobile 电话号码
     * @param pwd  密码
     */
    public static void regist(final Context context, String code, String mobile, String pwd){
        // The mobile number is sent as userName, together with the same device and
        // encrypted-password fields that login sends.
        String url = Http_Url.MYREGIST;
        AbRequestParams params = new AbRequestParams();
        params.put("code",code);
        params.put("device","android");
        params.put("deviceNo", AppApplication.getDevice().getDeviceId());
        params.put("password",DesUtil.encryptDES(pwd));
        params.put("sysName",AppApplication.getDevice().getDeviceSoftwareVersion());
        params.put("userName",mobile);

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params,new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                AccountModel account = basegson.fromJson(content, AccountModel.class);
                // Here only returnCode -1 is a failure. Every other code is treated as a created
                // account: it is saved like a login and announced with property_refresh_reg.
                if(account.getReturnCode() == -1){
                    ToastUtil.showToast(context,account.getReturnMsg());
                }else{
                    Preferences.saveLoginAccount(account);
                    AlaWhisperProperty.getInstance().setAccountModel(account);
                    Constant.getInstance().firePropertyChange("property_refresh_reg", null, null);
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "加载中...");

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                AbDialogUtil.removeDialog(context);
                ToastUtil.showToast(context, error.getMessage());
            }

        });
    }
/**
 * 发送验证码
 */
    public static void  sendMobileCode(final Context context,String flag,String mobile){
        // flag and mobile are the only parameters, and flag is passed to the server unchanged.
        String url = Http_Url.MYSENDMOBILECODE;
        AbRequestParams params = new AbRequestParams();
        params.put("flag",flag);
        params.put("mobile",mobile);

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params,new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                LoginDataModel loginDataModel = basegson.fromJson(content, LoginDataModel.class);
                // On success the parsed LoginDataModel is stored, the server's returnMsg is shown
                // as well, and property_send_code fires.
                if(loginDataModel.getReturnCode() == -1){
                    ToastUtil.showToast(context,loginDataModel.getReturnMsg());
                }else{
                    AlaWhisperProperty.getInstance().setLoginDataModel(loginDataModel);
                    ToastUtil.showToast(context,loginDataModel.getReturnMsg());
                    Constant.getInstance().firePropertyChange("property_send_code", null, null);
                }

            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "加载中...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
                ToastUtil.showToast(context,error.getMessage());

            }
        });
    }

    /**
     *  忘记密码接口重置密码
     * @param context
     * @param code 验证码
     * @param nowUserName 手机号码
     * @param paw 新的密码
     */
    public static void forgetPwd(final Context context,String code,String nowUserName,String paw){
        // The new password goes through DesUtil.encryptDES as in login, and nowUserName is sent as
        // userName.
        String url = Http_Url.MYFORGETPWD;
        AbRequestParams params = new AbRequestParams();
        params.put("code",code);
        params.put("userName",nowUserName);
        params.put("password", DesUtil.encryptDES(paw));

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params,new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                LoginDataModel loginDataModel = basegson.fromJson(content, LoginDataModel.class);
                // Only -1 is a failure. Otherwise the response is stored and
                // property_refresh_chang_accunt fires before the returnMsg toast appears.
                if(loginDataModel.getReturnCode() == -1){
                    ToastUtil.showToast(context,loginDataModel.getReturnMsg());
                }else{
                    AlaWhisperProperty.getInstance().setLoginDataModel(loginDataModel);
                    Constant.getInstance().firePropertyChange("property_refresh_chang_accunt",null,null);
                    ToastUtil.showToast(context,loginDataModel.getReturnMsg());
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "加载中...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
                ToastUtil.showToast(context,error.getMessage());
            }
        });
    }

}
