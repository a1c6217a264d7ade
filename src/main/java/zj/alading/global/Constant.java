/*
 * Collects app-wide constants: a debug switch, HTTP timeouts, social-login keys and scopes, and
 * property names for change events, plus one lazily created PropertyChangeSupport. The property
 * name strings pair with that shared support: a listener registered under a name hears only events
 * fired with the same string.
 */
package zj.alading.global;

import java.beans.PropertyChangeSupport;

import zj.alading.AppApplication;

public class Constant {
	/**
	 * 是否开启debug模式
	 */
	public static final boolean DEBUG = false;

	/**
	 * http连接建立的超时设置
	 */
	public static final int httpConnectionTimeout = 20000;
	/**
	 * http连接池获取连接的超时设置
	 */
	public static final int httpConnectionPoolingTimeout = 10000;
	/**
	 * http读取数据时的超时设置
	 */
	public static final int httpReadTimeout = 20000;

	/**
	 * 图片上传超时设置
	 */
	public static final int httpUploadImageTimeout = 45000;

	/**
	 * 微信 app id
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 微信app secret
	 */
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * QQ app id
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * qqAppKey
	 */
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	/**
	 * 微博 app key
	 */
	public static final String WB_APP_KEY="YOUR_WB_APP_KEY";

	/**
	 * 微博app secret
	 */
	public static final String WB_APP_SECRET="YOUR_WB_APP_SECRET";

	/**
	 * 微博回调
	 */
	public static final String WB_REDIRECTURL = "http://sns.whalecloud.com/sina2/callback";

	/**
	 * 微博应用权限
	 */
	public static final String WB_APP_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * The values are all distinct, so no two refresh events share a name, and an event fired under
	 * one of them reaches only listeners registered for that same value or for all properties.
	 */
	public static final String PROPERTY_REFRESH_ACCUNT = "property_refresh_accunt";//account
	public static final String PROPERTY_REFRESH_CONTENTDETAIL = "property_refresh_contentdetail";//contentdetail
	public static final String PROPERTY_REFRESH_INFO = "property_refresh_info";//info
	public static final String PROPERTY_REFRESH_COOMENT_UPVOTE_LIST = "property_refresh_comment_upvote_list";//comment upvote list
	public static final String PROPERTY_REFRESH_COOMENT_DELETE = "property_refresh_comment_delete";//comment delete
	public static final String PROPERTY_REFRESH_COOMENT_LIST = "property_refresh_comment_list";//comment list
	public static final String PROPERTY_REFRESH_COOMENT_REPLYCOMMENT = "property_refresh_comment_replyComment";//comment replyComment
	public static final String PROPERTY_REFRESH_COOMENT_UPVOTE = "property_refresh_comment_toUpvote";//comment upvote
	public static final String PROPERTY_REFRESH_COOMENT_CANCEL_GOODS = "property_refresh_comment_cancel_goods";//comment cancel goods
	public static final String MY_REFRESH_CHECKCODE = "my_refresh_checkCode";//checkCode
	public static final String PROPERTY_SEND_CODE = "property_send_code";//发送验证码
	public static final String PROPERTY_REFRESH_REG = "property_refresh_reg";//注册
	public static final String PROPERTY_REFRESH_CHANGACCUNT = "property_refresh_chang_accunt";//change account
	public static final String PROPERTY_REFRESH_RELEASE = "property_refresh_release";//release
	public static final String PROPERTY_REFRESH_AREALIST = "property_refresh_arealist";//area list
	public static final String PROPERTY_REFRESH_DELETE_CONTENTDETAIL = "property_refresh_del_contentdetail";//contentdetail
	
	/**
	 * Created on first use by getInstance and shared by every caller for the rest of the process.
	 */
	private static PropertyChangeSupport instance; 

    public static PropertyChangeSupport getInstance() {  
        // The first call builds the support with the application context as event source, so
        // AppApplication.getInstance() must already return the running application.
        // PropertyChangeSupport skips firing when old and new values are equal and non-null, so a
        // repeated refresh needs distinct values or null.
        if (instance == null) {  
            instance = new PropertyChangeSupport(AppApplication.getInstance().getApplicationContext());  
        }  
        return instance;  
    }
}
