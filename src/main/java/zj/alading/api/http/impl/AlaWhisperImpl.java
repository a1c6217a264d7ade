/*
 * Sends the show-related requests as form posts through AbHttpUtil, each with its own anonymous
 * listener. Each listener shows a progress dialog in onStart, removes it when success or failure
 * arrives, and on failure toasts the error's message. Successful bodies are read either with
 * org.json, for returnCode and returnMsg, or with the shared Gson into a model class. Results that
 * screens need are stored in the AlaWhisperProperty singleton before a named property-change event
 * is fired on Constant, so listeners can read the store when they are notified. The login token is
 * read from Preferences at the moment each request is built.
 */
package zj.alading.api.http.impl;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zj.alading.AppApplication;
import zj.alading.api.Http_Url;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.model.ContentCommenListModel;
import zj.alading.api.http.model.ContentCommenListUpvoteModel;
import zj.alading.api.http.model.ContentDetailModel;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.utils.ToastUtil;

/**
 * 悄悄说
 * 
 */
public class AlaWhisperImpl {
	/**
	 * A single Gson instance is shared by all listeners to map response bodies onto model classes;
	 * the upvote handlers also use it to parse their response as a ContentDetailModel just to take
	 * its upvote list.
	 */
	protected static Gson basegson = new Gson();

	// 删除秀
		public static void deleteContetDatils(final Context context,String showId) {
			// Posts the show id together with the stored token. A returnCode of 1 toasts the
			// server message and fires property_refresh_del_contentdetail; -1 only toasts; any
			// other code gives no toast and no event.
			String url = Http_Url.MYDELETESHOWDETAIL;
	        AbRequestParams params = new AbRequestParams();
	        params.put("showId", showId);
	        params.put("token", Preferences.getLoginAccountToken());
	        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
	        	
					// The dialog is removed before parsing, so a body that throws JSONException
					// still closes it; the exception itself is only printed.
					public void onSuccess(int statusCode, String json) {
						AbDialogUtil.removeDialog(context);
						JSONObject j;
						try {
							j = new JSONObject(json);
							if(j.getInt("returnCode")==1){
					        	ToastUtil.showToast(context,j.getString("returnMsg"));
					        	 Constant.getInstance().firePropertyChange("property_refresh_del_contentdetail", null, null);
					        }else if(j.getInt("returnCode")==-1){
					        	ToastUtil.showToast(context,j.getString("returnMsg"));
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(context);
						ToastUtil.showToast(context, error.getMessage());
					}
	        });
		}
	
