/*
 * Plain stand-in for the Weibo share service (com.sina.weibo.sdk, not served by any registry).
 * The Weibo app is absent, so a share request is only logged (tag "WeiboShare") and answered
 * with ERR_OK, or with the code in the system property weibo.share.errcode.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShare {
    /** System property holding the result code the stand-in answers with. */
    public static final String ERRCODE_PROPERTY = "weibo.share.errcode";

    private WeiboShare() {
    }

    /**
     * Shares a post (title, text, link, image URL). The result reaches response on the main
     * thread after this call has returned; a null response gets no answer.
     */
    public static void share(String title, String text, String url, String imageUrl,
                             final IWeiboHandler.Response response) {
        Log.i("WeiboShare", "share title=" + title + " text=" + text + " url=" + url + " image=" + imageUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    BaseResponse resp = new BaseResponse();
                    resp.errCode = Integer.getInteger(ERRCODE_PROPERTY, WBConstants.ErrorCode.ERR_OK);
                    response.onResponse(resp);
                }
            }
        });
    }
}
