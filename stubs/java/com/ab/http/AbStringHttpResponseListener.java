/*
 * Stand-in for AndBase's AbStringHttpResponseListener (AndBase is not served by any registry): the
 * callbacks of one AbHttpUtil.post, with the reply body as a String.
 */
package com.ab.http;

/**
 * onStart runs inside post(); the others run later on the main thread: onSuccess (HTTP 200) or
 * onFailure, then onFinish.
 */
public abstract class AbStringHttpResponseListener {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, String content);

    /** statusCode is 0 when no reply came (the error says why). */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
