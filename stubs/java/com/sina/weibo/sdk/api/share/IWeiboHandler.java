/*
 * Plain stand-in for the Weibo share service (com.sina.weibo.sdk, not served by any registry):
 * the callback a sharing screen implements.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
