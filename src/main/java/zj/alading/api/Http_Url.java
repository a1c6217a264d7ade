/*
 * Holds the server base address and the full address of each backend endpoint the client posts to,
 * as public static strings built once when the class loads. Each endpoint string is the base
 * Test_Url with a path appended, so the whole set moves together when the base is chosen at
 * startup. Only Test_img_Url is fixed and not derived from that base.
 */
package zj.alading.api;

/**
 * 网络请求地址类
 * 
 */
public class Http_Url {

	public static String Test_img_Url ="http://img.app.example/";
	/**
	 * Read from the alading.server system property, with the built-in default used when the
	 * property is unset. It must be set before this class is first touched, because every endpoint
	 * field below copies the value during static initialization, and reassigning this field later
	 * leaves them all unchanged.
	 */
	public static String Test_Url = System.getProperty("alading.server", "http://203.0.113.10:81/miyu_test/");
	/**上传个人头像*/
	public static String TOUXIANG = Test_Url+"my/uploadUserIcon.do?";
	/**上传个人背景*/
	public static String BEIJING = Test_Url+"my/uploadUserBackImg.do?";
	/**地区查找*/
	public static String DIQUCHAZHAO = Test_Url+"my/areaList.do?";
	/**个人信息*/
	public static String YONGHUXINGXI = Test_Url+"my/myInfo.do?";
	/**更新个人信息*/
	public static String GENGXINXINGXI = Test_Url+"my/updateSingleUserInfo.do?";
	public static String MYSHOWLIST = Test_Url+"my/myShowsList.do?"; //个人主页瀑布流
	public static String MYSHOWDETAIL = Test_Url+"portal/showDetail.do?";//秀详细
	public static String MYDELETESHOWDETAIL = Test_Url+"portal/delMyShowInfo.do?";  //删除我的秀
	public static String MYCOMMENTLIST = Test_Url+"portal/getShowCommentList.do?"; //评论列表
	public static String MYCOMMENTLISTUPVOTE = Test_Url+"portal/getShowUpvoteList.do?";//点赞列表
	public static String MYREPLYCOMMENT = Test_Url+"portal/replyComment.do?";  //回复评论
	public static String MYDELMYCOMMENT = Test_Url+"portal/delMyComment.do?"; //删除我的评论
	public static String MYTOUPVOTE = Test_Url+"portal/toUpvote.do?"; //点赞
	public static String MYCANCELTOUPVOTE = Test_Url+"portal/cancelUpvote.do?"; //取消点赞
	public static String MYPUBLISH = Test_Url+"publish/publish.do?"; //发布时刻
	public static String MYPROTAL  = Test_Url+"portal/portal.do?";  //主页信息
	/**
	 * The account endpoints below carry no trailing comments, but they are built the same way as
	 * the others, by appending a path to Test_Url when the class loads.
	 */
	public static String MYLOGIN  = Test_Url+"account/login.do?";
	public static String MYSENDMOBILECODE  = Test_Url+"account/sendMobileCode.do?";
	public static String MYREGIST  = Test_Url+"account/regist.do?";
	public static String MYFORGETPWD  = Test_Url+"account/forgetPwd.do?";
	public static String MYCHECKCODE  = Test_Url+"account/checkCode.do?";
}