	// 获取详情
	public static void getContetDatils(final Context context,String showId) {
		String url = Http_Url.MYSHOWDETAIL;
        AbRequestParams params = new AbRequestParams();
        params.put("showId", showId);
        // The token field is added only when a token is saved, so without a login the request
        // carries just the show id.
        if(Preferences.getLoginAccountToken() != null){
        	params.put("token", Preferences.getLoginAccountToken());
        }
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					LogUtils.v("wq 1222 查看获取到的数据："+json);
					 // The whole body is mapped onto ContentDetailModel. Only returnCode 1 saves
					 // the server's sysTime, stores the model and then fires
					 // property_refresh_contentdetail. Storing before firing is what lets
					 // listeners read the new model on that event. Any other code is dropped with
					 // no toast.
					 ContentDetailModel detail = basegson.fromJson(json, ContentDetailModel.class);
					 if(detail.getReturnCode() ==1){
						Preferences.saveSysTime(detail.getSysTime());
	        			AlaWhisperProperty.getInstance().setContentDetail(detail);
						Constant.getInstance().firePropertyChange("property_refresh_contentdetail", null, null);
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	
	//获取评论列表
	public static void getCommentList(final Context context,int pageIndex,String showId) {
		String url = Http_Url.MYCOMMENTLIST;
        AbRequestParams params = new AbRequestParams();
        params.put("showId", showId);
        // Page number and a fixed page size of 10 are sent as strings; pageIndex goes out as
        // given, with no range check.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize","10");
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					 ContentCommenListModel contentCommen=basegson.fromJson(json, ContentCommenListModel.class);
					 // A returnCode of -1 toasts the message. For any other code the list is
					 // stored and property_refresh_comment_list is fired, but only when data is
					 // non-null, so a response without data leaves the previous page in the store
					 // and fires nothing.
					 if(contentCommen.getReturnCode() == -1){
						 ToastUtil.showToast(context, contentCommen.getReturnMsg());
					 }else{
						 if(contentCommen.getData() != null){
						AlaWhisperProperty.getInstance().setContentCommenListModel(contentCommen);
						Constant.getInstance().firePropertyChange("property_refresh_comment_list", null, null);
				}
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	//获取点赞列表
	public static void getCommentListUpvote(final Context context,int pageIndex,String showId) {
		String url = Http_Url.MYCOMMENTLISTUPVOTE;
        AbRequestParams params = new AbRequestParams();
        params.put("showId", showId);
        // Paging works as in getCommentList: pageIndex is sent as given with a page size of 10.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize","10");
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					ContentCommenListUpvoteModel contentCommen=basegson.fromJson(json, ContentCommenListUpvoteModel.class);
					// Unlike the comment list, any code other than -1 stores the model and fires
					// property_refresh_comment_upvote_list without checking data for null.
					if(contentCommen.getReturnCode() == -1){
						 ToastUtil.showToast(context, contentCommen.getReturnMsg());
					}else{
						AlaWhisperProperty.getInstance().setContentCommenListUpvoteModel(contentCommen);
							Constant.getInstance().firePropertyChange("property_refresh_comment_upvote_list", null, null);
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	
	//回复评论
	public static void replyComment(final Context context,String showId, String parentId, String cmtContent) {
		// All four fields are sent as the caller passed them; the token is the one saved in
		// Preferences when this call is made.
		String url = Http_Url.MYREPLYCOMMENT;
        AbRequestParams params = new AbRequestParams();
        params.put("showId",showId);
        params.put("token", Preferences.getLoginAccountToken());
        params.put("cmtContent", cmtContent);
        params.put("parentId", parentId);
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	    
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					JSONObject j;
					try {
						j = new JSONObject(json);
						// On returnCode 1 the toast is shown first, then data.cmtId is read and
						// saved to Preferences, and only then is
						// property_refresh_comment_replyComment fired, so listeners can read the
						// new comment id. If data or cmtId is missing, the JSONException stops the
						// handler after the toast and no event fires. Other codes only toast.
						if(j.getInt("returnCode")==1){
				        	ToastUtil.showToast(context,j.getString("returnMsg"));
				        	Preferences.saveCmid(j.getJSONObject("data").getInt("cmtId"));
				        	Constant.getInstance().firePropertyChange("property_refresh_comment_replyComment", null, null);
				        }else{
				        	ToastUtil.showToast(context,j.getString("returnMsg"));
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	//删除我的评论
	public static void delMyComment(final Context context,String showId, String cmtId) {
		String url = Http_Url.MYDELMYCOMMENT;
        AbRequestParams params = new AbRequestParams();
        params.put("showId",showId);
        params.put("token", Preferences.getLoginAccountToken());
        params.put("cmtId", cmtId);
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	    
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					JSONObject j;
					try {
						j = new JSONObject(json);
						// Only -1 is treated as failure and toasted. Every other code fires
						// property_refresh_comment_delete without a toast and without touching the
						// stored comment list, which keeps whatever page was last loaded.
						if(j.getInt("returnCode")==-1){
				        	ToastUtil.showToast(context,j.getString("returnMsg"));
				        	}else{
				        		 Constant.getInstance().firePropertyChange("property_refresh_comment_delete", null, null);
							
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	
	//点赞
	public static void toUpvote(final Context context,String showId) {
		// Posts only the show id and token; the screen's new state comes from patching the cached
		// detail rather than from a new detail request.
		String url = Http_Url.MYTOUPVOTE;
        AbRequestParams params = new AbRequestParams();
        params.put("showId",showId);
        params.put("token", Preferences.getLoginAccountToken());
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					JSONObject j;
					try {
						j = new JSONObject(json);
						if(j.getInt("returnCode")==-1){
				        	ToastUtil.showToast(context,j.getString("returnMsg"));
				        	}else{
				        		ToastUtil.showToast(context,j.getString("returnMsg"));
							// The response is parsed a second time with Gson only to take its
							// upvote list. The cached detail from AlaWhisperProperty is then
							// changed in place: the count goes up by one (for example 7 becomes
							// 8), isUpvote becomes 1, and imgPath is copied from data.imgPath. The
							// event fires after the patch so listeners read the updated object.
							// This expects getContetDatils to have stored a detail first.
							ContentDetailModel detail = basegson.fromJson(json, ContentDetailModel.class);
							ContentDetailModel detailModel = 	AlaWhisperProperty.getInstance().getContentDetail();
								int UpvoteNum=detailModel.getData().getUpvoteNum();
								detailModel.getData().setIsUpvote(1);
								detailModel.getData().setUpvoteNum(UpvoteNum+1);
								detailModel.getData().setImgPath(j.getJSONObject("data").getString("imgPath"));
								detailModel.getData().setUpvoteList(detail.getData().getUpvoteList());
							
					   		Constant.getInstance().firePropertyChange("property_refresh_comment_toUpvote", null, null);
							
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	//取消点赞
	public static void cancelUpvote(final Context context,String showId) {
		// Sends the same two fields as toUpvote, to the cancel endpoint.
		String url = Http_Url.MYCANCELTOUPVOTE;
        AbRequestParams params = new AbRequestParams();
        params.put("showId",showId);
        params.put("token", Preferences.getLoginAccountToken());
        AbHttpUtil.getInstance(context).post(url, params,  new AbStringHttpResponseListener() {
        	
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					JSONObject j;
					try {
						j = new JSONObject(json);
						if(j.getInt("returnCode")==-1){
				        	ToastUtil.showToast(context,j.getString("returnMsg"));
				        	}else{
				        		ToastUtil.showToast(context,j.getString("returnMsg"));
				        		// This mirrors toUpvote: the count drops by one (8 becomes 7) with
				        		// no floor at zero, isUpvote becomes 0, and imgPath and the upvote
				        		// list are taken from the response. The event name,
				        		// property_refresh_comment_cancel_goods, differs from the upvote
				        		// one, so a screen reacting to both actions must listen for both
				        		// names.
				        		ContentDetailModel detail = basegson.fromJson(json, ContentDetailModel.class);
				        		ContentDetailModel detailModel  = AlaWhisperProperty.getInstance().getContentDetail();
										int UpvoteNum = detailModel.getData().getUpvoteNum();
										detailModel.getData().setUpvoteNum(UpvoteNum-1);
										detailModel.getData().setIsUpvote(0);
										detailModel.getData().setImgPath(j.getJSONObject("data").getString("imgPath"));
										detailModel.getData().setUpvoteList(detail.getData().getUpvoteList());
						   		Constant.getInstance().firePropertyChange("property_refresh_comment_cancel_goods", null, null);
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					AbDialogUtil.removeDialog(context);
					ToastUtil.showToast(context, error.getMessage());
				}
        });
	}
	
	//发布
	public static void publish(final Context context,String content,List<String> file,boolean flag,String goodsImg,String goodsName,String goodsPrice,String goodsUrl) {
		String url = Http_Url.MYPUBLISH;
        AbRequestParams params = new AbRequestParams();
        params.put("content",content);
        // Each path in file becomes a File part keyed by its file name; file must not be null, and
        // an empty list sends no images.
        for(int i=0;i<file.size();i++){
        	File files = new File(file.get(i));
        	params.put(files.getName(), files);
        }
        // flag is always sent, as the text true or false; the four goods fields are added only
        // when it is true.
        if(flag){
        params.put("flag", String.valueOf(flag));
        params.put("goodsImg", goodsImg);
        params.put("goodsName", goodsName);
        params.put("goodsPrice", goodsPrice);
        params.put("goodsUrl", goodsUrl);
        }else{
        	params.put("flag", String.valueOf(flag));
        }
        
        params.put("token", Preferences.getLoginAccountToken());
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(context);
        // The longer upload timeout from Constant is set on the instance before posting; the
        // success, finish and failure callbacks each call initHttp to put the default timing back.
        abHttpUtil.setTimeout(Constant.httpUploadImageTimeout);
        abHttpUtil.post(url, params,  new AbStringHttpResponseListener() {
        	     
				public void onSuccess(int statusCode, String json) {
					AbDialogUtil.removeDialog(context);
					JSONObject j;
					try {
						j = new JSONObject(json);
						ToastUtil.showToast(context,j.getString("returnMsg"));
						LogUtils.v("wq 1222 增加回调");
						// Success fires property_refresh_release with true after the toast,
						// whatever the returnCode; failure fires the same name with false, so
						// listeners tell the outcome apart by the new value.
						Constant.getInstance().firePropertyChange("property_refresh_release", null, true);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					AppApplication.getInstance().initHttp();  //恢复默认的时间设置
				}

				@Override
				public void onStart() {
					AbDialogUtil.showProgressDialog(context, 0, "正在发布...");
				}

				@Override
				public void onFinish() { 
					// Unlike the other requests, whose onFinish is empty, publish also resets
					// timing and clears the dialog here.
					AppApplication.getInstance().initHttp();  //恢复默认的时间设置
					AbDialogUtil.removeDialog(context);
				}

				
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {  
					AppApplication.getInstance().initHttp();  //恢复默认的时间设置
					AbDialogUtil.removeDialog(context);
					LogUtils.v("wq 1222 增加回调");
					Constant.getInstance().firePropertyChange("property_refresh_release", null, false);
					ToastUtil.showToast(context, error.getMessage());
				}
        }, 10000, 20000,45000);
	}
	
	}
