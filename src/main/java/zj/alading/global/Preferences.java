/*
 * Wraps the app's default SharedPreferences in static getters and setters for the logged-in
 * account, the update and login flags, the server time string and one stored commodity. init must
 * run with a Context before any other method, since every other method goes through the static
 * defaultSharedPreferences field and throws NullPointerException while it is null. Every save
 * opens an editor and calls commit, which writes to disk synchronously on the calling thread, and
 * the returned success flag is ignored.
 */
package zj.alading.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import zj.alading.api.http.model.AccountModel;
import zj.alading.api.http.model.Commodity;

public class Preferences {

    private static SharedPreferences defaultSharedPreferences;
    public static final String KEY_SYSTIME = "sys_time";

    // 登陆帐户信息
    public static final String KEY_USERICON = "user_icon";//icon
    public static final String KEY_CMTID = "cmtid"; // cmtid
    public static final String KEY_USER_BGIMG_PATH = "bg_img_path";//背景
    /**
     * Holds a full path, imgPath plus the icon name, while KEY_USERICON holds just the icon name;
     * getLoginAccountUserIcon reads this one and getUsericon reads the other.
     */
    public static final String KEY_USERICON_IMG_PATH = "user_img_path";//头像地址
    public static final String KEY_LOGIN_ID = "login_id";//用户的id
    public static final String KEY_LOGIN_USERNAME = "login_userName";//用户的userName(account)
    public static final String KEY_LOGIN_NICKNAME = "login_nickName";//用户的昵称
    public static final String KEY_LOGIN_PASSWORD = "login_password";//用户的password
    public static final String KEY_LOGIN_PERSON_SIGN = "login_person_sign"; //用户的签名
    /**
     * Sex and user id are stored as ints, so they must be read with getInt, because reading them
     * with getString throws ClassCastException.
     */
    public static final String KEY_LOGIN_SEX = "login_sex"; //用户的sex
    public static final String KEY_ACCESS_TOKEN = "access_token"; //用户的toekn

    //升级版本
    public static final String KEY_IS_UPDATE_STATE = "is_update";
    public static final String KEY_IGNORE_UPDATE_STATE = "is_ignore";
    
    public static final String KEY_IS_LOGIN_STATE = "is_login";

    /**
     * Call once with a Context, such as the application context, before anything else here;
     * calling again rebinds to the same default preferences file.
     */
    public static void init(Context appContext) {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Stores every account field from model.getData() in one commit. getData() and the back image
     * and icon strings must be non-null, because their equals calls would throw.
     */
    public static void saveLoginAccount(AccountModel model) {

        Editor editor = defaultSharedPreferences.edit();
        editor.putString(KEY_USERICON, model.getData().getUserIcon());
        // A non-empty name is prefixed with imgPath to form a full path, e.g. imgPath "p/" and
        // backImg "b.jpg" store "p/b.jpg". An empty name stores "", so later reads give "" rather
        // than null.
        if(!model.getData().getBackImg().equals("")){
        	editor.putString(KEY_USER_BGIMG_PATH, model.getData().getImgPath()+model.getData().getBackImg());
        }else{
        	editor.putString(KEY_USER_BGIMG_PATH, "");
        }
        if(!model.getData().getUserIcon().equals("")){
        	editor.putString(KEY_USERICON_IMG_PATH, model.getData().getImgPath()+model.getData().getUserIcon());
        }else{
        	editor.putString(KEY_USERICON_IMG_PATH, "");
        }
        editor.putString(KEY_LOGIN_USERNAME, model.getData().getUserName());
        editor.putString(KEY_LOGIN_NICKNAME, model.getData().getNickName());
        editor.putString(KEY_LOGIN_PASSWORD, model.getData().getPassword());
        editor.putString(KEY_LOGIN_PERSON_SIGN, model.getData().getPersonSign());
        editor.putInt(KEY_LOGIN_SEX, model.getData().getSex());
        editor.putString(KEY_ACCESS_TOKEN, model.getData().getToken());
        editor.putInt(KEY_LOGIN_ID, model.getData().getUserId());
        editor.commit();
    }

    /**
     * Removes cmtid and the account keys in one commit, but leaves KEY_LOGIN_USERNAME, the login
     * flag, the update flags, the server time and the commodity keys in place.
     */
    public static void clearLoginAccount() {

        Editor editor = defaultSharedPreferences.edit();
        editor.remove(KEY_CMTID);
        editor.remove(KEY_USERICON);
        editor.remove(KEY_USER_BGIMG_PATH);
        editor.remove(KEY_USERICON_IMG_PATH);
        editor.remove(KEY_LOGIN_NICKNAME);
        editor.remove(KEY_LOGIN_PASSWORD);
        editor.remove(KEY_LOGIN_PERSON_SIGN);
        editor.remove(KEY_LOGIN_SEX);
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_LOGIN_ID);
        editor.commit();
    }
    
    /**
     * Returns -1 when no id is stored, e.g. before login or after clearLoginAccount.
     */
    public static int getLoginAccountUserId() {
        return defaultSharedPreferences.getInt(KEY_LOGIN_ID, -1);
    }
    
