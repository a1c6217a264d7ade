/*
 * Shares a web page to Sina Weibo or WeChat. The constructor registers the app with WeChat once.
 * The URL form of shareWyByWXFriend first loads the thumbnail asynchronously and then, like the
 * Bitmap form, ends in send, which builds the web page message and hands it to the WeChat API.
 * Both WeChat forms stop with a toast when WeChat is not installed.
 */
package zj.alading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zj.alading.global.Constant;

/**
 * 分享到新浪微博、微信好友和朋友圈。
 * The Weibo result goes to the context given to the constructor when it implements
 * IWeiboHandler.Response.
 */
public class ShareToFriendsUtil {
    /** Edge of the WeChat thumbnail in pixels (WeChat takes at most 32 KB). */
    private static final int THUMB_SIZE = 120;

    private Context mContext;
    private IWXAPI api;

    public ShareToFriendsUtil(Context context) {
        mContext = context;
        // The API handle is kept for isWXAppInstalled and sendReq; registerApp ties it to the app
        // id from Constant.
        api = WXAPIFactory.createWXAPI(context, Constant.WX_APP_ID, true);
        api.registerApp(Constant.WX_APP_ID);
    }

    /**
     * 分享到新浪微博
     */
    public void shareBySina(String title, String content, String url, String imgUrl) {
        // A context that does not implement the response interface passes null, so the Weibo
        // result has no receiver.
        IWeiboHandler.Response response = mContext instanceof IWeiboHandler.Response
                ? (IWeiboHandler.Response) mContext : null;
        WeiboShare.share(title, content, url, imgUrl, response);
    }

    /**
     * 分享网页到微信，缩略图从 imgUrl 加载
     *
     * @param scene 0 微信好友，1 朋友圈
     */
    public void shareWyByWXFriend(final String title, final String content, final String url,
                                  String imgUrl, final int scene) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(mContext, "您还未安装微信客户端");
            return;
        }
        // The image is requested at 120×120. Whether the load succeeds or fails, a message is
        // sent, without a thumbnail on failure; a cancelled load reaches neither override and
        // sends nothing.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(THUMB_SIZE, THUMB_SIZE),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        send(title, content, url, loadedImage, scene);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        send(title, content, url, null, scene);
                    }
                });
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 微信好友，1 朋友圈
     */
    public void shareWyByWXFriend(String title, String content, String url, Bitmap thumb, int scene) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(mContext, "您还未安装微信客户端");
            return;
        }
        send(title, content, url, thumb, scene);
    }

    /**
     * Builds the web page message; both callers reach it only after the installation check.
     */
    private void send(String title, String content, String url, Bitmap thumb, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = content;
        if (thumb != null) {
            // The loaded bitmap is scaled to exactly 120×120 whatever its aspect ratio, which
            // keeps the thumbnail small.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time in ms keeps transaction ids distinct between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline; 0 and any other value send to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
