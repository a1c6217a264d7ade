/*
 * Plain stand-in for the Weibo share service (com.sina.weibo.sdk, not served by any registry):
 * the answer to a share request.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** One of WBConstants.ErrorCode. */
    public int errCode;
}