    /**
     * Returns null if never stored, and "" if the account had no icon.
     */
    public static String getLoginAccountUserIcon() {
        return defaultSharedPreferences.getString(KEY_USERICON_IMG_PATH, null);
    }
    
    public static String getLoginAccountUserName() {
        return defaultSharedPreferences.getString(KEY_LOGIN_USERNAME, null);
    }

    public static String getLoginAccountNickName() {
        return defaultSharedPreferences.getString(KEY_LOGIN_NICKNAME, null);
    }

    /**
     * A value of -1 means no cmtid is saved, and clearLoginAccount removes it too.
     */
    public static int getCmid() {
        return defaultSharedPreferences.getInt(KEY_CMTID, -1);
    }
    
    public static void saveCmid(int cmid) {
        Editor editor = defaultSharedPreferences.edit();
        editor.putInt(KEY_CMTID, cmid);
        editor.commit();
    }
    
    /**
     * Stores the path exactly as given, with no imgPath prefix added, unlike saveLoginAccount.
     */
    public static void saveUserimgPath(String userimgPath) {
        Editor editor = defaultSharedPreferences.edit();
        editor.putString(KEY_USERICON_IMG_PATH, userimgPath);
        editor.commit();
    } 
    
    public static String getUsericon() {
        return defaultSharedPreferences.getString(KEY_USERICON, null);
    }
    
    /**
     * Likewise stores the path as given.
     */
    public static void saveBackimgPath(String backImgPath) {
        Editor editor = defaultSharedPreferences.edit();
        editor.putString(KEY_USER_BGIMG_PATH, backImgPath);
        editor.commit();
    }
    
    public static String getBackimgPath() {
        return defaultSharedPreferences.getString(KEY_USER_BGIMG_PATH, null);
    } 
    
    public static void saveLoginAccountNickName(String nickname) {
        Editor editor = defaultSharedPreferences.edit();
        editor.putString(KEY_LOGIN_NICKNAME, nickname);
        editor.commit();
    }
    
    public static String getLoginAccountPersonSign() {
        return defaultSharedPreferences.getString(KEY_LOGIN_PERSON_SIGN, null);
    }
    
    public static void saveLoginAccountPersonSign(String personsign) {
        Editor editor = defaultSharedPreferences.edit();
        editor.putString(KEY_LOGIN_PERSON_SIGN, personsign);
        editor.commit();
    } 
    
    public static String getLoginAccountToken() {
        return defaultSharedPreferences.getString(KEY_ACCESS_TOKEN, null);
    } 

    /**
     * False until saveIsUpdate(true) is called.
     */
    public static boolean getIsUpdate(){
    	return defaultSharedPreferences.getBoolean(KEY_IS_UPDATE_STATE, false);
    }

	public static void saveIsUpdate(boolean is_update) {
		Editor editor = defaultSharedPreferences.edit();
    	editor.putBoolean(KEY_IS_UPDATE_STATE, is_update);
        editor.commit();
	}
	
	public static void saveIgnore(boolean is_ignore) {
		Editor editor = defaultSharedPreferences.edit();
    	editor.putBoolean(KEY_IGNORE_UPDATE_STATE, is_ignore);
        editor.commit();
	}
	
	public static boolean getIgnore(){
    	return defaultSharedPreferences.getBoolean(KEY_IGNORE_UPDATE_STATE, false);
    }
	
	/**
	 * Defaults to false when never saved.
	 */
	public static boolean getIsLogin(){
    	return defaultSharedPreferences.getBoolean(KEY_IS_LOGIN_STATE, false);
    }
	
	public static void saveIsLogin(boolean state){
		Editor editor = defaultSharedPreferences.edit();
    	editor.putBoolean(KEY_IS_LOGIN_STATE, state);
        editor.commit();
	}
	/**
	 * Kept as the raw string given, and nothing here parses or compares it.
	 */
	public static void saveSysTime(String sysTime){
		Editor editor = defaultSharedPreferences.edit();
    	editor.putString(KEY_SYSTIME, sysTime);
        editor.commit();
	}
	public static String getSysTime(){
		return defaultSharedPreferences.getString(KEY_SYSTIME, null);
	}
	
	/**
	 * Writes the three commodity fields under literal keys that clearCommodity and the three
	 * getters must match exactly.
	 */
	public static void saveCommodity(Commodity commodity){
		Editor editor = defaultSharedPreferences.edit();
		editor.putString("commodity_name", commodity.getCommodity_name());
		editor.putString("commodity_price", commodity.getCommodity_price());
		editor.putString("commodity_http", commodity.getCommodity_http());
		editor.commit();
	}
	public static void clearCommodity(){
		Editor editor = defaultSharedPreferences.edit();
		editor.remove("commodity_name");
		editor.remove("commodity_price");
		editor.remove("commodity_http");
		editor.commit();
	}
	
	/**
	 * Each commodity getter returns null after clearCommodity or before any save.
	 */
	public static String getCommodityName(){
		return defaultSharedPreferences.getString("commodity_name", null);
	}
	public static String getCommodityPrice(){
		return defaultSharedPreferences.getString("commodity_price", null);
	}
	public static String getCommodityHttp(){
		return defaultSharedPreferences.getString("commodity_http", null);
	}

}
