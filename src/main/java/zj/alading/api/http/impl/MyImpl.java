/*
 * Handles the logged-in user's profile: fetching info, uploading avatar and background images, and
 * changing single profile fields. It also lists areas under a parent and checks a verification
 * code. Each call is an asynchronous AbHttpUtil POST that shows a progress dialog in onStart and
 * removes it in onSuccess or onFailure. Responses are read either with Gson into model classes or
 * key by key with org.json. Results are handed on by writing to Preferences or AlaWhisperProperty
 * and firing a named property change on Constant. getInfo and toUpdateInfoRadio share the static
 * infoModel, so field updates edit whatever getInfo last parsed.
 */
package zj.alading.api.http.impl;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import zj.alading.api.Http_Url;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.model.AreaListModel;
import zj.alading.api.http.model.MyInfoModel;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.utils.ToastUtil;

public class MyImpl {
    /**
     * Shared Gson used by getInfo and getAreaInformation to map response bodies onto models.
     */
    protected static Gson basegson = new Gson();
    /**
     * getInfo replaces this with each parsed response, and toUpdateInfoRadio edits its data in
     * place. It starts as an empty MyInfoModel, so updates made before any getInfo response land
     * on that object.
     */
    protected static MyInfoModel infoModel = new MyInfoModel();

    /**
     * 获取用户信息
     * @param context
     */
    public static void getInfo(final Context context) {
        String url = Http_Url.YONGHUXINGXI;
        AbRequestParams params = new AbRequestParams();
        // The token saved at login identifies the user. getInfo, both uploads and
        // toUpdateInfoRadio send it; getAreaInformation and getCheckcode do not.
        params.put("token", Preferences.getLoginAccountToken());

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                // Assigning to the shared field rather than a local lets toUpdateInfoRadio edit
                // this same object later. The assignment happens before the returnCode check, so a
                // -1 response also replaces it.
                infoModel = basegson.fromJson(content, MyInfoModel.class);
                if (infoModel.getReturnCode() == -1) {
                    ToastUtil.showToast(context, infoModel.getReturnMsg());
                } else {
                    // Only codes other than -1 publish the model to AlaWhisperProperty and fire
                    // property_refresh_info.
                    AlaWhisperProperty.getInstance().setMyInfoModel(infoModel);
                    Constant.getInstance().firePropertyChange("property_refresh_info", null, null);
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "正在加载...");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
                // Network or HTTP failures show the throwable's message; this is the only method
                // in the class whose onFailure shows one.
                ToastUtil.showToast(context, error.getMessage());
            }

        });
    }

    /**
     * 更换头像
     * @param context
     * @param imgFile 头像
     */
    public static void uploadAvatar(final Context context, File imgFile) {
        String url = Http_Url.TOUXIANG;
        AbRequestParams params = new AbRequestParams();
        params.put("token", Preferences.getLoginAccountToken());
        // The image File is put under the form name "file", alongside the token.
        params.put("file", imgFile);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // returnCode -1 shows returnMsg. Any other code expects a data object holding
                    // imgPath and userIcon.
                    if (jsonObject.getInt("returnCode") == -1) {
                        ToastUtil.showToast(context, jsonObject.getString("returnMsg"));
                    } else {
                        String mImgPath = jsonObject.getJSONObject("data").getString("imgPath");
                        String mIconImg = jsonObject.getJSONObject("data").getString("userIcon");
                        // The two strings are joined with nothing between them, e.g. imgPath
                        // "/upload/" and userIcon "a.png" give "/upload/a.png". If either key is
                        // missing, getString throws JSONException, which the catch only prints, so
                        // nothing is saved or fired.
                        Preferences.saveUserimgPath(mImgPath + mIconImg);
                        Constant.getInstance().firePropertyChange("property_refresh_info", null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "开始上传...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed upload only removes the dialog; no message is shown.
                AbDialogUtil.removeDialog(context);
            }
        });
    }

    /**
     * 更改背景图片
     * @param context
     * @param imgFile 背景图片
     */
    public static void uploadbg(final Context context, File imgFile) {
        // Follows the same flow as uploadAvatar but posts to Http_Url.BEIJING. It reads backImg
        // instead of userIcon, saves through Preferences.saveBackimgPath, and fires the same
        // property_refresh_info event.
        String url = Http_Url.BEIJING;
        AbRequestParams params = new AbRequestParams();
        params.put("token", Preferences.getLoginAccountToken());
        params.put("file", imgFile);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("returnCode") == -1) {
                        ToastUtil.showToast(context, jsonObject.getString("returnMsg"));
                    } else {
                        String mImgPath = jsonObject.getJSONObject("data").getString("imgPath");
                        String mBackImg = jsonObject.getJSONObject("data").getString("backImg");
                        // For example, imgPath "/upload/" and backImg "b.jpg" are saved as
                        // "/upload/b.jpg".
                        Preferences.saveBackimgPath(mImgPath + mBackImg);
                        Constant.getInstance().firePropertyChange("property_refresh_info", null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "开始上传...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
            }
        });
    }

    /**
     * @param context
     * @param typeName 用于标识哪种类型的更改
     * @param value 更改之后的数据
     */
    public static void toUpdateInfoRadio(final Context context, final String typeName, final String value) {
        // typeName is sent as type and is also used as the key for reading the saved value back
        // from data. It must therefore equal the field name the server returns.
        String url = Http_Url.GENGXINXINGXI;
        AbRequestParams params = new AbRequestParams();
        params.put("token", Preferences.getLoginAccountToken());
        params.put("type", typeName);
        params.put("value", value);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int returnCode = jsonObject.getInt("returnCode");
                    // Only returnCode 1 counts as success here, unlike getInfo, where only -1 is a
                    // failure.
                    if (returnCode == 1) {
                        // The value the server reports is used rather than the value argument. For
                        // example, typeName "nickName" with response data {"nickName":"abc"} makes
                        // savedValue "abc".
                        String savedValue = jsonObject.getJSONObject("data").getString(typeName);
                        // Each branch edits the shared infoModel in place. Only nickName,
                        // personSign and areaId also copy returnCode into it, and only nickName
                        // and personSign are mirrored into Preferences. An unrecognised typeName
                        // changes nothing locally but still fires the event and shows the success
                        // toast.
                        if (typeName.equals("sex"))
                            infoModel.getData().setSex(Integer.valueOf(savedValue));
                        else if (typeName.equals("nickName")) {
                            infoModel.getData().setNickName(savedValue);
                            infoModel.setReturnCode(returnCode);
                            Preferences.saveLoginAccountNickName(savedValue);
                        } else if (typeName.equals("personSign")) {
                            infoModel.getData().setPersonSign(savedValue);
                            infoModel.setReturnCode(returnCode);
                            Preferences.saveLoginAccountPersonSign(savedValue);
                        } else if (typeName.equals("areaId")) {
                            // For areaId, the name shown to the user comes from the separate
                            // areaName key, not from savedValue.
                            String areaName = jsonObject.getJSONObject("data").getString("areaName");
                            infoModel.getData().setAreaName(areaName);
                            infoModel.setReturnCode(returnCode);
                        } else if (typeName.equals("birthday")) {
                            // birthday is stored as the returned string, while sex above is
                            // converted with Integer.valueOf.
                            infoModel.getData().setBirthday(savedValue);
                        }

                        // The event fires after the local edit, so listeners see the updated
                        // fields.
                        Constant.getInstance().firePropertyChange("property_refresh_info", null, null);
                        ToastUtil.showToast(context, "修改成功");
                    } else {
                        ToastUtil.showToast(context, jsonObject.getString("returnMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
            }
        });
    }

    /**
     * 获取省区
     * @param context
     * @param father
     */
    public static void getAreaInformation(final Context context, String father) {
        String url = Http_Url.DIQUCHAZHAO;
        AbRequestParams params = new AbRequestParams();
        // father is the only parameter, and no token is sent.
        params.put("father", father);

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                // There is no returnCode check here: whatever the body parses to is stored in
                // AlaWhisperProperty, and property_refresh_arealist fires.
                AreaListModel arealist = basegson.fromJson(content, AreaListModel.class);
                AlaWhisperProperty.getInstance().setAreaListModel(arealist);
                Constant.getInstance().firePropertyChange("property_refresh_arealist", null, null);
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "正在加载...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(context);
            }
        });
    }

    /**
     * Checks a code for a mobile number without a token. The result is only signalled by an event,
     * never stored.
     */
    public static void getCheckcode(final Context context, String code, String mobile) {
        String url = Http_Url.MYCHECKCODE;
        AbRequestParams params = new AbRequestParams();
        params.put("code", code);
        params.put("mobile", mobile);
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                AbDialogUtil.removeDialog(context);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // returnCode 1 fires my_refresh_checkCode and any other code shows returnMsg.
                    // A body that is not valid JSON is only printed by the catch.
                    if (jsonObject.getInt("returnCode") == 1) {
                        Constant.getInstance().firePropertyChange("my_refresh_checkCode", null, null);
                    } else {
                        ToastUtil.showToast(context, jsonObject.getString("returnMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(context, 0, "正在加载...");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // As with the other profile calls here, a failure only removes the dialog.
                AbDialogUtil.removeDialog(context);
            }
        });
    }
}
